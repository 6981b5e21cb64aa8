/*
 * Abstract figure that holds a rectangle in model coordinates and pushes it, after transformation,
 * onto an owning ColorPalette component. updateLayout applies any child layouts to the transform
 * and maps the top-left corner through its matrix. It then rounds position and size to whole
 * pixels, sets the owner's bounds and asks the canvas to refresh the owner.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public abstract class NodeFigure extends BaseFigure {
    public ColorPalette owner;
    public double x;
    public double y;
    public double width;
    public double height;
    /**
     * A reused scratch point, so updateLayout allocates nothing on each pass.
     */
    private Pnt2d tempPoint = new Pnt2d();

    public NodeFigure() {
        this(null, 0.0, 0.0, 0.0, 0.0);
    }

    public NodeFigure(ColorPalette window, double x, double y, double width, double height) {
        setOwner(window);
        setBounds(x, y, width, height);
    }

    public void setOwner(ColorPalette colorPalette) {
        owner = colorPalette;
    }

    public ColorPalette getOwner() {
        return owner;
    }

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void afterLayout() {}

    public void updateLayout(LayoutContext context) {
        // The updating flag ends false when the figure is detached, and stays true when the canvas
        // is not yet ready.
        updating = false;
        if (attached) {
            updating = true;
            if (!context.canvas.isReady()) {
                return;
            }

            TransformContext transformContext = context.getTransform();
            ChildLayout childLayout = null;
            int k = childLayouts.size();
            if (k > 0) {
                childLayout = (ChildLayout) childLayouts.get(0);
                // The first child layout brackets the pass: begin runs before all the apply calls,
                // and end runs after the corner is transformed.
                childLayout.begin(transformContext);
                for (int i = 0; i < k; i++) {
                    ChildLayout childLayout2 = (ChildLayout) childLayouts.get(i);
                    childLayout2.apply(transformContext);
                }
            }
            tempPoint.set(x, y);
            transformContext.getMatrix().transform(tempPoint, tempPoint);
            if (childLayout != null) {
                childLayout.end(transformContext);
            }
            int left = (int) Math.round(tempPoint.x);
            int top = (int) Math.round(tempPoint.y);
            // Only the corner goes through the matrix; width and height are rounded as given, so
            // 20.5 becomes 21.
            int _width = (int) Math.round(width);
            int _height = (int) Math.round(height);
            owner.setBounds(left, top, _width, _height);
            context.canvas.refresh(owner);
        }
    }
}
