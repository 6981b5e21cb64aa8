/*
 * Decides whether model elements can be drawn as stereotype icons, and works out the size of those
 * icons and of the stereotype text. The icon checks compare a stereotype name against two fixed
 * name tables. The first table serves classifiers, roles and action states; the second, wider
 * table adds "information" and serves object flow states. The size methods either map a stereotype
 * name straight to a fixed icon width and height, or measure one «name» line per stereotype
 * through TextMetrics. Those line measurements are combined by summing the heights and taking the
 * widest width. All methods are static and keep no state, so callers may use them in any order.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules on how model elements may be drawn.
 */
public class PresentationRules {

    /**
     * The stereotypes that come with an icon of their own: an element with one of them can be
     * drawn as the icon (notation 1) instead of as a box.
     */
    private static final String[] ICON_STEREOTYPES = {
        "interface", "actor", "control", "boundary", "entity"
    };

    /**
     * Tells whether an element can be drawn as the icon of its stereotype: its first stereotype
     * is one that comes with an icon.
     *
     * @param element the element, such as a classifier or the base class of an object
     * @return true when the icon notation is available, false also for no element
     */
    public static boolean isIconNotationAvailable(UModelElement element) {
        // A null element has no stereotype to check, so it is answered before getStereotypeString
        // is called.
        if (element == null) {
            return false;
        }
        // Only the single string the element reports is compared; a null string matches no entry,
        // since equals is called on the table's names.
        String stereotype = element.getStereotypeString();
        // Linear scan over the five names: an element reporting "entity" succeeds on the fifth
        // comparison and returns true, while "information" falls through to false here.
        for (int i = 0; i < ICON_STEREOTYPES.length; i++) {
            if (ICON_STEREOTYPES[i].equals(stereotype)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether an action state with the stereotype can be drawn as the stereotype's icon:
     * the stereotype is one of those of the icon notation.
     *
     * @param stereotype the stereotype name, or null
     * @return true for a stereotype with an icon, false for null
     */
    public static boolean isActionIconStereotype(String stereotype) {
        // List.contains compares with equals and accepts null, so a null stereotype gives false
        // rather than an exception.
        return Arrays.asList(ICON_STEREOTYPES).contains(stereotype);
    }

    /**
     * The stereotypes an object flow state can be drawn as the icon of: those of the icon
     * notation and "information".
     */
    private static final String[] FLOW_ICON_STEREOTYPES = {
        "interface", "actor", "control", "boundary", "entity", "information"
    };

    /**
     * Tells whether the type of an object flow state with the stereotype lets the state be drawn
     * as the stereotype's icon: the stereotype is one with an icon, "information" included.
     *
     * @param stereotype the stereotype name, or null
     * @return true for a stereotype with an icon, false for null
     */
    public static boolean isObjectFlowIconStereotype(String stereotype) {
        // Same test as isActionIconStereotype but over the six-name table, so "information" also
        // passes here.
        return Arrays.asList(FLOW_ICON_STEREOTYPES).contains(stereotype);
    }

    /**
     * Tells whether an object flow state can be drawn as the icon of a stereotype: its type is a
     * classifier in state whose classifier has one of the stereotypes with an icon (including
     * "information").
     *
     * @param state the object flow state
     * @return true when the icon notation is available for the state
     */
    public static boolean hasStereotypeIcon(UObjectFlowState state) {
        // instanceof is false for a null type, so a state with no type returns false; only a
        // classifier in state carries the classifier whose stereotype decides the icon.
        if (!(state.getType() instanceof UClassifierInState)) {
            return false;
        }
        // The classifier in state wraps a classifier, which may be null; the next check answers
        // that case with false.
        UClassifier classifier = state.getType().getType();
        return classifier != null
            && Arrays.asList(FLOW_ICON_STEREOTYPES).contains(classifier.getStereotypeString());
    }

    /**
     * The width of the icon an element is drawn as, by its stereotype: interface and actor 20,
     * control and entity 25, boundary 40, information 30.
     *
     * @param element the element, such as the base class of an object
     * @return the width, 0 for no element or a stereotype without an icon
     */
    public static double getDefaultIconWidth(UModelElement element) {
        // With no element the stereotype stays null, matches none of the names below and so yields
        // 0.
        String stereotype = (element == null) ? null : element.getStereotypeString();
        // For an actor the width is 20 and, from getDefaultIconHeight, the height is 25; a
        // boundary gives 40 by 25, and an information element 30 by 20.
        if ("interface".equals(stereotype) || "actor".equals(stereotype)) {
            return 20.0;
        } else if ("control".equals(stereotype) || "entity".equals(stereotype)) {
            return 25.0;
        } else if ("boundary".equals(stereotype)) {
            return 40.0;
        } else if ("information".equals(stereotype)) {
            return 30.0;
        }
        // Any other stereotype, a null one included, has no icon and so no width.
        return 0.0;
    }

    /**
     * The height of the icon an element is drawn as, by its stereotype: interface and
     * information 20, actor, control, boundary and entity 25.
     *
     * @param element the element, such as the base class of an object
     * @return the height, 0 for no element or a stereotype without an icon
     */
    public static double getDefaultIconHeight(UModelElement element) {
        String stereotype = (element == null) ? null : element.getStereotypeString();
        if ("interface".equals(stereotype) || "information".equals(stereotype)) {
            return 20.0;
        } else if ("actor".equals(stereotype) || "control".equals(stereotype)
                || "boundary".equals(stereotype) || "entity".equals(stereotype)) {
            return 25.0;
        }
        // Zero tells callers there is no icon height to reserve, matching the width method for the
        // same stereotypes.
        return 0.0;
    }

    /**
     * The height of the stereotype lines shown over a name: one line of the font for each
     * stereotype of the classifier.
     *
     * @param classifier the classifier, such as the base class of an object; may be null
     * @param font the font of the lines
     * @return the height, 0 for no classifier or no stereotype
     */
    public static double getStereotypeTextHeight(UClassifier classifier, Font font) {
        // Heights add up because each stereotype takes a line of its own: a classifier with two
        // stereotypes whose lines measure 14 each gives 28.
        double height = 0.0;
        if (classifier != null) {
            List stereotypes = classifier.getStereotypes();
            for (int i = 0; i < stereotypes.size(); i++) {
                height += TextMetrics.stringHeight(font, getStereotypeText(stereotypes.get(i)));
            }
        }
        return height;
    }

    /**
     * The width of the stereotype lines shown over a name: the widest «name» line of the
     * classifier's stereotypes in the font.
     *
     * @param classifier the classifier, such as the base class of an object; may be null
     * @param font the font of the lines
     * @return the width, 0 for no classifier or no stereotype
     */
    public static double getStereotypeTextWidth(UClassifier classifier, Font font) {
        // Starts at 0 so that the widest line wins and a classifier without stereotypes gives 0:
        // lines measuring 40 and 55 give 55.
        double width = 0.0;
        if (classifier != null) {
            List stereotypes = classifier.getStereotypes();
            for (int i = 0; i < stereotypes.size(); i++) {
                width = Math.max(width,
                    TextMetrics.stringWidth(font, getStereotypeText(stereotypes.get(i))));
            }
        }
        return width;
    }

    /**
     * The stereotypes of a classifier, such as the base class of an object.
     *
     * @param classifier the classifier; may be null
     * @return a new list of its stereotypes (UStereotype), empty for no classifier
     */
    public static List collectStereotypes(UClassifier classifier) {
        // A fresh list is filled here, so callers can add to or remove from it without changing
        // the classifier's own list.
        List stereotypes = new ArrayList();
        if (classifier != null) {
            stereotypes.addAll(classifier.getStereotypes());
        }
        return stereotypes;
    }

    /*
     * The line a stereotype is shown as: its name in guillemets.
     */
    private static String getStereotypeText(Object stereotype) {
        // Each element of getStereotypes is cast to UStereotype, so the lists passed here must
        // hold only stereotypes; the name is wrapped in « and ».
        return "\u00ab" + ((UStereotype) stereotype).getNameString() + "\u00bb";
    }

    /**
     * The height of the label that names a classifier over an object of it: its stereotype
     * lines and its name line, in the font text is measured in by default.
     *
     * @param classifier the classifier, such as the base of a classifier role
     * @return the height
     */
    public static double getNameLabelHeight(UClassifier classifier) {
        // The classifier must not be null, since its name is read directly; the result stacks the
        // stereotype lines over one name line, all measured in TextMetrics' default font.
        Font font = TextMetrics.getContext();
        return getStereotypeTextHeight(classifier, font)
            + TextMetrics.stringHeight(font, classifier.getNameString());
    }

    /**
     * Tells whether a classifier role can be drawn as an icon: its base classifier can.
     *
     * @param role the role
     * @return true when the icon notation is available for the role
     */
    public static boolean isValidIconRole(UClassifierRole role) {
        // A role is judged only by its base classifier, so a role whose base is null yields false.
        return isIconNotationAvailable(role.getBase());
    }
}
