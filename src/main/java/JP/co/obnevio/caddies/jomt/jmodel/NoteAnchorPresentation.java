package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The dashed line that anchors a note to the element it comments: server 0 (the source end) is
 * the note, server 1 (the target end) the presentation it is anchored to. It has no model
 * element of its own. As any line between two presentations it follows its ends when they move
 * and may have bend points.
 */
public class NoteAnchorPresentation extends BinaryRelationPresentation
        implements INoteAnchorPresentation {

    public static final long serialVersionUID = 5540198273360875611L;

    public NoteAnchorPresentation() {
        super();
    }

    public INotePresentation getNotePresentation() {
        // The source end is cast without a check; an anchor whose source end is not a note throws
        // ClassCastException here.
        return (INotePresentation) getSourcePresentation();
    }
}
