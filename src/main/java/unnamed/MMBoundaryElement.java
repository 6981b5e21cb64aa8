package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;

import java.util.Observable;

/**
 * The figure of the boundary around a topic of a mind map and its subtopics: a frame around the
 * boundary's box in the boundary's style (a cloud, straight lines or rounded lines), shown while
 * the boundary is visible.
 */
public class MMBoundaryElement extends ThemeManager {

    private final IMMBoundaryPresentation presentation;

    private final DrawableShape frame;

    /** The radius of the corners of the style "roundedLine". */
    private static final double ROUNDED_CORNER = 10.0;

    public MMBoundaryElement(IMMBoundaryPresentation presentation) {
        this.presentation = presentation;
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        frame = new DrawableShape();
        frame.setFlags(1);
        frame.setHitMode(2);
        frame.setUserData(getUserData());
        addChild(frame);
        // Run after the frame is added, so the boundary is drawn at once.
        refresh();
    }

    /**
     * @return the frame, selected with the boundary, the part the popups count among the
     *     selected parts of a multi-selection
     */
    protected ActionNode getSelectionPart() {
        return frame;
    }

    /**
     * The selected frame shows no handles, as the boundary takes its size from its topics.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // After super.setSelected, so whatever active state the base gave the frame is overridden.
        frame.setActive(false);
    }

    public void update(Observable o, Object arg) {
        // A presentation that is no longer valid is not read; the figure keeps its last state.
        if (presentation.isValid()) {
            refresh();
        }
    }

    /**
     * Puts the frame around the boundary's box, drawn in the boundary's style: its outline, its
     * fill and line colors and its line width, as the boundary, its mind map (the style template
     * given to it) or the settings have them.
     */
    public void refresh() {
        String style = MMStyleUtil.getStyle(presentation);
        // getStyle returns only the three boundary styles, so the other branch is always the
        // cloud.
        frame.setShapeType("straightLine".equals(style) || "roundedLine".equals(style) ? 0 : 3);
        // The line styles other than "roundedLine" set the radius back to 0, so a change away from
        // rounded takes effect.
        frame.setCornerRadius("roundedLine".equals(style) ? ROUNDED_CORNER : 0.0);
        applyStyleColors(frame, presentation);
        // At least 1, so a width of 0 or less still draws a visible frame.
        frame.setLineWidth(Math.max(1, StyleUtil.getLineWidth(presentation)));
        setDepth(presentation.getDepth());
        Rectangle2d r = presentation.getBoundsRect();
        frame.setBounds(r);
        // Set after setDepth, so the frame follows the element's new depth.
        frame.setDepth(getDepth() - 1);
        setVisible(presentation.isVisible());
    }
}
