package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The rake drawn in the bottom right corner of a subactivity state, the sign that the state runs
 * a nested activity: a stem with a bar across it and three prongs down from the bar.
 */
public class ComponentShape extends SeparatorLine {

    /** Half the width of the bar. */
    private static final double HALF_BAR = 6.0;

    /** Height of the stem above the bar and of the prongs under it. */
    private static final double PRONG = 6.0;

    /** Distance of the rake from the right and bottom sides of the box. */
    private static final double INSET = 8.0;

    private final IRectPresentation presentation;

    /**
     * @param presentation the presentation in whose box the rake is drawn
     */
    public ComponentShape(IRectPresentation presentation) {
        super();
        this.presentation = presentation;
        setSelectable(false);
        // The rake is placed at once, so the shape has points from the start. Call updateShape
        // again after the box moves or resizes.
        updateShape();
    }

    /**
     * Puts the rake in the bottom right corner of the presentation's box as it is now.
     */
    public void updateShape() {
        Pnt2d loc = presentation.getLocation();
        // Example: a box at x 100, 80 wide, puts the stem at 100 + 80 - 8 - 6 = 166, so the bar's
        // right end sits 8 from the right side.
        double cx = loc.x + presentation.getWidth() - INSET - HALF_BAR;
        double bottom = loc.y + presentation.getHeight() - INSET;
        // The prongs drop 6 below the bar and the stem rises 6 above it, so the rake is 12 high.
        double bar = bottom - PRONG;
        double top = bar - PRONG;
        // One line through the stem, the bar and the prongs, going back along a stroke where
        // it branches.
        setPoints(new Pnt2d[] {
            new Pnt2d(cx, top), new Pnt2d(cx, bottom), new Pnt2d(cx, bar),
            new Pnt2d(cx - HALF_BAR, bar), new Pnt2d(cx - HALF_BAR, bottom),
            new Pnt2d(cx - HALF_BAR, bar), new Pnt2d(cx + HALF_BAR, bar),
            new Pnt2d(cx + HALF_BAR, bottom)});
    }
}
