package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;

import java.awt.Color;

/**
 * Reads how the edges of a mind map are drawn from their style.
 */
public class EdgeUtil {

    /**
     * @return the width of the edge's line (style "line.width"), 1 when it is not set
     */
    public static int getLineWidth(IMMEdgePresentation edge) {
        int width = StyleUtil.getLineWidth(edge);
        return width > 0 ? width : 1;
    }

    /**
     * @return the kind of the edge's line (style "line.type"): "bezier", "linear", "sharpBezier"
     *     or "sharpLinear"; "bezier" when it is not set
     */
    public static String getLineType(IMMEdgePresentation edge) {
        String type = StyleUtil.getLineTypeWithAuto(edge);
        return type == null ? "bezier" : type;
    }

    /**
     * @return the color of the edge (style "line.color"), black when it is not set
     */
    public static ColorSpec getColor(IMMEdgePresentation edge) {
        ColorSpec color = StyleUtil.getLineColorValue(edge);
        return color == null ? new ColorTheme(Color.BLACK) : color;
    }
}
