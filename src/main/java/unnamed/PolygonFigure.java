/*
 * Polygon figure whose setPoints turns a vertex array into a closed path and refreshes the shape.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * 多角形フィギュアを表します。<br>
 */
public class PolygonFigure extends ShapeFigure {

    //================================================================
    // Constructor
    //================================================================

    /**
     * 多角形フィギュアを構築します。<br>
     */
    public PolygonFigure() {
        super();
    }

    /**
     * 多角形フィギュアを構築します。<br>
     *
     * @param points 多角形を構成する頂点座標の配列
     */
    public PolygonFigure(Pnt2d[] points) {
        super(points);
    }

    //================================================================
    // Public Method
    //================================================================

    /**
     * 多角形を構成する頂点座標の配列を設定します。<br>
     *
     */
    public void setPoints(Pnt2d[] points) {
        pathDirty = true;
        path.reset();

        // A null or empty array leaves the path reset and empty. The loop runs one step past the
        // last vertex so that i % length wraps to vertex 0 and closes the outline; for three
        // points it draws to p1, p2, then back to p0.
        if (points != null && points.length > 0) {
            path.moveTo((float) points[0].x, (float) points[0].y);
            for (int i = 1; i <= points.length; i++) {
                path.lineTo((float) points[i % points.length].x,
                            (float) points[i % points.length].y);
            }
        }

        this.points = points;

        updateShape();
    }

    /**
     * 多角形フィギュアのコピーを返します。<br>
     * 親ノード、子ノードは含みません。 <br>
     *
     */
    public Figure copy() {
        // Only the points and the line width are carried over, and the new figure is built from
        // the same array reference.
        ShapeFigure result = new PolygonFigure(points);
        result.setLineWidth(lineWidth);
        return result;
    }

}
