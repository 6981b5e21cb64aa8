package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.Observable;

import unnamed.TextMetrics;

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

    /**
     * Whether the note is hidden; a hidden note stays on the diagram and in the model. (Kept as
     * "hidden", so notes read from files written before it are shown.)
     */
    public boolean hidden = false;

    /** The side of a new note, before it is given a size. */
    public static final double DEFAULT_WIDTH = 80.0;

    /** The side of the folded corner, which the text keeps clear of at the right. */
    public static final double FOLD = 10.0;

    /** The space between the note's edge and its text. */
    public static final double TEXT_MARGIN = 4.0;

    public NotePresentation() {
        super();
    }

    public double getDefaultWidth() {
        // Never below the minimum width, even when that is more than 80.
        return Math.max(DEFAULT_WIDTH, getMinWidth());
    }

    public boolean getAutoResize() {
        return doAutoResize;
    }

    /**
     * A note switched to the automatic size takes the size of its text at once.
     */
    public void setAutoResize(boolean isAuto) {
        // Resized at once, so turning the flag on takes the text's size immediately; turning it
        // off keeps the current size.
        setChanged();
        doAutoResize = isAuto;
        resize();
    }

    /**
     * The comment changed (its text typed in the property view): a note that sizes itself to its
     * text takes the new text's size before its figure hears of the change.
     */
    public void update(Observable o, Object arg) {
        // Resized first, so the figure that super.update notifies already sees the new size.
        resize();
        super.update(o, arg);
    }

    /**
     * With auto-resize on, the note takes the size of its text as its figure draws it: the
     * widest line and the lines in the font text is measured in, with the margins around the
     * text and the folded corner; never below the minimum size. Off, the size stays.
     */
    public void resize() {
        if (!doAutoResize || !(model instanceof UComment)) {
            return;
        }
        // A null body counts as empty text: one line of zero width.
        String text = ((UComment) model).getBody() == null ? "" : ((UComment) model).getBody();
        // Rounded up so the box is never narrower than the measured text.
        double w = Math.ceil(TextMetrics.stringWidth(TextMetrics.getContext(), text));
        double h = TextMetrics.lineHeight(TextMetrics.getContext()) * text.split("\n", -1).length;
        // e.g. text 50 wide and 36 high gives 50 + 4 + 10 = 64 by 36 + 8 = 44, each raised to the
        // minimum if smaller.
        setSize(Math.max(w + TEXT_MARGIN + FOLD, getMinWidth()),
            Math.max(h + 2 * TEXT_MARGIN, getMinHeight()));
    }

    public boolean getVisibility() {
        return !hidden;
    }

    public void setVisibility(boolean isVisible) {
        setChanged();
        hidden = !isVisible;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // restoreState reads back these same keys, so renaming one here needs the same change
        // there.
        h.put("np_doAutoResize", Boolean.valueOf(doAutoResize));
        h.put("np_hidden", Boolean.valueOf(hidden));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        // A key missing from the stored state leaves the field as it is.
        if ((o = h.get("np_doAutoResize")) != null) {
            doAutoResize = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("np_hidden")) != null) {
            hidden = ((Boolean) o).booleanValue();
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
