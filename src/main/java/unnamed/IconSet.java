package unnamed;

import javax.swing.Icon;

/**
 * The small icons drawn on diagrams.
 */
public class IconSet {

    /**
     * @return the mark drawn at the top right corner of an element that has hyperlinks
     */
    public static Icon getIcon() {
        // This is the same image file as IconResources.getReferenceIcon.
        return AssociationGeometry.getIcon("hyperlink.gif");
    }

    /**
     * @param key a key of the main bundle naming an image file, such as
     *     "projectview.icon.cursor_zoom_icon_32"
     * @return the icon of that image
     */
    public static Icon getIcon(String key) {
        // Unlike the other icons here, the file name comes from the bundle, not from the code.
        return AssociationGeometry.getIcon(ResourceManager.getInstance().getString(key));
    }

    /**
     * @return the icon shown before each user in the lists of the group dialog
     */
    public static Icon getUserIcon() {
        return AssociationGeometry.getIcon("user.gif");
    }
}
