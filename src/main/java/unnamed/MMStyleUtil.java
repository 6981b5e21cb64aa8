package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Reads the styles of the parts of a mind map: how a topic and a boundary are outlined, and
 * whether a topic shows its boundary. A topic's outline is kept under the style key "shape", a
 * boundary's under "line.type" (as the edges' lines, set by the SetMM*Style commands), each read
 * through the presentation's own style, the diagram's default and the settings' default.
 */
public class MMStyleUtil {

    /** The style key of the outline of a topic or a boundary. */
    private static final String SHAPE_KEY = "shape";

    /** The style key of the outline of a boundary, as of the line of an edge. */
    private static final String LINE_TYPE_KEY = "line.type";

    /** The style key of a topic that is "false" while the topic's boundary is hidden. */
    private static final String BOUNDARY_VISIBLE_KEY = "boundary.visible";

    /** The outline a boundary has until one is set, as the boundary style command has it. */
    private static final String DEFAULT_BOUNDARY_STYLE = "cloud";

    /**
     * @return the outline of the topic: "line" (underlined) or "rounded_rectangle"; "" when no
     *     outline is set for it, its diagram or the settings
     */
    public static String getStyle(IMMTopicPresentation topic) {
        String style = topic.getValueStringWithAuto(SHAPE_KEY);
        // Null becomes "", so callers can compare the result without a null check.
        return style == null ? "" : style;
    }

    /**
     * @return the outline of the boundary: "cloud", "straightLine" or "roundedLine"; "cloud" when
     *     none is set, or when the line type read is an edge's (a mind map's "line.type" is the
     *     line of its edges)
     */
    public static String getStyle(IMMBoundaryPresentation boundary) {
        String style = boundary.getValueStringWithAuto(LINE_TYPE_KEY);
        // Only the two line styles pass through; any other value, such as an edge's line type,
        // reads as the cloud.
        return "straightLine".equals(style) || "roundedLine".equals(style)
            ? style : DEFAULT_BOUNDARY_STYLE;
    }

    /**
     * Keeps on the topic whether its boundary is shown. Runs inside the caller's transaction.
     *
     * @param topic the topic the boundary is drawn around
     * @param visible true to show the boundary
     */
    public static void setBoundaryVisible(IMMTopicPresentation topic, boolean visible) {
        // Prepared before the style map is written; the value is kept as the string "true" or
        // "false".
        ModelDocument.prepareForChange(topic);
        topic.addStyleMap(BOUNDARY_VISIBLE_KEY, String.valueOf(visible));
    }

    /**
     * @return false when the topic's boundary was hidden with setBoundaryVisible; true otherwise
     */
    public static boolean isBoundaryFlagOn(IMMTopicPresentation topic) {
        // Only the exact string "false" turns the flag off; a missing key or any other value reads
        // as on.
        return !"false".equals(topic.getStyleMapFromKey(BOUNDARY_VISIBLE_KEY));
    }

    /**
     * @return whether the topic has a boundary drawn around it and its subtopics
     */
    public static boolean isBoundaryVisible(IMMTopicPresentation topic) {
        IMMBoundaryPresentation boundary = topic.getBoundary();
        // A topic with no boundary counts as not visible, whatever its flag says.
        return boundary != null && boundary.isVisible();
    }

    /**
     * Gives a mind map made from a template of an older model version the style applied in the
     * settings (mindmap_style.applied), as a new mind map gets it: each property the built-in
     * template lists (mindmap_style.built_in.template) is set from the applied style's value.
     *
     * @param diagram the mind map
     */
    public static void upgradeStyle(UMindMapDiagram diagram) {
        String style = DiagramStateUtil.getInstance().getAppliedTemplate();
        // No applied template, null or empty, leaves the diagram as it is.
        if (style == null || style.length() == 0) {
            return;
        }
        applyTemplate(diagram, style);
    }

    /**
     * Gives a mind map the values of a style template: each property the built-in template
     * lists (mindmap_style.built_in.template) is set from the template's value in the settings.
     *
     * @param diagram the mind map
     * @param style the name of the template, such as "basic"
     */
    public static void applyTemplate(UDiagram diagram, String style) {
        String[] properties = DiagramStateUtil.getInstance().getTemplateItems(
                "mindmap_style.built_in.template");
        for (int i = 0; i < properties.length; i++) {
            // The settings key is the template name and the property joined by a dot, such as
            // "basic.shape".
            applyProperty(diagram, properties[i],
                    AppContext.properties.getStringWithDefault(style + "." + properties[i]));
        }
    }

    /**
     * Gives a mind map a property of a style template: the diagram keeps the value as the
     * default of its topics, edges and boundaries. A property the template has no value for
     * leaves the diagram as it is.
     *
     * @param diagram the mind map
     * @param property the style key, such as "shape"
     * @param value the value, or null
     */
    public static void applyProperty(UDiagram diagram, String property, String value) {
        // A null value returns before prepareForChange, so the diagram is not prepared for a
        // change that is not made.
        if (value == null) {
            return;
        }
        ModelDocument.prepareForChange(diagram);
        diagram.addStyleMap(property, value);
    }
}
