/*
 * Holds a package figure's two display settings, where the name sits and whether the namespace
 * path is shown, and turns them into sizes. The label and its stereotypes give the name block's
 * width and height. Those feed the minimum and default sizes and the top body inset that places
 * sub elements below the head. Setters mark the figure changed before altering a field. The same
 * two fields pass through attributesCopy, attributesEqual, storeState/restoreState and readObject,
 * so a new field must be added to all of them.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.CompositePresentation;
import unnamed.TextMetrics;

/**
 * The presentation of a package: a folder, a tab over a body. The name (with its stereotypes) is
 * written in the tab, or at the top of the body when the name-in-body flag is set. The
 * presentations placed in the body are its sub elements; each has the package as its container.
 * With auto-resize on, the package grows to hold its name and its sub elements.
 */
public class PackagePresentation extends HolderPresentation<Rectangle2d>
        implements IPackagePresentation, CompositePresentation {

    /**
     * Kept fixed so saved diagrams still deserialize; readObject reads the fields by name rather
     * than by layout.
     */
    public static final long serialVersionUID = 4417862390150243211L;

    /** Height of the tab, as the figure draws it. */
    public static final double TAB_HEIGHT = 15.0;

    /** Space kept between the body's edges and the sub elements. */
    public static final double BODY_MARGIN = 10.0;

    /** Size of a new package. */
    public static final double DEFAULT_WIDTH = 120.0;

    /**
     * getDefaultHeight raises this to getMinHeight when the name block needs more room.
     */
    public static final double DEFAULT_HEIGHT = 80.0;

    /** When set, the name is written at the top of the body instead of in the tab. */
    public boolean withinBodyName = false;

    /** "true" to show the namespace path in the name. */
    public String pathVisibility = "false";

    public PackagePresentation() {
        // The size is set after super() and uses the fixed defaults; the name is not measured
        // here.
        super();
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
    }

    /**
     * A package (a model or a subsystem too) may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Both tests must pass: a non-package is refused before the inherited check runs.
        return umodel instanceof UPackage && super.isValidModel(umodel);
    }

    // ------------------------------------------------------------------------------------------
    // Name

    /**
     * The name of the package, with its namespace path ("outer::Name") while the path is shown.
     */
    public String getLabel() {
        String name = getName();
        // Only the exact string "true" shows the path; any other value, null included, gives the
        // plain name, and so does a figure with no model.
        if (!"true".equals(pathVisibility) || model == null) {
            return name;
        }
        StringBuffer path = new StringBuffer(name);
        // The loop stops at the namespace with no namespace of its own, so the outermost one (the
        // root) is left out. For package B in A in model M: ns=A adds "A::", then M has no
        // namespace and the loop ends, giving "A::B".
        for (UNamespace ns = model.getNamespace(); ns != null && ns.getNamespace() != null;
                ns = ns.getNamespace()) {
            // Inserting at position 0 puts each outer name before the inner ones, so the path
            // reads outermost first.
            path.insert(0, "::");
            path.insert(0, ns.getNameString());
        }
        return path.toString();
    }

    public String getLabelForDBTest() {
        return getLabel();
    }

    /**
     * @param path "true" to show the namespace path in the name
     */
    public void setPathVisibility(String path) {
        setChanged();
        pathVisibility = path;
    }

    public boolean isWithinBodyName() {
        return withinBodyName;
    }

    /**
     * Moves the name into the body or back into the tab; the package grows if the name no longer
     * fits.
     */
    public void setWithinBodyName(boolean flag) {
        setChanged();
        withinBodyName = flag;
        // The head height depends on the flag, so resize runs after the field changes. It does
        // nothing while auto-resize is off or suppressed.
        resize();
    }

    /**
     * @return the width of the name block: the widest of the name and the stereotypes
     *     («name»), plus the margin on both sides
     */
    public double getNameAndStereotypeWidth() {
        // getLabel is measured, so a shown path widens the block.
        double w = TextMetrics.stringWidth(getFont(), getLabel());
        if (getStereotypeVisibility() && model != null) {
            List stereotypes = model.getStereotypes();
            for (int i = 0; i < stereotypes.size(); i++) {
                // Each stereotype is measured with its guillemets. For a label 60 wide and
                // «entity» 70 wide, w becomes 70 before the margins are added.
                w = Math.max(w, TextMetrics.stringWidth(getFont(),
                    "\u00ab" + ((UStereotype) stereotypes.get(i)).getNameString() + "\u00bb"));
            }
        }
        return w + 2 * LABEL_MARGIN;
    }

    /**
     * @return the height of the name block: the stereotype lines and the name lines, plus the
     *     margin above and below
     */
    public double getNameAndStereotypeHeight() {
        // countLines lets a multi-line name add one default label height per line.
        return getStereotypesHeight() + countLines(getLabel()) * getDefaultLabelHeight()
            + 2 * LABEL_MARGIN;
    }

    /*
     * Height of the head above the inner body: the tab, and the name block when the name is in
     * the body.
     */
    public double getHeadNameBlockHeight() {
        // With the name in the tab, the head is only the tab, and sub elements may start right
        // below it.
        return TAB_HEIGHT + (withinBodyName ? getNameAndStereotypeHeight() : 0.0);
    }

    /*
     * How far the body lies inside the box's edges (left, top, right and bottom): below the head.
     */
    protected double[] getBodyInsets() {
        return new double[] {0.0, getHeadNameBlockHeight(), 0.0, 0.0};
    }

    /**
     * The box rectangle itself is the shape; the tab is not cut out of it.
     */
    protected Rectangle2d toShape(Rectangle2d rect) {
        return rect;
    }

    // ------------------------------------------------------------------------------------------
    // Size

    /**
     * Wide enough for the name block.
     */
    public double getMinWidth() {
        // MIN_SIZE keeps a package with a very short name from becoming narrower than that floor.
        return Math.max(getNameAndStereotypeWidth(), MIN_SIZE);
    }

    /**
     * High enough for the head and the name block below the tab.
     */
    public double getMinHeight() {
        // The name block is counted even when the name sits in the tab, so the minimum does not
        // depend on withinBodyName.
        return TAB_HEIGHT + getNameAndStereotypeHeight();
    }

    public double getDefaultWidth() {
        // The default is never smaller than the minimum, so a long name widens a new package.
        return Math.max(DEFAULT_WIDTH, getMinWidth());
    }

    public double getDefaultHeight() {
        return Math.max(DEFAULT_HEIGHT, getMinHeight());
    }

    /**
     * With auto-resize on, the package takes its resize rectangle: it grows to hold its name and
     * its sub elements, never shrinking. Nothing happens while resizing is suppressed.
     */
    public void resize() {
        if (suppressResize || !doAutoResize) {
            return;
        }
        Rectangle2d r = getResizeRect();
        // The location is applied as well as the size, so a resize rectangle whose corner differs
        // from the current one moves the package.
        setLocation(new Pnt2d(r.x, r.y));
        setSize(r.width, r.height);
    }

    // ------------------------------------------------------------------------------------------
    // Sub elements

    /**
     * @return the sub elements at every level: each sub element, followed by the sub elements
     *     of those that are packages
     */
    public List getAllSubSubElements() {
        // A fresh list is built on every call, so callers may change it without touching the held
        // elements.
        List result = new ArrayList();
        List held = subElements.getElements();
        for (int i = 0; i < held.size(); i++) {
            Object sub = held.get(i);
            result.add(sub);
            // Depth-first, each element before its own contents: P holding A and Q, with Q holding
            // B, gives [A, Q, B].
            if (sub instanceof IPackagePresentation) {
                result.addAll(((IPackagePresentation) sub).getAllSubSubElements());
            }
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // Depth

    /**
     * Gives the relations attached to this package and to its sub elements at every level the
     * depth given; a relation already in the list is left as it is, and each one set is added to
     * the list.
     *
     * @param index the depth to give
     * @param dieList the relations already set
     */
    public void setIncomingsAndOutgoingsDepth(int index, List dieList) {
        List owners = getAllSubSubElements();
        // The package goes first so its own relations are handled before those of its contents.
        owners.add(0, this);
        SubElementList.setRelationsDepth(owners, index, dieList);
    }

    // ------------------------------------------------------------------------------------------
    // State

    /**
     * Copies the name placement and the path flag as well; the sub elements stay the source's.
     */
    public void attributesCopy(UPresentation p) {
        // A non-package source copies only the inherited attributes; the two fields here keep
        // their values.
        super.attributesCopy(p);
        if (!(p instanceof PackagePresentation)) {
            return;
        }
        PackagePresentation other = (PackagePresentation) p;
        withinBodyName = other.withinBodyName;
        pathVisibility = other.pathVisibility;
    }

    public boolean attributesEqual(UPresentation p) {
        // Another presentation type is never equal, even if the inherited attributes match.
        if (!(p instanceof PackagePresentation)) {
            return false;
        }
        PackagePresentation other = (PackagePresentation) p;
        return withinBodyName == other.withinBodyName
            && pathVisibility.equals(other.pathVisibility) && super.attributesEqual(p);
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // Each value is stored under a pp_ key, which restoreState reads back.
        h.put("pp_withinBodyName", Boolean.valueOf(withinBodyName));
        h.put("pp_pathVisibility", pathVisibility);
    }

    public void restoreState(Hashtable h) {
        // A missing key leaves the current value in place, so a state without these keys keeps the
        // figure's present settings.
        setChanged();
        Object o;
        if ((o = h.get("pp_withinBodyName")) != null) {
            withinBodyName = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("pp_pathVisibility")) != null) {
            pathVisibility = (String) o;
        }
        // The inherited state is restored last, after both fields are set.
        super.restoreState(h);
    }

    /*
     * A file saved while this class kept the sub elements gives them to the list.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields are read by name with defaults, so a stream lacking either field yields false and
        // "false".
        ObjectInputStream.GetField fields = in.readFields();
        withinBodyName = fields.get("withinBodyName", false);
        pathVisibility = (String) fields.get("pathVisibility", "false");
        // Hands the sub elements of an older stream to the element list.
        takeFormerList(fields);
    }
}
