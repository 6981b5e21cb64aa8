package unnamed;

import javax.swing.Icon;

/**
 * Holds an icon and gives it back as it was given, null included.
 */
public class IconHolder implements IconSource {

    private final Icon icon;

    public IconHolder(Icon icon) {
        // The icon is kept by reference, and getIcon returns this same object or null.
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }
}
