package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A shape part of a figure with a bounding box: a rectangle (with rounded corners when it has a
 * corner radius). Other shapes (lines, curves, labels) extend it and give their own outline.
 *
 * What is painted follows the draw style, a set of bits: 1 the fill, 2 the outline, 4 a shadow
 * under the fill. The shape is filled when it is set filled, or, with fill mode 2, whenever it
 * has a fill color. The outline follows the line style (0 none, 1 dotted, 3 dashed, any other
 * value solid) and is left out for a line width of 0; line type 3 draws the left and right sides
 * twice, as for an active class.
 */
public class DrawableShape extends StyledFigure {

    /** The left, top, width and height of the bounding box. */
    public double x;

    public double y;

    public double width;

    public double height;

    /** The state of the handle operation this shape took part in last, for the resize mode. */
    public int previousState = 0;

    /** The state all handles shared when this shape was made, for the resize mode. */
    public int previousCurrentState = 0;

    private boolean filled = false;

    private int fillMode = 0;

    /**
     * Default 2 draws a solid line.
     */
    private int lineStyle = 2;

    /**
     * Default 2: a single outline.
     */
    private int lineType = 2;

    /**
     * Default 3: fill and outline, no shadow.
     */
    private int drawStyle = 3;

    private double cornerRadius = 0.0;

    private boolean resizable = false;

    /**
     * Default 1: plain edges.
     */
    private int paintMode = 1;

    private int shapeType = 0;

    /** The length of an arc of a cloud's outline. */
    private static final double CLOUD_ARC = 20.0;

    /**
     * Default 1: hit anywhere inside.
     */
    private int hitMode = 1;

    private float rotation = 0.0f;

    private int alignment = 0;

    /**
     * Default 7: all four sides.
     */
    private int borderSides = 7;

    public DrawableShape() {
        this(0.0, 0.0, 0.0, 0.0);
    }

    public DrawableShape(Rectangle2d rect) {
        this(rect.x, rect.y, rect.width, rect.height);
    }

    public DrawableShape(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Without a fill color of its own a shape is filled from palette entry 1, white.
        strokeIndex = 1;
    }

    // ------------------------------------------------------------------------------------------
    // Geometry

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Sets the box; the listeners hear of the move from the old top left corner.
     */
    public void setBounds(double x, double y, double width, double height) {
        // The delta is measured from the old corner, so a change of size alone reports 0, 0.
        double dx = x - this.x;
        double dy = y - this.y;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        fireChange(dx, dy);
    }

