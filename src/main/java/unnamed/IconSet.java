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
        return AssociationGeometry.getIcon("hyperlink.gif");
    }
}
