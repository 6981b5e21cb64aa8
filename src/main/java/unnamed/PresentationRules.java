package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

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
        if (element == null) {
            return false;
        }
        String stereotype = element.getStereotypeString();
        for (int i = 0; i < ICON_STEREOTYPES.length; i++) {
            if (ICON_STEREOTYPES[i].equals(stereotype)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether a classifier role can be drawn as an icon: its base classifier can.
     *
     * @param role the role
     * @return true when the icon notation is available for the role
     */
    public static boolean isValidIconRole(UClassifierRole role) {
        return isIconNotationAvailable(role.getBase());
    }
}
