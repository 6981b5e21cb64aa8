/*
 * Holds the name-visibility flag shared by classifier presentations that hold other elements in a
 * body, and hides the name from the label while the flag is off. Changing the flag marks the
 * presentation changed and then resizes it. The flag goes into the undo table under its own key
 * and comes back from it; it is copied only between presentations of the same class. When an
 * object stream is read, this class reads its own field by name, so a stream that lacks the field
 * gets true.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * The common part of the classifier presentations that hold others in a body (nodes,
 * components): the name that may be hidden. Each kind says where its body lies in its box.
 */
public abstract class CompositeClassifierPresentation extends ClassifierPresentation {

    /**
     * Fixed so that streams written by other builds of this class still read, as long as the
     * fields match.
     */
    public static final long serialVersionUID = -3185930722046517834L;

    /** Whether the name is shown. */
    public boolean nameVisibility = true;

    protected CompositeClassifierPresentation() {
        super();
    }

    public boolean getNameVisibility() {
        return nameVisibility;
    }

    public void setNameVisibility(boolean isVisible) {
        // Marks the presentation changed before the flag is altered, as the other setters here do.
        setChanged();
        nameVisibility = isVisible;
        // The label's text depends on the flag, so the box is sized again right away.
        resize();
    }

    /**
     * With auto-resize on, the box takes its label's size, grown to hold what it holds, as a
     * package does. Nothing happens while resizing is suppressed.
     */
    public void resize() {
        // The inherited resize runs first; the lines below can only grow the result, never shrink
        // it, e.g. a width of 80 with a minimum right width of 120 becomes 120 while the height
        // keeps its value if it is already large enough.
        super.resize();
        // Both the suppress flag and auto-resize must allow it, or the size stays as the inherited
        // resize left it.
        if (!suppressResize && getAutoResize()) {
            setSize(Math.max(width, getMinResizeRightWidth()),
                Math.max(height, getMinResizeDownHeight()));
        }
    }

    /**
     * The name while it is shown, else nothing.
     */
    public String getLabel() {
        // While the name is hidden every caller of getLabel sees "", so anything sized or drawn
        // from the label loses the name too.
        return nameVisibility ? super.getLabel() : "";
    }

    // ------------------------------------------------------------------------------------------
    // State

    /**
     * Copies the name visibility too from a presentation of the same kind.
     */
    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        // isInstance on this object's own class is stricter than a cast check: a presentation of
        // another subclass, even a sibling kind, leaves the flag unchanged.
        if (getClass().isInstance(p)) {
            nameVisibility = ((CompositeClassifierPresentation) p).nameVisibility;
        }
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // The prefix keeps this key apart from those the superclasses put into the same table.
        h.put("ccp_nameVisibility", Boolean.valueOf(nameVisibility));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        // A table without the key leaves the flag as it is.
        if ((o = h.get("ccp_nameVisibility")) != null) {
            nameVisibility = ((Boolean) o).booleanValue();
        }
        // The flag is set before the inherited restore runs, so whatever that call does already
        // sees the restored visibility.
        super.restoreState(h);
    }

    /*
     * A file saved while this class kept the sub elements gives them to the list.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reading the fields by name works whether or not the stream holds every field this class
        // now declares.
        ObjectInputStream.GetField fields = in.readFields();
        // The default true applies when the stream was written without this field.
        nameVisibility = fields.get("nameVisibility", true);
        takeFormerList(fields);
    }
}
