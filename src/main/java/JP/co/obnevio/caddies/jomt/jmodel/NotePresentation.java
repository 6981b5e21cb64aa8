package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;

/**
 * The presentation of a note: a box showing a comment, which note anchors link to the
 * presentations the comment annotates.
 */
public class NotePresentation extends RectPresentation implements INotePresentation {

    public static final long serialVersionUID = -2147520694215380876L;

    /**
     * When set, the note's size follows its text. A note is drawn at the size it is given
     * until something sets this.
     */
    public boolean doAutoResize = false;

    public NotePresentation() {
        super();
    }

    public boolean getAutoResize() {
        return doAutoResize;
    }

    public void setAutoResize(boolean isAuto) {
        setChanged();
        doAutoResize = isAuto;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("np_doAutoResize", Boolean.valueOf(doAutoResize));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        if ((o = h.get("np_doAutoResize")) != null) {
            doAutoResize = ((Boolean) o).booleanValue();
        }
        super.restoreState(h);
    }

    /**
     * A note shows a comment.
     */
    public boolean isValidModel(UModelElement umodel) {
        return umodel instanceof UComment && super.isValidModel(umodel);
    }
}
