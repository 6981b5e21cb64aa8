/*
 * Draws one diagram edge as a child shape chosen by the edge's line type: "bezier" and "linear"
 * use a single Bezier shape, while "sharpBezier" and "sharpLinear" use a filled shape bounded by
 * two Bezier curves. updateShape builds both shapes once, from the edge's two end points and its
 * source and target inclinations. refreshGeometry later moves their control points. Only the shape
 * held in currentShape is attached as child and listener at a time, so every switch first detaches
 * the old one. The figure's selection reaches that shape through getSelectionPart and selectPart.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.Observable;

public class EdgeFigure extends ThemeManager {

    /**
     * Both shapes survive line-type changes; currentShape points at one of them, or is null until
     * updateShape has once found two points.
     */
    private BezierShape currentShape, bezierShape;
    private SharpBezierShape sharpShape;

    public EdgeFigure(IMMEdgePresentation edge) {
        super();
        // The edge is stored as the presentation inside the user data, and every other method
        // reads it back from there.
        setUserData(new NodeUserData(null, edge));
        setDepth(edge.getDepth());
        // updateShape builds and attaches the child; refreshGeometry then runs it again and sets
        // the real control points, line width and visibility.
        updateShape();
        refreshGeometry();
    }

    /**
     * Selecting the figure selects its line too (getSelectionPart).
     */
    @Override
	public void setSelected(boolean bselect) {
        // Unselectable figures ignore the call, and an unchanged state returns before listeners
        // are notified.
        if (!isSelectable()) return;
        if (isSelected() == bselect) return;
        super.setSelected(bselect);
        notifySelection(bselect);
    }

    /**
     * @return the line shown now, selected with the figure, the part the popups count among the
     *     selected parts of a multi-selection
     */
    protected ActionNode getSelectionPart() {
        return currentShape;
    }
    
	public void onStateChanged(SelectionStateEvent theEvent) {
        boolean newState = theEvent.isSelected();
    	if(isSelected() == newState) {
    		return;
    	}
    	setSelected(newState);
    }

    public void updateShape() {
        IMMEdgePresentation edge = (IMMEdgePresentation) ((NodeUserData) getUserData()).getPresentation();
        int depth = edge.getDepth();
        Pnt2d[] bezier = new Pnt2d[4];

        Pnt2d[] points = edge.getPoints();
        // With fewer than two points there is no segment, so nothing is built and currentShape
        // stays as it was.
        if (points == null || points.length < 2) {
            return;
        }

        if (bezierShape == null) {
            bezier[0] = points[0];
            // The inclinations serve as inner control points, so the curve leaves points[0] and
            // reaches points[1] along them.
            bezier[1] = edge.getSourceInclination();
            bezier[2] = edge.getTargetInclination();
            bezier[3] = points[1];
            bezierShape = new BezierShape(
                    bezier[0].x, bezier[0].y, bezier[1].x, bezier[1].y,
                    bezier[2].x, bezier[2].y, bezier[3].x, bezier[3].y);
            bezierShape.setFlags(1 | 0x100);
            bezierShape.setDepth(depth-1);
            bezierShape.setLineWidth(EdgeUtil.getLineWidth(edge));
            bezierShape.setUserData(getUserData());
            bezierShape.setSelectable(true);
            bezierShape.setAntialiased(true);
            bezierShape.setFixed(true);
            bezierShape.setElement(this);
        }

        if (sharpShape == null) {
            // The first outline of the sharp shape is offset to the right by the line width at its
            // two source-side points; refreshGeometry recomputes this offset from the edge's
            // direction.
            int pictureGap = EdgeUtil.getLineWidth(edge);
            int addGap = 0;
            bezier[0] = points[0];
            bezier[1] = edge.getSourceInclination();
            bezier[2] = edge.getTargetInclination();
            bezier[3] = points[1];
            sharpShape = new SharpBezierShape(
                    bezier[0].x, bezier[0].y, bezier[1].x, bezier[1].y,
                    bezier[2].x, bezier[2].y, bezier[3].x, bezier[3].y,
                    bezier[0].x + pictureGap, bezier[0].y,
                    bezier[1].x + pictureGap, bezier[1].y,
                    bezier[2].x + addGap, bezier[2].y,
                    bezier[3].x, bezier[3].y);
            sharpShape.setFlags(1 | 0x100);
            sharpShape.setDepth(depth-1);
            sharpShape.setLineWidth(EdgeUtil.getLineWidth(edge));
            sharpShape.setUserData(getUserData());
            sharpShape.setSelectable(true);
            sharpShape.setAntialiased(true);
            sharpShape.setFixed(true);
            sharpShape.setFilled(true);
            sharpShape.setElement(this);
        }

        // The old child is detached before the new one is chosen, so a type change never leaves
        // both shapes attached.
        if (currentShape != null) {
            removeChild(currentShape);
            removeListener(currentShape);
        }
        // "linear" shares bezierShape and "sharpLinear" shares sharpShape; a type outside these
        // four leaves currentShape as it was, and it is attached again.
        if (EdgeUtil.getLineType(edge).equals("bezier")) {
            currentShape = bezierShape;
        } else if (EdgeUtil.getLineType(edge).equals("linear")) {
            currentShape = bezierShape;
        } else if (EdgeUtil.getLineType(edge).equals("sharpBezier")) {
            currentShape = sharpShape;
        } else if (EdgeUtil.getLineType(edge).equals("sharpLinear")) {
            currentShape = sharpShape;
        }
        addChild(currentShape, true);
        addListener(currentShape);
        selectPart(isSelected());
        setDrawStyle(2);
        applyShapeStyle();
        finishUpdate();
    }

    public void onLayoutChanged() {
    }

    public void applyShapeStyle() {
        IMMEdgePresentation edge = (IMMEdgePresentation) ((NodeUserData) getUserData()).getPresentation();

        // Fill and line get the same edge color, so the area between the sharp shape's two curves
        // matches its outline.
        currentShape.setBorderMode(2);
        currentShape.setPaintMode(2);
        currentShape.setLineStyle(7);

        currentShape.setFillColor(EdgeUtil.getColor(edge));
        currentShape.setLineColor(EdgeUtil.getColor(edge));
    }
    
    public void finishUpdate() {
        currentShape.setDrawStyle(3);
    }
    
    @Override
	public void update(Observable o, Object arg) {
        IMMEdgePresentation edge = (IMMEdgePresentation) ((NodeUserData) getUserData()).getPresentation();
        // Notifications for an edge that is no longer valid are ignored, and the last drawn
        // geometry stays.
        if (!edge.isValid()) return;
        refreshGeometry();
    }

    public void refreshGeometry() {
        IMMEdgePresentation edge = (IMMEdgePresentation) ((NodeUserData) getUserData()).getPresentation();

        Pnt2d[] points = edge.getPoints();
        // An edge without a diagram or with fewer than two points is left untouched, including its
        // shapes and visibility.
        if (edge.getDiagram() == null
                || points == null || points.length < 2) return;

        // Depth is read from the edge again and passed down to the child before updateShape
        // reattaches it.
        setDepth(edge.getDepth());
        updateDepth();

        updateShape();
        onLayoutChanged();

        Pnt2d[] bezier = new Pnt2d[4];
        removeChild(currentShape);
        removeListener(currentShape);

        IMMEdgePresentation theEdge = edge;
        if (EdgeUtil.getLineType(theEdge).equals("bezier")
                || EdgeUtil.getLineType(theEdge).equals("linear")) {
            bezier[0] = points[0];
            bezier[1] = edge.getSourceInclination();
            bezier[2] = edge.getTargetInclination();
            bezier[3] = points[1];
            bezierShape.setCurve(
                    bezier[0].x, bezier[0].y,
                    bezier[1].x, bezier[1].y,
                    bezier[2].x, bezier[2].y,
                    bezier[3].x, bezier[3].y);
            currentShape = bezierShape;
        } else if (EdgeUtil.getLineType(theEdge).equals("sharpBezier")
                || EdgeUtil.getLineType(theEdge).equals("sharpLinear")) {
            // The gap between the two outlines equals the line width. For "sharpBezier" the third
            // control point moves by half of it, for "sharpLinear" it stays put, and the end point
            // never moves, so both outlines meet at the target.
            int pictureGap = EdgeUtil.getLineWidth(theEdge);
            int addGap = 0;
            if (EdgeUtil.getLineType(theEdge).equals("sharpBezier")) {
                addGap = pictureGap / 2;
            }

            bezier[0] = points[0];
            bezier[1] = edge.getSourceInclination();
            bezier[2] = edge.getTargetInclination();
            bezier[3] = points[1];

            // Endpoints less than one line width apart in y get the second outline offset in +y.
            // Otherwise the offset goes left when the source is left of the target, and right when
            // it is not. Example: width 4, sharpBezier, points (0,0) and (100,50). 50 is not below
            // 4 and 0 < 100, so the first two points move 4 left and the third moves 2 left.
            if (Math.abs(points[0].y - points[1].y) < pictureGap) {
                sharpShape.setCurve(
                        bezier[0].x, bezier[0].y,
                        bezier[1].x, bezier[1].y,
                        bezier[2].x, bezier[2].y,
                        bezier[3].x, bezier[3].y);
                sharpShape.setSecondCurve(
                        bezier[0].x, bezier[0].y + pictureGap,
                        bezier[1].x, bezier[1].y + pictureGap,
                        bezier[2].x, bezier[2].y + addGap,
                        bezier[3].x, bezier[3].y);
            } else if (points[0].x < points[1].x) {
                sharpShape.setSecondCurve(
                        bezier[0].x - pictureGap, bezier[0].y,
                        bezier[1].x - pictureGap, bezier[1].y,
                        bezier[2].x - addGap, bezier[2].y,
                        bezier[3].x, bezier[3].y);
                sharpShape.setCurve(
                        bezier[0].x, bezier[0].y,
                        bezier[1].x, bezier[1].y,
                        bezier[2].x, bezier[2].y,
                        bezier[3].x, bezier[3].y);
            } else {
                sharpShape.setCurve(
                        bezier[0].x, bezier[0].y,
                        bezier[1].x, bezier[1].y,
                        bezier[2].x, bezier[2].y,
                        bezier[3].x, bezier[3].y);
                sharpShape.setSecondCurve(
                        bezier[0].x + pictureGap, bezier[0].y,
                        bezier[1].x + pictureGap, bezier[1].y,
                        bezier[2].x + addGap, bezier[2].y,
                        bezier[3].x, bezier[3].y);
            }
            currentShape = sharpShape;
        }

        addChild(currentShape, true);
        addListener(currentShape);
        selectPart(isSelected());
        setDrawStyle(2);

        // hide the edge when its parent topic is folded.
		currentShape.setLineWidth(EdgeUtil.getLineWidth(theEdge));
		// Without a parent topic the shape keeps whatever visibility it had.
		IMMTopicPresentation parent = theEdge.getParentTopic();
		if (parent != null) {
			currentShape.setVisible(!parent.isParentFolded());
		}
    }

    public void updateDepth() {
        int depth = getDepth();
        currentShape.setDepth(depth-1);
    }

    public boolean hitTest(Rectangle2d hitRect) {
        // An empty hit rectangle counts as a hit. Otherwise only the attached shape is tested, and
        // a figure without one is never hit.
        if (hitRect.isEmpty()) {
            return true;
        }
        if (currentShape == null) {
            return false;
        }
        if (currentShape.intersects(hitRect)) {
            return true;
        }
        return false;

    }
}
