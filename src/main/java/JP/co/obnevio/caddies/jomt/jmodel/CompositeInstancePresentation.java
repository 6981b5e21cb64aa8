package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Observable;

import unnamed.DrawableShape;
import unnamed.TextMetrics;

/**
 * The common part of the instance presentations that hold others in a body (node instances,
 * component instances): the instance's name as the label. Each kind says where its body lies in
 * its box.
 */
public abstract class CompositeInstancePresentation
        extends HolderPresentation<DrawableShape> {

    public static final long serialVersionUID = -2684301772945136107L;

    /** Whether the label shows the instance's name. */
    private boolean instanceNameVisibility = true;

    /** Whether the label shows the instance's type, for the kinds that have one. */
    private boolean instanceTypeVisibility = true;

    protected CompositeInstancePresentation() {
        super();
    }

    /**
     * The name of the instance; empty while the name is hidden.
     */
    public String getLabel() {
        // Empty when the name is hidden, when there is no model, or when the model has no name.
        return (!instanceNameVisibility || model == null || model.getNameString() == null)
            ? "" : model.getNameString();
    }

    /**
     * @return the label as it is kept, for the database tests
     */
    public String getLabelForDBTest() {
        // Returns the label field as kept, not what getLabel() computes.
        return label;
    }

    /**
     * @return the width of the label in the font
     */
    public double getNameWidth() {
        // Measures the label as shown, so a hidden name measures as the empty string.
        return TextMetrics.stringWidth(getFont(), getLabel());
    }

    /**
     * The instance changed: a box whose size follows its contents is widened to hold its label
     * (a new name, a new component) before its figure hears of it.
     */
    public void update(Observable o, Object arg) {
        // Resized only while valid, and before the superclass passes the change on, so the figure
        // sees the new size.
        if (isValid()) {
            resize();
        }
        super.update(o, arg);
    }

    /**
     * With auto-resize on, the box grows to hold its label and what it holds, never shrinking.
     * Nothing happens while resizing is suppressed.
     */
    public void resize() {
        if (!suppressResize && getAutoResize()) {
            // With width 50, default width 80 and least right width 60, the box becomes 80 wide; a
            // box already wider keeps its width.
            setSize(Math.max(Math.max(width, getDefaultWidth()), getMinResizeRightWidth()),
                Math.max(Math.max(height, getDefaultHeight()), getMinResizeDownHeight()));
        }
    }

    public boolean getInstanceNameVisibility() {
        return instanceNameVisibility;
    }

    public void setInstanceNameVisibility(boolean visible) {
        setChanged();
        instanceNameVisibility = visible;
    }

    public boolean getInstanceTypeVisibility() {
        return instanceTypeVisibility;
    }

    public void setInstanceTypeVisibility(boolean visible) {
        setChanged();
        instanceTypeVisibility = visible;
    }

    protected DrawableShape toShape(Rectangle2d rect) {
        return new DrawableShape(rect);
    }

    /**
     * Copies the name and type flags as well, for the team merge.
     */
    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        // Any composite instance presentation qualifies; the flags are copied after the
        // superclass's attributes.
        if (p instanceof CompositeInstancePresentation) {
            CompositeInstancePresentation other = (CompositeInstancePresentation) p;
            instanceNameVisibility = other.instanceNameVisibility;
            instanceTypeVisibility = other.instanceTypeVisibility;
        }
    }

    public boolean attributesEqual(UPresentation p) {
        // The flags are compared before the superclass's attributes.
        return p instanceof CompositeInstancePresentation
            && instanceNameVisibility == ((CompositeInstancePresentation) p).instanceNameVisibility
            && instanceTypeVisibility == ((CompositeInstancePresentation) p).instanceTypeVisibility
            && super.attributesEqual(p);
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // The "cip_" prefix keeps these keys apart from the other classes' keys in the same table.
        h.put("cip_nameVisibility", Boolean.valueOf(instanceNameVisibility));
        h.put("cip_typeVisibility", Boolean.valueOf(instanceTypeVisibility));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        // A table without a key leaves that flag as it is. Both flags are restored before the
        // superclass's state.
        if ((o = h.get("cip_nameVisibility")) != null) {
            instanceNameVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("cip_typeVisibility")) != null) {
            instanceTypeVisibility = ((Boolean) o).booleanValue();
        }
        super.restoreState(h);
    }

    /*
     * A file saved while this class kept the sub elements gives them to the list; a file saved
     * before the name and the type could be hidden shows them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream.GetField fields = in.readFields();
        // The fields are read only once, so the former list is taken from the same fields as the
        // flags.
        takeFormerList(fields);
        // Field initializers don't run on deserialization; the defaults of true make a file
        // without these fields show the name and the type.
        instanceNameVisibility = fields.get("instanceNameVisibility", true);
        instanceTypeVisibility = fields.get("instanceTypeVisibility", true);
    }
}