    public void setBounds(Rectangle2d rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    public void setLocation(double x, double y) {
        setBounds(x, y, width, height);
    }

    public void setLocation(Pnt2d p) {
        setLocation(p.x, p.y);
    }

    /**
     * The position of a shape is the top left corner of its box: the box moves there.
     */
    public void setPosition(double x, double y) {
        setLocation(x, y);
        super.setPosition(x, y);
    }

    public void setWidth(double width) {
        setBounds(x, y, width, height);
    }

    public void setHeight(double height) {
        setBounds(x, y, width, height);
    }

    public void moveBy(double dx, double dy) {
        setBounds(x + dx, y + dy, width, height);
        super.moveBy(dx, dy);
    }

    public Rectangle2d getBounds() {
        Rectangle2d r = new Rectangle2d(x, y, width, height);
        // The children's bounds widen the box when there are any.
        Rectangle2d children = super.getBounds();
        if (children != null) {
            r.add(children);
        }
        return r;
    }

    /**
     * @return true when the outline or the inside of the shape meets the rectangle; an empty
     *     rectangle (a point) meets it when it lies on or in it
     */
    public boolean intersects(Rectangle2d rect) {
        int n = getShapeCount();
        for (int i = 0; i < n; i++) {
            Shape s = getShape(i);
            // An empty rectangle has no area to intersect, so a point is tested with contains.
            boolean hit = rect.isEmpty() ? s.contains(rect.x, rect.y) : s.intersects(rect);
            if (hit) {
                return true;
            }
        }
        return false;
    }

    /**
     * A shape is hit as its hit mode says, or where one of its visible children lies.
     */
    public boolean hitTest(Rectangle2d rect) {
        boolean own;
        if (hitMode == 0 || getShapeCount() == 0) {
            own = false;
        } else if (hitMode == 2) {
            // The band is the outline widened to the line width (at least 1) plus 6. For line
            // width 1 it reaches 3.5 either side of the outline. Only shape 0 counts.
            Shape band = new BasicStroke(Math.max(lineWidth, 1.0f) + 6.0f)
                .createStrokedShape(getShape(0));
            own = rect.isEmpty() ? band.contains(rect.x, rect.y) : band.intersects(rect);
        } else {
            own = intersects(rect);
        }
        return own || super.hitTest(rect);
    }

    /**
     * @param hitMode 0 never hit, 2 hit on the outline only, any other value hit inside
     */
    public void setHitMode(int hitMode) {
        this.hitMode = hitMode;
    }

    /**
     * The handle points: the four corners, counter-clockwise from the top left (top left, bottom
     * left, bottom right, top right), so that the handle opposite handle i is handle (i + 2) % 4,
     * as the resize mode takes them.
     */
    public Pnt2d[] getPoints() {
        return new Pnt2d[] {
            new Pnt2d(x, y), new Pnt2d(x, y + height), new Pnt2d(x + width, y + height),
            new Pnt2d(x + width, y) };
    }

    // ------------------------------------------------------------------------------------------
    // Look

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        setModified(true);
    }

