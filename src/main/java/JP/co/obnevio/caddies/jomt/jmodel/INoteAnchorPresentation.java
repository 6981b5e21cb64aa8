package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The dashed line that anchors a note to the element it comments: server 0 (the source end) is
 * the note, server 1 (the target end) the presentation it is anchored to. It is a line between
 * two presentations like a relation's, whose ends and bend points are moved the same way.
 */
public interface INoteAnchorPresentation extends IBinaryRelationPresentation {

    /**
     * The note is server 0, the source end.
     */
    public INotePresentation getNotePresentation();

    public IUPresentation getTargetPresentation();

    /**
     * Server 1, the target end: the presentation the note is anchored to.
     */
    public void setTargetPresentation(IUPresentation target);
}
