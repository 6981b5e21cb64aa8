package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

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
        // A width of 0 or less counts as not set.
        return width > 0 ? width : 1;
    }

    /**
     * @return the kind of the edge's line (style "line.type"): "bezier", "linear", "sharpBezier"
     *     or "sharpLinear"; "bezier" when it is not set
     */
    public static String getLineType(IMMEdgePresentation edge) {
        String type = StyleUtil.getLineTypeWithAuto(edge);
        // Only null falls back; any other string is returned as it is, even one not among the four
        // kinds.
        return type == null ? "bezier" : type;
    }

    /**
     * @return the color of the edge (style "line.color"), black when it is not set
     */
    public static ColorSpec getColor(IMMEdgePresentation edge) {
        ColorSpec color = StyleUtil.getLineColorValue(edge);
        // Makes a new ColorTheme on every call when no color is set.
        return color == null ? new ColorTheme(Color.BLACK) : color;
    }

    /**
     * Returns how the topics of a mind map are arranged around its root (the root's style
     * "layout"): "left_and_right" puts new topics of the root on both sides in turn, any other
     * value on the right only. "left_and_right" when it is not set.
     *
     * @param root the root topic of the mind map
     */
    public static String getLayoutStyle(IMMTopicPresentation root) {
        String style = StyleUtil.getStyleString(root, "layout");
        // An empty string counts as not set, as null does.
        return style == null || style.length() == 0 ? "left_and_right" : style;
    }
}
