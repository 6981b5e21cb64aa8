/*
 * Base figure that keeps position, palette indexes, colours, opacity and selection state, and
 * paints itself through decorators, children and subclass-supplied shapes. draw lets the
 * decorators prepare the context, paints the children below the figure's depth, then the shapes
 * with a stroke and an optional fill, then the remaining children. Activation adds a selection
 * mark and resize handles depending on the flag bits, and moving the figure rebuilds them through
 * refreshSelection. Subclasses supply shapes, points, stroke, highlight and selection figure; the
 * base versions supply none.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public abstract class StyledFigure extends ActionNode {
    public double posX = 0;
    public double posY = 0;
    /**
     * Indexes into the palette passed in each DrawRequest; an index is used only when the matching
     * colour field below is null.
     */
    public int fillIndex = 0;
    public int strokeIndex = 0;
    /**
     * When set, these colours take the place of the palette entries; they are set through the
     * ColorSpec setters.
     */
    public Color fillColor;
    public Color lineColor;
    public float lineWidth = 1.0f;
    public float alpha = 1.0f;
    public int strokeStyle = 0;
    public boolean hasHandles;
    public int handleSize = 0;
    public float handleOpacity = 0.5f;
    public boolean selected = false;
    public Rectangle2d bounds = null;
    public boolean visible = true;

    public void setPosition(Pnt2d pos) {
        setPosition(pos.x, pos.y);
    }

    public void setPosition(double x, double y) {
        posX = x;
        posY = y;
        refreshSelection();
    }

    public void refreshSelection() {
        // If any child is a selection mark, the figure is deactivated and reactivated, which
        // removes the old marks and adds new ones at the new position; without marks nothing
        // changes.
        for (int i = 0, n = children.size(); i < n; ++i) {
            ActionNode item = ((ActionNode) children.get(i));
            if (item.handleType == ResizeHandle.SELECTION_MARK) {
                setActive(false);
                setActive(true);
                break;
            }
        }
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public void setFillIndex(int c) {
        fillIndex = c;
    }

    public void setStrokeIndex(int c) {
        strokeIndex = c;
    }

    public void setStrokeStyle(int s) {
        strokeStyle = s;
    }

    public void setHandleSize(int handleSize) {
        this.handleSize = handleSize;
    }

    public void setLineWidth(float w) {
        lineWidth = w;
    }

    public void setAlpha(float x) {
        alpha = x;
    }

    public void draw(DrawRequest f) {
        // drawn is reset here and set to true only once the shape pass has run.
        drawn = false;

        // While clipping, selection marks skip drawing. A figure that isn't drawable, or gets no
        // palette, draws nothing, its children included.
        if (f.clipping && handleType == ResizeHandle.SELECTION_MARK) {
            return;
        }

        if (!drawable || f.colors == null) {
            return;
        }

        DrawingContext g = f.createGraphics();
        int decoratorCount = decorators.size();

        Decorator first = null;
        // The first decorator attaches to the context and is detached at the end; every decorator,
        // the first included, then applies its setting.
        if (decoratorCount > 0) {
            first = ((Decorator) decorators.get(0));
            first.attach(g);
            for (int i = 0; i < decoratorCount; i++) {
                Decorator d = ((Decorator) decorators.get(i));
                d.apply(g);
            }
        }

        // The children are split by depth relative to this figure: those before the split index
        // draw beneath the shape, and the rest draw on top.
        int z = findSplit(children, depth);
        drawRange(f, 0, z);

        ColorSpec strokePaint = null;
        ColorSpec fillPaint = null;

        // Without lineColor, the stroke uses the palette entry at fillIndex; without fillColor,
        // the fill uses the entry at strokeIndex. Each paint is combined with lineWidth and alpha.
        if (lineColor != null) {
            strokePaint = GraphicsFactory.getInstance().createColorGraphic(
                    lineColor);
        } else {
            strokePaint = GraphicsFactory.getInstance().createAlphaGraphic(
                    f.colors[fillIndex], lineWidth, alpha);
        }

        if (fillColor != null) {
            fillPaint = GraphicsFactory.getInstance().createAlphaGraphic(
                    GraphicsFactory.getInstance().createColorGraphic(fillColor),
                    lineWidth, alpha);
        } else {
            fillPaint = GraphicsFactory.getInstance().createAlphaGraphic(
                    f.colors[strokeIndex], lineWidth, alpha);
        }

        if (f.clipEnabled) {
            g.setStroke(f.owner.getStroke());
        }

        // Alpha 0 skips the shapes, but the figure still counts as drawn and the upper children
        // are still drawn.
        if (!(alpha == 0.0f)) {
            drawShapes(g, strokePaint, fillPaint);
        }

        drawn = true;

        if (f.clipEnabled) {
            g.restore();
        }

        drawRange(f, z, children.size());

        if (first != null) {
            first.detach(g);
        }
    }

    private void drawRange(DrawRequest f, int start, int end) {
        for (int i = start; i < end; i++) {
            ActionNode node = (ActionNode) children.get(i);

            if (node.drawable) {
                node.draw(f);
            }
        }
    }

    public int getShapeCount() {
        return 0;
    }

    public Shape getShape(int index) {
        return null;
    }

    public void drawShapes(DrawingContext g, ColorSpec strokePaint,
            ColorSpec fillPaint) {
        // Each shape is stroked with getStroke and is filled first only when isHighlighted is
        // true; the antialiasing hint is read before each shape and restored after a rectangle.
        int n = getShapeCount();

        if (n > 0) {
            g.setStroke(this.getStroke());

            for (int i = 0; i < n; i++) {
                Shape shp = getShape(i);

                Object currentHint = g
                        .getRenderingHint(RenderingHints.KEY_ANTIALIASING);

                // Axis-aligned rectangles are drawn without antialiasing
                if (shp instanceof Rectangle2D) {
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_OFF);
                }

                if (isHighlighted()) {
                    g.setPaint(fillPaint);
                    g.fill(shp);
                }

                g.setPaint(strokePaint);
                g.draw(shp);

                if (shp instanceof Rectangle2D) {
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            currentHint);
                }
            }
        }
    }

    public BasicStroke getStroke() {
        return null;
    }

    public boolean isHighlighted() {
        return false;
    }

    public void setSelected(boolean s) {
        selected = s;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean hitTest(DrawingContext g, Rectangle rect) {
        // Returns before any decorator is attached, so this path needs no detach.
        if (!hitTestable)
            return false;
        Decorator first = null;
        int decoratorCount = this.decorators.size();
        if (decoratorCount > 0) {
            first = ((Decorator) decorators.get(0));
            first.attach(g);
            
            for (int i = 0; i < decoratorCount; i++) {
                Decorator d = (Decorator) decorators.get(i);
                d.apply(g);
            }
        }

        // For example, 0 by 0 becomes 1 by 1, 0 by 5 becomes 1 by 5, and 4 by 0 becomes 4 by 1.
        int w = rect.width;
        int h = rect.height;

        // Give zero-sized hit areas at least one pixel
        if (w == 0) {
            rect = new Rectangle(rect.x, rect.y, 1, (h == 0) ? 1 : h);
        } else if (h == 0) {
            rect = new Rectangle(rect.x, rect.y, w, 1);
        }

        // Own shapes are tested first, then the children in list order; each successful exit
        // detaches the first decorator before returning true.
        if (getShapeCount() > 0) {
            if (intersects(rect)) {
                if (first != null) {
                    first.detach(g);
                }
                return true;
            }
        }

        for (int i = 0, n = children.size(); i < n; i++) {
            ActionNode child = (ActionNode) children.get(i);

            if (child.hitTestable && child.hitTest(g, rect)) {
                if (first != null)
                    first.detach(g);
                return true;
            }
        }

        if (first != null) {
            first.detach(g);
        }

        return false;
    }

    private boolean intersects(Rectangle rect) {
        // Converts the rectangle to the geometry type and delegates to the hitTest overload for
        // it.
        Rectangle2d rect2D = new Rectangle2d(rect.x, rect.y, rect.width,
                rect.height);

        if (hitTest(rect2D)) {
            return true;
        }

        return false;
    }

    public Pnt2d[] getPoints() {
        return null;
    }

    public void setActive(boolean active) {
        super.setActive(active);

        if (active) {
            // Flag bit 2 adds a selection mark and bit 1 adds resize handles; deactivating removes
            // only the children tagged as selection marks.
            if ((flags & 2) != 0) {
                addSelectionFigure();
            }

            if ((flags & 1) != 0) {
                addHandleFigures();
            }
        } else {
            removeSelectionFigures();
        }
    }

    private void addHandleFigures() {
        // One handle is added per point from getPoints, and none when it returns null. Each handle
        // is offset by 3, so a point at (50, 40) gets a handle at (47, 37); it takes i as its
        // index and sits one depth below this figure.
        Pnt2d[] pos = getPoints();
        if (pos != null) {
            for (int i = 0; i < pos.length; ++i) {
                ResizeHandle handle = new ResizeHandle(pos[i].x - 3, pos[i].y
                        - 3, i);
                handle.setFillIndex(strokeStyle);

                if (hasHandles) {
                    handle.setFilled(true);
                    handle.setStrokeIndex(strokeStyle);
                }

                handle.setDepth(depth - 1);
                addChild(handle);
            }
        }
    }

    public DrawableShape createSelectionFigure() {
        return null;
    }

    public void addSelectionFigure() {
        // The mark sits one depth above this figure, follows its anchor and offset, and is tagged
        // SELECTION_MARK so that refreshSelection, draw and removeSelectionFigures can find it.
        // Its palette indexes come from handleSize and its opacity from handleOpacity.
        DrawableShape fig = createSelectionFigure();

        if (fig != null) {
            fig.setFillIndex(handleSize);
            fig.setStrokeIndex(handleSize);
            fig.setAlpha(handleOpacity);
            fig.setFilled(isHighlighted());
            fig.setEditable(false);
            fig.setResizable(false);
            fig.handleType = ResizeHandle.SELECTION_MARK;
            fig.setDepth(depth + 1);
            fig.setAnchor(new AnchorRange(this.anchor, this.offset));
            addChild(fig);
        }
    }

    private void removeSelectionFigures() {
        int i = 0;
        // i is not advanced after a removal, because the next child shifts into the same index.
        while (i < children.size()) {
            ActionNode a = ((ActionNode) children.get(i));

            if (a.handleType == ResizeHandle.SELECTION_MARK) {
                children.remove(a);
                continue;
            }

            i++;
        }
    }

    /**
     * @param color the fill color; null for none, as a style without a fill color gives
     */
    public void setFillColor(ColorSpec color) {
        fillColor = color == null ? null : color.getColor();
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(ColorSpec color) {
        // color must be non-null; unlike setFillColor, this setter has no null case.
        lineColor = color.getColor();
    }
}
