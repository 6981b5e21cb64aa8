package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.io.IOException;
import java.io.ObjectInputStream;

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

    protected CompositeInstancePresentation() {
        super();
    }

    /**
     * The name of the instance.
     */
    public String getLabel() {
        return (model == null || model.getNameString() == null) ? "" : model.getNameString();
    }

    /**
     * @return the label as it is kept, for the database tests
     */
    public String getLabelForDBTest() {
        return label;
    }

    /**
     * @return the width of the label in the font
     */
    public double getNameWidth() {
        return TextMetrics.stringWidth(getFont(), getLabel());
    }

    /**
     * The name is always shown: no command of the program hides an instance's name here.
     */
    public boolean getInstanceNameVisibility() {
        return true;
    }

    protected DrawableShape toShape(Rectangle2d rect) {
        return new DrawableShape(rect);
    }

    /*
     * A file saved while this class kept the sub elements gives them to the list.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        takeFormerList(in.readFields());
    }
}
