package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * An icon drawn in the box of a presentation, made of shapes: the icon of a stereotype (an actor,
 * an interface ball, a control, a boundary, an entity). Its style setters reach all its shapes.
 * A proportional icon keeps its own width to height ratio inside the box, centred; the last 15
 * units of the box's height are left to the name under it.
 */
public abstract class RectFigureBase extends ChildListBase {

    /** Height kept free under the icon for the name. */
    protected static final double NAME_HEIGHT = 15.0;

    private boolean selectable = true;

    private int layer = 0;

    private boolean proportional = false;

    /**
     * Places the icon's shapes at the presentation's box as it is now.
     */
    public abstract void refresh();

    /**
     * @param proportional true to keep the icon's ratio inside the box
     */
    public void setProportional(boolean proportional) {
        this.proportional = proportional;
    }

    public boolean isProportional() {
        return proportional;
    }

    /**
     * The box the icon is drawn in: the presentation's box without the name's height, narrowed
     * to a square around its centre when the icon is proportional.
     *
     * @param p the presentation
     * @param ratio the icon's width divided by its height
     * @return the box
     */
    protected Rectangle2d getIconRect(IRectPresentation p, double ratio) {
        // The ratio must be above 0. With 0, iw is 0 and ih is 0 / 0, which is NaN.
        Pnt2d loc = p.getLocation();
        double w = p.getWidth();
        // A box under 15 high leaves the icon a height of 0; the name keeps those 15 units.
        double h = Math.max(0.0, p.getHeight() - NAME_HEIGHT);
        // An empty or non-proportional box is returned unscaled.
        if (!proportional || h == 0.0 || w == 0.0) {
            return new Rectangle2d(loc.x, loc.y, w, h);
        }
        // Example: a box 100 × 80 with ratio 0.5 gives h 65, iw 32.5 and ih 65. The icon then
        // starts 33.75 in from the left and 0 down.
        double iw = Math.min(w, h * ratio);
        double ih = iw / ratio;
        return new Rectangle2d(loc.x + (w - iw) / 2.0, loc.y + (h - ih) / 2.0, iw, ih);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean status) {
        selectable = status;
        // Every child must be an ActionNode, or this cast fails.
        for (int i = 0; i < children.size(); i++) {
            ((ActionNode) children.get(i)).setSelectable(status);
        }
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
        // The parent is told so it can place this child again; a figure with no parent only keeps
        // the value.
        if (getParentNode() != null) {
            getParentNode().updateChild(this);
        }
    }

    public void setDepth(int depth) {
        this.depth = depth;
        // As in setLayer, the parent is told of the new depth when there is one.
        if (getParentNode() != null) {
            getParentNode().updateChild(this);
        }
    }

    public void clearChildren() {
        // The children are copied first, because removeChild changes the list being walked.
        Object[] local = children.toArray();
        for (int i = 0; i < local.length; i++) {
            removeChild((ActionNode) local[i]);
        }
    }

    /**
     * @param index the palette entry the lines of the shapes are drawn in
     */
    public void setIndex(int index) {
        for (int i = 0; i < children.size(); i++) {
            // Only StyledFigure children take the index; other children are left as they are.
            if (children.get(i) instanceof StyledFigure) {
                ((StyledFigure) children.get(i)).setFillIndex(index);
            }
        }
    }

    /**
     * @param style the color the lines of the shapes are drawn in
     */
    public void setStyleOf(ColorSpec style) {
        // Only the line color is set; the fill is left alone.
        setLineColor(style);
    }

    public void setLineColor(ColorSpec color) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof StyledFigure) {
                ((StyledFigure) children.get(i)).setLineColor(color);
            }
        }
    }

    public void setFillColor(ColorSpec color) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof StyledFigure) {
                ((StyledFigure) children.get(i)).setFillColor(color);
            }
        }
    }

    /**
     * @param drawStyle bits: 1 fill, 2 outline, 4 shadow
     */
    public void setDrawStyle(int drawStyle) {
        for (int i = 0; i < children.size(); i++) {
            // Only DrawableShape children take the draw style; the same holds for the three
            // setters below.
            if (children.get(i) instanceof DrawableShape) {
                ((DrawableShape) children.get(i)).setDrawStyle(drawStyle);
            }
        }
    }

    /**
     * @param fillMode 2 to fill the shapes whenever they have a fill color
     */
    public void setFillMode(int fillMode) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DrawableShape) {
                ((DrawableShape) children.get(i)).setFillMode(fillMode);
            }
        }
    }

    /**
     * @param lineStyle 0 none, 1 dotted, 3 dashed, any other value solid
     */
    public void setLineStyle(int lineStyle) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DrawableShape) {
                ((DrawableShape) children.get(i)).setLineStyle(lineStyle);
            }
        }
    }

    /**
     * @param hitMode 0 never hit, 2 hit on the outlines only, any other value hit inside
     */
    public void setHitMode(int hitMode) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DrawableShape) {
                ((DrawableShape) children.get(i)).setHitMode(hitMode);
            }
        }
    }
}
