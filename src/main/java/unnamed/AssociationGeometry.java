/*
 * Static helpers shared by views and presentations. They locate the install folder, load icons
 * from the classpath with a blank fallback, help with windows and tables, make null-tolerant
 * comparisons used when merging projects, and split and look up the type texts entered in property
 * tabs. lookupName ties several of these together: it tries a Java primitive, collects the current
 * project's classifiers of that name, and narrows ties by the type the edited element already has,
 * then by package, then by the text ItemRenderer shows, and finally by asking the user. For
 * association and link lines, nearerEnd picks end 0 or 1 by distance to the line's first and last
 * points.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * Helpers of the program's environment: where it is installed, the name of its log file, its
 * icons, window placement, and lookups of settings and table columns used by views and
 * presentations; and the geometry that tells which end of an association or link a point on
 * its line is nearer to.
 */
public class AssociationGeometry {

    /**
     * Name of the program's log file in the user's home folder. The start writes the log there,
     * and the error handler writes the diagnostics of a failure into it and asks the user to send
     * it as the bug report.
     */
    public static final String bugReportName = "uml_modeler.log";

    /** Classpath folder of the icons and images. */
    private static final String IMAGE_PATH = "/JP/co/obnevio/caddies/jomt/resource/images/";

    /** Side of the blank placeholder icon, the size of a menu or tree icon. */
    private static final int PLACEHOLDER_SIZE = 16;

    /**
     * No instances are made; every member is static.
     */
    private AssociationGeometry() {
    }

    /**
     * Returns the folder the program is installed in, ending with the file separator, so a file
     * name can be appended directly: the folder that holds the program's jar, or the class folder
     * itself when the program runs from classes.
     */
    public static String getInstallDirectory() {
        // The code source location is the jar file, or the class folder when the program runs from
        // classes.
        URL location = AssociationGeometry.class.getProtectionDomain().getCodeSource()
                .getLocation();
        File file;
        try {
            // toURI decodes escaped characters such as %20, which a path taken straight from the
            // URL would keep.
            file = new File(location.toURI());
        } catch (URISyntaxException e) {
            // The class loader hands out well-formed file URLs; anything else is a broken setup.
            throw new IllegalStateException("bad program location: " + location, e);
        }
        // A jar is a file, so its parent folder is taken; a class folder is used as it is. Either
        // way the absolute path gets a trailing separator.
        File directory = file.isFile() ? file.getParentFile() : file;
        return directory.getAbsolutePath() + File.separator;
    }

