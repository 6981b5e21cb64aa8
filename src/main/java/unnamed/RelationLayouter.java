package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;

/**
 * Lays out the lines of relations whose ends are set: the route of a line is made again from
 * its ends, at right angles for a line that keeps to them. Lines are laid out only when views
 * show them: a batch run (the API, without views) keeps the points the lines were given.
 */
public class RelationLayouter {

    /**
     * @return true when lines are laid out, false in a batch run
     */
    public boolean isEnabled() {
        // layout does not check this itself, so callers must ask before they lay a line out.
        return !AppContext.batchMode;
    }

    /**
     * Makes the route of the line again from its ends and their places on the boxes it joins.
     *
     * @param presentation the line, with its source and target set
     */
    public static void layout(IBinaryRelationPresentation presentation) {
        // This comes before the points are made again, as in ReferenceFinder.createHyperlink.
        ModelDocument.prepareForChange(presentation);
        // A line held to right angles is routed with only horizontal and vertical segments.
        if (presentation.isRightAngleConstraint()) {
            presentation.updatePointsForRightAngle();
        } else {
            presentation.updatePoints();
        }
    }
}
