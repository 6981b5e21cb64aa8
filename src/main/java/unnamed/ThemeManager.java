package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import java.awt.Color;

/**
 * The figure of one presentation drawn in the theme of the diagrams: the preset colors that parts
 * without colors of their own take theirs from, and the default text style, which is the one of
 * the presentation shown.
 */
public abstract class ThemeManager extends EdgeFigureBase {

    /**
     * The preset colors: 0 black (lines and text), 1 white (fills), 2 black (the lines and text
     * of the parts drawn in the default style, e.g. object boxes, object nodes, lanes), 3 gray,
     * 4 light gray, 5 dark gray (the lines of transitions), 6 black (the bottom line of a
     * swimlane), 7 light blue (the marks of selected parts, e.g. swimlanes).
     */
    public static ColorSpec[] PRESET_COLORS = {
        new ColorTheme(Color.BLACK), new ColorTheme(Color.WHITE),
        new ColorTheme(Color.BLACK), new ColorTheme(Color.GRAY),
        new ColorTheme(Color.LIGHT_GRAY), new ColorTheme(Color.DARK_GRAY),
        new ColorTheme(Color.BLACK), new ColorTheme(new Color(128, 160, 255))};

    /** The colors this figure's parts take theirs from, by index. */
    public ColorSpec[] colors = PRESET_COLORS;

    /**
     * Returns the color of the current theme's background: the diagrams' background color of
     * the settings (uml.color.background), which views beside the diagrams take too.
     *
     * @return the color, a ColorTheme made by the settings
     */
    public static ColorSpec getCurrentTheme() {
        // Read from the settings on each call, not kept by this class.
        return AppContext.properties.getColorWithDefault("uml.color.background");
    }

    /**
     * @return the presentation shown, whose font is the default style of the figure's text; null
     *     when the figure shows no label presentation
     */
    public ILabelPresentation getDefaultStyle() {
        Object data = getUserData();
        // Null user data, or a presentation that is not a label presentation, gives null.
        if (data instanceof NodeUserData
                && ((NodeUserData) data).getPresentation() instanceof ILabelPresentation) {
            return (ILabelPresentation) ((NodeUserData) data).getPresentation();
        }
        return null;
    }

    /**
     * Tells the figures listening to this one that it was selected or deselected.
     */
    public void notifySelection(boolean selected) {
        Object[] local = getListeners().toArray();
        for (int i = 0; i < local.length; i++) {
            // Only ThemeManager listeners are told, and never this figure itself, so it does not
            // receive its own event.
            if (local[i] instanceof ThemeManager && local[i] != this) {
                ((ThemeManager) local[i]).onStateChanged(new SelectionStateEvent(this, selected));
            }
        }
    }

    /**
     * A figure this one goes with was selected or deselected: this one takes the same state.
     */
    public void onStateChanged(SelectionStateEvent event) {
        setSelected(event.isSelected());
    }

    /**
     * Gives a shape the fill color and the line color of a presentation's style (its own, its
     * diagram's or the settings' default); the shape is filled when a fill color is found, and
     * keeps its colors where none is.
     *
     * @param shape the shape
     * @param presentation the presentation shown
     */
    protected static void applyStyleColors(DrawableShape shape, PresentationBase presentation) {
        ColorSpec fill = StyleUtil.getFillColorValue(presentation);
        // A fill found also turns filling on; without one the shape keeps both its fill color and
        // its filled flag.
        if (fill != null) {
            shape.setFillColor(fill);
            shape.setFilled(true);
        }
        // The line color is looked up whether or not a fill color was found.
        ColorSpec line = StyleUtil.getLineColorValue(presentation);
        if (line != null) {
            shape.setLineColor(line);
        }
    }

    /**
     * @param drawStyle bits: 1 fill, 2 outline, 4 shadow; given to every shape of the figure
     */
    public void setDrawStyle(int drawStyle) {
        // Only direct children are visited; children that are not DrawableShape are passed over,
        // with anything under them.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DrawableShape) {
                ((DrawableShape) children.get(i)).setDrawStyle(drawStyle);
            }
        }
    }
}
