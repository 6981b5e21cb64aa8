package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;

/**
 * The figure of a note anchor: a dashed line between the note and what it comments, through
 * its bend points, from the edge of one box to the edge of the other.
 */
public class NoteAnchorElement extends PathElementBase {

    public NoteAnchorElement(INoteAnchorPresentation presentation) {
        super(presentation);
    }

    /**
     * Always dashed, whatever the presentation holds.
     */
    protected boolean isDashed() {
        return true;
    }
}
