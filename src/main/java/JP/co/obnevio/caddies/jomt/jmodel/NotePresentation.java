package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The presentation of a note: a box showing a comment, which note anchors link to the
 * presentations the comment annotates.
 */
public class NotePresentation extends RectPresentation implements INotePresentation {

    public static final long serialVersionUID = -2147520694215380876L;

    public NotePresentation() {
        super();
    }

    /**
     * A note shows a comment.
     */
    public boolean isValidModel(UModelElement umodel) {
        return umodel instanceof UComment && super.isValidModel(umodel);
    }
}
