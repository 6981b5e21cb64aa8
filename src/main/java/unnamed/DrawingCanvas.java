package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * The color chooser the user picks a color in (for fonts, fills and lines). It opens modal on
 * the window of the current palette; dispose shows it and closes it once the user has chosen.
 */
public class DrawingCanvas {

    /** The mode after the user pressed OK. */
    public static final int APPROVED = 1;

    /** The mode before the chooser was shown, and after the user cancelled it. */
    public static final int CANCELLED = 0;

    private JColorChooser chooser;

    private int mode = CANCELLED;

    /**
     * Makes the chooser; it starts on black.
     */
    public void initialize() {
        chooser = new JColorChooser(Color.BLACK);
        mode = CANCELLED;
    }

    /**
     * @param color the color the chooser starts on; null keeps the current one
     */
    public void setColor(Color color) {
        if (color != null) {
            chooser.setColor(color);
        }
    }

    /**
     * Shows the chooser modal over the current palette's window (else the owner set on
     * GraphicsSingleton) and closes it when the user pressed OK or cancelled.
     */
    public void dispose() {
        // Reset before showing, so closing the dialog any way but OK leaves CANCELLED.
        mode = CANCELLED;
        ColorPalette palette = GraphicsSingleton.getPalette();
        Component parent = palette instanceof Component ? (Component) palette
            : GraphicsSingleton.getOwner();
        ActionListener ok = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mode = APPROVED;
            }
        };
        // Modal, with no cancel listener: only the OK listener changes the mode, to APPROVED.
        JDialog dialog = JColorChooser.createDialog(parent, null, true, chooser, ok, null);
        // Returns only once the modal dialog is closed, so the mode is final here.
        dialog.setVisible(true);
        // The chosen color stays in the chooser, and getDrawingSurface reads it after the dialog
        // is gone.
        dialog.dispose();
    }

    /**
     * @return APPROVED when the user chose a color with OK, else CANCELLED
     */
    public int getMode() {
        return mode;
    }

    /**
     * @return the color chosen
     */
    public ColorSpec getDrawingSurface() {
        // Makes a new ColorTheme on every call.
        return new ColorTheme(chooser.getColor());
    }
}
