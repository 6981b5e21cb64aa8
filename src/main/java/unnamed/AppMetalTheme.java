package unnamed;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Metal theme of the program: the default Metal colors with plain (not bold) fonts for
 * controls, menus and window titles, which read better in the dense trees, tables and property
 * views of the program. It shows only while Metal is the look and feel.
 */
public class AppMetalTheme extends DefaultMetalTheme {

    /**
     * One plain 12 point Dialog font, shared by every text getter below, so all of them return the
     * same object.
     */
    private final FontUIResource controlFont = new FontUIResource(Font.DIALOG, Font.PLAIN, 12);

    /**
     * Sub text gets the smaller plain font, 10 point, so it still stands below the control text.
     */
    private final FontUIResource smallFont = new FontUIResource(Font.DIALOG, Font.PLAIN, 10);

    public AppMetalTheme() {
        super();
    }

    public String getName() {
        return "Plain";
    }

    public FontUIResource getControlTextFont() {
        return controlFont;
    }

    public FontUIResource getSystemTextFont() {
        return controlFont;
    }

    public FontUIResource getUserTextFont() {
        return controlFont;
    }

    public FontUIResource getMenuTextFont() {
        return controlFont;
    }

    public FontUIResource getWindowTitleFont() {
        return controlFont;
    }

    public FontUIResource getSubTextFont() {
        return smallFont;
    }
}
