/*
 * Draws a rectangle presentation as a filled shape plus a separator line along its bottom edge.
 * refresh re-reads location and size from the presentation, and the style setters forward to both
 * children.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

public class RectFigure extends RectFigureBase {

    private boolean titleVisible = false;
    private DrawableShape shape;
    private SeparatorLine linePath;
    private IRectPresentation presentation;

    public RectFigure(IRectPresentation presentation) {
        this.presentation = presentation;
        this.shape = new DrawableShape();
        shape.setFilled(true);
        addChild(this.shape, true);
        addListener(shape);
        this.linePath = new SeparatorLine();
        addChild(this.linePath, true);
        addListener(this.linePath);

        // These setters forward to the children, so they must run after both children exist.
        setPaintMode(1);
        setLineStyle(7);
        setDrawStyle(2);
    }

    public void setDepth(int depth) {
        super.setDepth(depth);
        // The shape sits one level and the separator two levels below the figure's depth.
        this.shape.setDepth(depth - 1);
        this.linePath.setDepth(depth - 2);
    }

    public void setLineWidth(int width) {
        this.shape.setLineWidth(width);
        this.linePath.setLineWidth(width);
    }

    public void refresh() {
        updateBounds();
        updateLine();
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    private double computeWidth() {
        return presentation.getWidth();
    }

    private double computeHeight() {
        double height = presentation.getHeight();
        if (titleVisible) {
            // With the title shown the box is 15 shorter: a presentation height of 100 gives 85,
            // and the separator sits at that height.
            height -= 15;
        }
        return height;
    }

    private void updateBounds() {
        Pnt2d pos = presentation.getLocation();
        shape.setLocation(pos.x, pos.y);
        shape.setWidth(computeWidth());
        shape.setHeight(computeHeight());
    }

    private void updateLine() {
        Pnt2d pos = presentation.getLocation();
        double w = computeWidth();
        double h = computeHeight();
        Pnt2d[] p = new Pnt2d[2];
        // The separator runs from the bottom-left to the bottom-right corner of the shortened box.
        p[0] = new Pnt2d(pos.x, pos.y + h);
        p[1] = new Pnt2d(pos.x + w, pos.y + h);
        linePath.setPoints(p);
    }

    public void setDrawStyle(int l) {
        this.shape.setDrawStyle(l);
        this.linePath.setDrawStyle(l);
        // Only the draw style also reaches the figure itself; line style and paint mode are set on
        // the children alone.
        super.setDrawStyle(l);
    }

    public void setLineStyle(int pat) {
        this.shape.setLineStyle(pat);
        this.linePath.setLineStyle(pat);
    }

    public void setPaintMode(int op) {
        this.shape.setPaintMode(op);
        this.linePath.setPaintMode(op);
    }

    public void setFillColor(ColorSpec c) {
        // The fill color is set only on the shape, not on the separator.
        this.shape.setFillColor(c);
    }
}