    /**
     * Returns the icon of an image file (such as "open.gif") from the program's image folder in
     * the classpath. An image that is not there gives a blank placeholder icon, so the program
     * runs without its images.
     */
    public static ImageIcon getIcon(String path) {
        // The name is appended to IMAGE_PATH, so a name that contains folders reaches subfolders
        // of the image folder.
        URL url = AssociationGeometry.class.getResource(IMAGE_PATH + path);
        if (url == null) {
            // The placeholder is fully transparent, since a new ARGB image starts with every pixel
            // zero.
            return new ImageIcon(new BufferedImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE,
                    BufferedImage.TYPE_INT_ARGB));
        }
        return new ImageIcon(url);
    }

    /**
     * Returns the icon of the use case description editor.
     */
    public static ImageIcon getDefaultIcon() {
        return getIcon("usecase_description.gif");
    }

    /**
     * Returns the icon of the use case limitation editor.
     */
    public static ImageIcon getFontIcon() {
        return getIcon("usecase_limitation.gif");
    }

    /**
     * Returns the icon of the editor of a diagram, after its kind: "Class Diagram" uses
     * class_diagram.gif, "MindMap" mindmap.gif.
     */
    public static ImageIcon getDiagramIcon(UDiagram diagram) {
        // The file name is the diagram type lowercased with each space turned into an underscore;
        // a type with no matching image gets getIcon's blank placeholder.
        return getIcon(diagram.getDiagramType().toLowerCase().replace(' ', '_') + ".gif");
    }

    /**
     * Releases what an entity still holds after a merge of its project with another: a model
     * element stops being observed by presentations that no longer show it (those that moved to
     * its counterpart or were dropped with the other project).
     *
     * @param entity an entity of the merged project
     */
    public static void release(Object entity) {
        // Only elements that are also observables have an observer list to work on; anything else
        // is ignored.
        if (!(entity instanceof UModelElement) || !(entity instanceof ExObservable)) {
            return;
        }
        UModelElement element = (UModelElement) entity;
        List observers = ((ExObservable) entity).getObservers();
        if (observers == null) {
            return;
        }
        // The observers are copied first because deleteObserver removes from the list being
        // walked.
        Object[] local = observers.toArray();
        for (int i = 0; i < local.length; i++) {
            // Presentations still showing this element keep observing it, and observers that are
            // not presentations are never removed.
            if (local[i] instanceof IUPresentation
                && ((IUPresentation) local[i]).getModel() != element) {
                element.deleteObserver((IUPresentation) local[i]);
            }
        }
    }

    /**
     * Places a window in the middle of the screen. The window should be packed first, so it has
     * its final size.
     */
    public static void centerWindow(Window window) {
        // A null component centers the window on the screen, as Swing defines
        // setLocationRelativeTo.
        window.setLocationRelativeTo(null);
    }

    /**
     * Makes the table of a view that lists model elements, such as the results of a model
     * validation: a cell holding a model element shows the element's name.
     */
    public static JTable createTable() {
        JTable table = new JTable();
        // The renderer is installed for Object.class, so it serves columns with no more specific
        // class; values that are not model elements render as DefaultTableCellRenderer shows them.
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            protected void setValue(Object value) {
                super.setValue(value instanceof UModelElement
                    ? ((UModelElement) value).getNameString() : value);
            }
        });
        return table;
    }

    /**
     * Returns the index of the column whose header is the given name, or -1 when the table has
     * no such column.
     */
    public static int getColumnIndex(JTable table, String name) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Names are matched exactly and the first matching column wins; the index counts
            // columns in view order, as getColumnName does.
            if (table.getColumnName(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares two property values of model elements, either of which may be null: both null, or
     * equal by equals.
     */
    public static boolean isEqual(Object a, Object b) {
        // Two nulls are equal; a null and a non-null are not.
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * Tells whether two classifiers, the types of an element and of the element it is merged
     * with, stand for the same type, either of which may be null. When the class diagram's model
     * is overwritten both come from the same model, so only the same classifier matches; when a
     * model is imported they come from two projects, and classifiers with the same id match.
     *
     * @param type the type in this project
     * @param mergeType the type of the merged element
     * @param overwrite true when overwriting the class diagram's model, false when importing
     */
    public static boolean isSameType(UClassifier type, UClassifier mergeType, boolean overwrite) {
        // The same object, including both being null, always matches before the mode is looked at.
        if (type == mergeType) {
            return true;
        }
        // Overwrite mode stops here, so only identity counts. On import, two different classifier
        // objects whose ids are equal strings match.
        if (type == null || mergeType == null || overwrite) {
            return false;
        }
        return isEqual(type.getId(), mergeType.getId());
    }

    /**
     * Returns the tagged values of a diagram whose value is the given text, in their order.
     */
    public static List findTaggedValues(UDiagram diagram, String value) {
        List found = new ArrayList();
        for (Iterator i = diagram.getTaggedValue().iterator(); i.hasNext();) {
            UTaggedValue taggedValue = (UTaggedValue) i.next();
            // equals is called on the argument, so a null body simply fails to match, while value
            // itself must not be null.
            if (value.equals(taggedValue.getValue().getBody())) {
                found.add(taggedValue);
            }
        }
        return found;
    }

    /**
     * Returns the area of a diagram its editor's panel shows at first: the box of everything
     * drawn on the diagram, widened to take in the diagram's origin, so that the editor opens on
     * the origin or on the leftmost, topmost figure when it lies further up or left.
     *
     * @param diagram the diagram
     * @return the area, in the diagram's coordinates
     */
    public static Rectangle2d toDiagramPanel(UDiagram diagram) {
        Rectangle2d bounds = DepthCalculator.getBounds(diagram.getPresentations());
        // Adding the origin widens the box: figures spanning (100, 50) to (300, 200) give (0, 0)
        // to (300, 200), while a figure at (-40, 10) keeps the left edge at -40.
        bounds.add(0.0, 0.0);
        return bounds;
    }

    /**
     * Returns the end of an association that a point is nearer to: the first end when the point
     * is nearer the first point of the line, else the second end.
     *
     * @param association the association
     * @param point the point, in model coordinates
     * @param line the points of the association's line, from the first end to the second
     */
    public static UAssociationEnd findTarget(UAssociation association, Pnt2d point,
            Pnt2d[] line) {
        // The line must hold at least one point, since nearerEnd reads its first and last entries.
        return association.getConnection(nearerEnd(point, line));
    }

    /**
     * Returns the end of a link that a point is nearer to, as findTarget does for an
     * association.
     *
     * @param link the link
     * @param point the point, in model coordinates
     * @param line the points of the link's line, from the first end to the second
     */
    public static ULinkEnd findLinkEnd(ULink link, Pnt2d point, Pnt2d[] line) {
        return link.getConnection(nearerEnd(point, line));
    }

    /**
     * Returns 0 when a point is nearer to the first point of a line than to its last, else 1.
     */
    private static int nearerEnd(Pnt2d point, Pnt2d[] line) {
        double toFirst = point.distance(line[0]);
        double toLast = point.distance(line[line.length - 1]);
        // Ties go to the first end. For a line from (0, 0) to (10, 0), the point (4, 3) is 5 from
        // the first point and about 6.7 from the last, so end 0 is chosen. Only the first and last
        // points count; bends in between are ignored.
        return (toFirst <= toLast) ? 0 : 1;
    }

    /**
     * The answer with which a type lookup has a class of the name made without asking
     * (ModifyNameCommand.resolveType, PropertyTab.parseTypeExpression). lookupName gives it for
     * no name: of several classes of a name, it answers one.
     */
    public static final String placeholder = "<ambiguous>";

    /**
     * Splits the text of a type, as a property tab shows it ("Name - a::b" for a classifier in
     * package a::b, "Name" otherwise), into the type text and the package path.
     *
     * @param text the text of the type
     * @return the type text and the package path, the path null when none is given
     */
    public static String[] splitTypeName(String text) {
        // The last " - " is the separator, so a type text that itself contains " - " stays whole:
        // "A - B - c::d" gives "A - B" and "c::d".
        int at = text.lastIndexOf(" - ");
        if (at < 0) {
            return new String[] {text.trim(), null};
        }
        // at + 3 skips the three characters of the separator; both parts are trimmed.
        return new String[] {text.substring(0, at).trim(), text.substring(at + 3).trim()};
    }

    /**
     * Splits a package path ("a::b") into the names of its packages, outermost first.
     *
     * @param path the package path
     * @return the package names
     */
    public static String[] splitPackagePath(String path) {
        // split takes a regular expression, but "::" has no special characters in it; trailing
        // empty names are dropped, so "a::b::" gives a and b.
        return path.split("::");
    }

    /**
     * Finds the classifier of the current project shown as the text ("Name - a::b").
     *
     * @param text the text of the classifier, as ItemRenderer shows it
     * @return the classifier, or null when no classifier is shown so
     */
    public static UClassifier findClassifier(String text) {
        List classifiers = AppContext.projectManager.getProject().doc.getClassifiers();
        for (int i = 0; i < classifiers.size(); i++) {
            // The first classifier whose displayed text equals the argument wins, in the order the
            // store lists them.
            if (text.equals(ItemRenderer.getText(classifiers.get(i)))) {
                return (UClassifier) classifiers.get(i);
            }
        }
        return null;
    }

    /**
     * Looks a type up by its name among the Java primitive types and the classifiers of the
     * current project.
     *
     * @param name the name of the type
     * @param user the element the type is typed for: a feature, a parameter, an operation for
     *     its return type, or the classifier whose features are edited; null for none
     * @return the classifier when one has the name; when several have it, the one the user
     *     (its type, or its return type) already has, else the one in the package of the
     *     user's class, else the one outside any package, which the name alone
     *     shows (findClassifier), else the one the user chooses ("cancel" for none); null when
     *     none has it
     */
    public static Object lookupName(String name, UModelElement user) {
        // A Java primitive type ("int") is a type although no classifier of the project.
        UClassifier primitive = JUPrimitive.forName(name);
        // A primitive name wins over any classifier of the same name.
        if (primitive != null) {
            return primitive;
        }
        List classifiers = AppContext.projectManager.getProject().doc.getClassifiers();
        List found = new ArrayList();
        for (int i = 0; i < classifiers.size(); i++) {
            if (name.equals(((UClassifier) classifiers.get(i)).getNameString())) {
                found.add(classifiers.get(i));
            }
        }
        // No match gives null and a single match is returned directly; only ties go on.
        if (found.size() < 2) {
            return found.isEmpty() ? null : found.get(0);
        }
        // The class the user's feature, parameter or operation's return is already typed with
        // keeps its name.
        List had = new ArrayList();
        if (user instanceof UStructuralFeature) {
            had.add(((UStructuralFeature) user).getType());
        } else if (user instanceof UParameter) {
            had.add(((UParameter) user).getType());
            // For a parameter, user becomes its operation, so the package step below looks at the
            // operation's owner.
            user = ((UParameter) user).getBehavioralFeature();
        } else if (user instanceof UBehavioralFeature) {
            // An operation may have several return parameters; the type of every one of them
            // counts.
            List parameters = ((UBehavioralFeature) user).getParameters();
            for (int i = 0; i < parameters.size(); i++) {
                if (((UParameter) parameters.get(i)).getKind() == UParameterDirectionKind.RETURN) {
                    had.add(((UParameter) parameters.get(i)).getType());
                }
            }
        }
        // The first tied classifier that the user already has as a type wins.
        for (int i = 0; i < found.size(); i++) {
            if (had.contains(found.get(i))) {
                return found.get(i);
            }
        }
        // A feature is replaced by its owner, and a classifier stands for itself. Anything else
        // fails the instanceof test in the loop, which then does nothing.
        UModelElement owner = user instanceof UFeature ? ((UFeature) user).getOwner() : user;
        for (int i = 0; i < found.size() && owner instanceof UClassifier; i++) {
            // Namespaces are compared by identity.
            if (((UClassifier) found.get(i)).getNamespace() == owner.getNamespace()) {
                return found.get(i);
            }
        }
        // The bare name matches ItemRenderer's text only for a classifier shown without a package
        // part.
        UClassifier shown = findClassifier(name);
        if (shown != null) {
            return shown;
        }
        Object[] texts = new Object[found.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ItemRenderer.getText(found.get(i));
        }
        // texts[0] is preselected, and the choices follow the store's order of the tied
        // classifiers.
        Object chosen = JOptionPane.showInputDialog(
            AppContext.viewManager.getMainWindow().getFrame(),
            ErrorHandler.formatMessage("uml", "ambiguous_type.message", new Object[] {name}),
            null, JOptionPane.QUESTION_MESSAGE, null, texts, texts[0]);
        // Three kinds of result reach the caller: a classifier, null, or the string "cancel" when
        // the dialog is dismissed, so a caller must test the type before casting.
        return chosen == null ? "cancel" : findClassifier((String) chosen);
    }

    /**
     * Tells whether a type name that matched no classifier is left unresolved: any name that is
     * not blank is; a blank one means no type.
     *
     * @param name the type name entered
     * @return true when the name is not blank
     */
    public static boolean isUnresolvedName(String name) {
        // Blank means empty after trim: "  " gives false, " a " gives true, and null gives false.
        return name != null && name.trim().length() > 0;
    }
}