    /**
     * @param fillMode 2 to fill whenever a fill color is set; 0 to follow setFilled
     */
    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
        setModified(true);
    }

    /**
     * @param lineStyle 0 none, 1 dotted, 3 dashed, any other value solid
     */
    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
        setModified(true);
    }

    /**
     * @param lineType 3 for doubled left and right sides, any other value for a single outline
     */
    public void setLineType(int lineType) {
        this.lineType = lineType;
        setModified(true);
    }

    /**
     * @param drawStyle bits: 1 fill, 2 outline, 4 shadow
     */
    public void setDrawStyle(int drawStyle) {
        this.drawStyle = drawStyle;
        setModified(true);
    }

    /**
     * @param paintMode 2 to smooth the edges of the lines (antialiasing), any other value for
     *     plain edges
     */
    public void setPaintMode(int paintMode) {
        this.paintMode = paintMode;
        setModified(true);
    }

    /**
     * @param shapeType 1 for an ellipse in the box, 2 for a diamond touching the middles of its
     *     sides, 3 for a cloud of arcs bulging out of its sides, any other value for the box
     *     itself
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        setModified(true);
    }

    /**
     * @param alignment 2 to keep the outline inside the box, any other value to centre it on
     *     the border
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        setModified(true);
    }

    /**
     * @param sides which sides of the box's outline are drawn: bit 1 the top, 2 the bottom, 4
     *     the left and right; 7 all
     */
    public void setBorderSides(int sides) {
        this.borderSides = sides;
        setModified(true);
    }

    /**
     * @param degrees how far the shape is turned clockwise about the centre of its box
     */
    public void setRotation(float degrees) {
        rotation = degrees;
        setModified(true);
    }

    public void setCornerRadius(double radius) {
        this.cornerRadius = radius;
        setModified(true);
    }

    public boolean isResizable() {
        return resizable;
    }

    /**
     * Whether the user may change the size through the handles.
     */
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    /**
     * Hangs a mark of another shape on this one as the range says.
     */
    public void setAnchor(AnchorRange range) {
        anchor = range.getAnchor();
        offset = range.getOffset();
    }

    /**
     * A filled shape is painted with its fill.
     */
    public boolean isHighlighted() {
        return filled || (fillMode == 2 && fillColor != null);
    }

    /**
     * Selecting a shape shows its handles.
     */
    public void setSelected(boolean selected) {
        boolean was = isSelected();
        // An unselectable shape stays unselected; the active state follows only on a real change.
        super.setSelected(selected && isSelectable());
        if (was != isSelected()) {
            setActive(isSelected());
        }
        setModified(true);
    }

    public BasicStroke getStroke() {
        // BasicStroke rejects a negative width, so the width is clamped to 0.
        float w = Math.max(lineWidth, 0.0f);
        if (lineStyle == 1) {
            // Dots are 1 on and 2 off; the dashes below are 6 on and 4 off, in line units.
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
                new float[] {1.0f, 2.0f}, 0.0f);
        } else if (lineStyle == 3) {
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
                new float[] {6.0f, 4.0f}, 0.0f);
        }
        return new BasicStroke(w);
    }

    public int getShapeCount() {
        // Never 0: line type 3 adds the two inner sides.
        return lineType == 3 ? 3 : 1;
    }

    /**
     * Shape 0 is the box; with line type 3, shapes 1 and 2 are the inner left and right sides.
     */
    public Shape getShape(int index) {
        Shape s = getOwnShape(index);
        // An unrotated shape keeps its own class, so the Rectangle2D checks in drawShapes (zero
        // size, alignment, border sides) apply to it. A rotated box is no longer a Rectangle2D and
        // is drawn whole.
        if (rotation == 0.0f) {
            return s;
        }
        // Every shape, the inner sides included, turns about the box centre.
        return java.awt.geom.AffineTransform.getRotateInstance(Math.toRadians(rotation),
            x + width / 2, y + height / 2).createTransformedShape(s);
    }

    /*
     * The shape before the rotation.
     */
    private Shape getOwnShape(int index) {
        if (index == 1) {
            // The inner sides lie 3 units inside the left and right edges.
            return new Line2D.Double(x + 3, y, x + 3, y + height);
        } else if (index == 2) {
            return new Line2D.Double(x + width - 3, y, x + width - 3, y + height);
        }
        if (shapeType == 1) {
            return new Ellipse2D.Double(x, y, width, height);
        }
        if (shapeType == 2) {
            Path2D.Double diamond = new Path2D.Double();
            diamond.moveTo(x + width / 2, y);
            diamond.lineTo(x + width, y + height / 2);
            diamond.lineTo(x + width / 2, y + height);
            diamond.lineTo(x, y + height / 2);
            diamond.closePath();
            return diamond;
        }
        if (shapeType == 3) {
            return getCloud();
        }
        if (cornerRadius > 0.0) {
            // RoundRectangle2D takes the arc's width and height, the diameter: radius 5 gives 10.
            // A rounded box is not a Rectangle2D, so alignment and border sides do not apply to
            // it.
            return new RoundRectangle2D.Double(x, y, width, height, cornerRadius * 2,
                cornerRadius * 2);
        }
        return new Rectangle2D.Double(x, y, width, height);
    }

    /*
     * Arcs about CLOUD_ARC long along each side of the box, each bulging half as far out.
     */
    private Shape getCloud() {
        // Arcs per side, at least 1 so a small or empty box never divides by zero. Example: width
        // 100 and height 50 give 5 arcs of 20 across and 3 arcs of about 16.7 down (2.5 rounds
        // up).
        int across = Math.max(1, (int) Math.round(width / CLOUD_ARC));
        int down = Math.max(1, (int) Math.round(height / CLOUD_ARC));
        double dx = width / across;
        double dy = height / down;
        // A control point 10 beyond the side puts the arc's peak 5 out, halfway to it.
        double bulge = CLOUD_ARC / 2;
        Path2D.Double cloud = new Path2D.Double();
        // Drawn clockwise from the top left: top, right, bottom, then left, with each control
        // point outside the box.
        cloud.moveTo(x, y);
        for (int i = 0; i < across; i++) {
            cloud.quadTo(x + (i + 0.5) * dx, y - bulge, x + (i + 1) * dx, y);
        }
        for (int i = 0; i < down; i++) {
            cloud.quadTo(x + width + bulge, y + (i + 0.5) * dy, x + width, y + (i + 1) * dy);
        }
        for (int i = 0; i < across; i++) {
            cloud.quadTo(x + width - (i + 0.5) * dx, y + height + bulge,
                x + width - (i + 1) * dx, y + height);
        }
        for (int i = 0; i < down; i++) {
            cloud.quadTo(x - bulge, y + height - (i + 0.5) * dy, x, y + height - (i + 1) * dy);
        }
        cloud.closePath();
        return cloud;
    }

    /**
     * Paints the shadow, the fill and the outline the draw style asks for.
     */
    public void drawShapes(DrawingContext g, ColorSpec strokePaint, ColorSpec fillPaint) {
        int n = getShapeCount();
        if (n == 0) {
            return;
        }
        // The hint stays set on g after this call.
        if (paintMode == 2) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        Shape body = getShape(0);
        if (body instanceof Rectangle2D && ((Rectangle2D) body).getWidth() == 0
                && ((Rectangle2D) body).getHeight() == 0) {
            return; // a rectangle of no size is hidden (the drop target's highlight)
        }
        // The shadow comes first, then the fill, then the outline, so each covers the one before.
        // The shadow is the body shifted 3 right and 3 down in translucent black, drawn only for a
        // filled shape.
        if ((drawStyle & 4) != 0 && isHighlighted()) {
            g.setPaint(new ColorTheme(new Color(0, 0, 0, 60)));
            g.fill(java.awt.geom.AffineTransform.getTranslateInstance(3, 3)
                .createTransformedShape(body));
        }
        // Lines have nothing to fill.
        if ((drawStyle & 1) != 0 && isHighlighted() && !isOpen(body)) {
            g.setPaint(fillPaint);
            g.fill(body);
        }
        // A line width of 0 or line style 0 draws no outline at all, the inner sides included.
        if ((drawStyle & 2) != 0 && lineWidth > 0.0f && lineStyle != 0) {
            g.setStroke(getStroke());
            g.setPaint(strokePaint);
            for (int i = 0; i < n; i++) {
                Shape s = getShape(i);
                if (i == 0 && alignment == 2 && s instanceof Rectangle2D) {
                    // The stroke is centred on its path, so an inset of half the width keeps it
                    // inside the box. Line width 4 on a box 100 wide draws at x + 2 with width 96,
                    // covering x to x + 100. The size stops at 0 when the line is wider than the
                    // box.
                    double inset = lineWidth / 2.0;
                    s = new Rectangle2D.Double(x + inset, y + inset,
                        Math.max(0.0, width - lineWidth), Math.max(0.0, height - lineWidth));
                }
                // Only the box follows the border sides; the inner sides are always drawn whole.
                if (i == 0 && borderSides != 7 && s instanceof Rectangle2D) {
                    drawSides(g, ((Rectangle2D) s).getBounds2D());
                } else {
                    g.draw(s);
                }
            }
        }
    }

    /*
     * Draws the sides of the box the border sides ask for.
     */
    private void drawSides(DrawingContext g, Rectangle2D r) {
        if ((borderSides & 1) != 0) {
            g.draw(new Line2D.Double(r.getMinX(), r.getMinY(), r.getMaxX(), r.getMinY()));
        }
        if ((borderSides & 2) != 0) {
            g.draw(new Line2D.Double(r.getMinX(), r.getMaxY(), r.getMaxX(), r.getMaxY()));
        }
        // Bit 4 covers the left and right sides together.
        if ((borderSides & 4) != 0) {
            g.draw(new Line2D.Double(r.getMinX(), r.getMinY(), r.getMinX(), r.getMaxY()));
            g.draw(new Line2D.Double(r.getMaxX(), r.getMinY(), r.getMaxX(), r.getMaxY()));
        }
    }

    /*
     * Lines have no inside to fill.
     */
    private static boolean isOpen(Shape s) {
        return s instanceof Line2D;
    }
}
