package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The dashed line that anchors a note to the element it comments: server 0 is the note, server 1
 * the presentation it is anchored to.
 */
public interface INoteAnchorPresentation extends IJomtPresentation {

    public INotePresentation getNotePresentation();

    public void setNotePresentation(INotePresentation note);

    public IUPresentation getTargetPresentation();

    public void setTargetPresentation(IUPresentation target);
}
