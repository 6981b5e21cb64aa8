package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.Observable;

/**
 * A state invariant on a lifeline of a sequence diagram: a rounded box, centred on the lifeline,
 * with the condition (the invariant's name) in it.
 */
public class StateInvariantPresentation extends LabelPresentation
        implements IStateInvariantPresentation {

    /**
     * Kept fixed so saved files of this class still deserialize.
     */
    public static final long serialVersionUID = 6211986409427153320L;

    /** The smallest size of the box, which its rounded ends need. */
    public static final double MIN_WIDTH = 60.0;

    public static final double MIN_HEIGHT = 30.0;

    public double getMinWidth() {
        return MIN_WIDTH;
    }

    public double getMinHeight() {
        return MIN_HEIGHT;
    }

    /**
     * The label is drawn 20 narrower than the box: the box leaves room for it.
     */
    public double getDefaultWidth() {
        // For example, a label width of 30 gives 50, which is then raised to the minimum of 60.
        return Math.max(super.getDefaultWidth() + 20.0, getMinWidth());
    }

    /**
     * @return the condition: the name of the state invariant
     */
    public String getLabel() {
        return getName();
    }

    /**
     * @return the height of the lines of the condition
     */
    public double getNameHeight() {
        return getLineCount(getLabel()) * getDefaultLabelHeight();
    }

    public int getLineCount(String text) {
        return countLines(text);
    }

    /**
     * The condition changed (renamed in place): a valid box whose size follows its condition is
     * sized to it, then its figures hear of it.
     */
    public void update(Observable o, Object arg) {
        // Resizing comes before super.update, so the figures are told after the box is re-centred.
        if (isValid() && getAutoResize()) {
            resize();
        }
        super.update(o, arg);
    }

    /**
     * The box is sized to its condition around its middle, so it stays centred on its lifeline
     * (sized in the rename's transaction, SimpleModelElement.setName, as when told after it).
     */
    public void resize() {
        // The centre is read before super.resize changes the width. For example, x 100 and width
        // 60 give a centre at 130; a new width of 80 puts x at 90. The y stays as it was.
        double centerX = getCenterX();
        super.resize();
        setLocation(new Pnt2d(centerX - getWidth() / 2, getLocation().y));
    }
}
