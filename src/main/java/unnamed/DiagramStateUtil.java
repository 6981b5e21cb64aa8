package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Questions about the kind of a diagram, and, through its one instance, the settings of the
 * user that new diagrams take their state from: the style template applied to new mind maps
 * and the values each template gives.
 */
public class DiagramStateUtil {

    /** The setting naming the style template applied to new mind maps. */
    private static final String APPLIED_TEMPLATE_KEY = "mindmap_style.applied";

    /** The settings naming the style templates the user made, followed by their place. */
    private static final String TEMPLATE_NAME_KEY = "mindmap_style.template.";

    /**
     * Made when the class loads, and shared by every caller.
     */
    private static final DiagramStateUtil INSTANCE = new DiagramStateUtil();

    /**
     * Returns the one instance, which reads and writes the settings of the user.
     */
    public static DiagramStateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the name of the style template applied to new mind maps.
     *
     * @return the name, such as "basic"; null when none was ever applied
     */
    public String getAppliedTemplate() {
        return AppContext.properties.getStringWithDefault(APPLIED_TEMPLATE_KEY);
    }

    /**
     * Returns the names of the style templates the user made, in the order they were made: the
     * settings list them under "mindmap_style.template." and their place, from 0.
     *
     * @return a new list of the names
     */
    public List getTemplateNames() {
        List names = new ArrayList();
        // Places are read from 0 up to the first missing or empty one, so a name stored after a
        // gap is never listed.
        for (int i = 0;; i++) {
            String name = AppContext.properties.getStringWithDefault(TEMPLATE_NAME_KEY + i);
            if (name == null || name.length() == 0) {
                return names;
            }
            names.add(name);
        }
    }

    /**
     * Makes a style template of the user, listed after the others: it gives the values of the
     * template it starts from. The settings are written.
     *
     * @param name the name of the new template
     * @param base the name of the template it starts from, such as "basic"
     */
    public void addTemplate(String name, String base) {
        // Each property the built-in template list names is copied from "base.item" to
        // "name.item": with base "basic" and item "x", the value of "basic.x" becomes "name.x".
        // Properties the base lacks are not copied.
        String[] items = getTemplateItems("mindmap_style.built_in.template");
        for (int i = 0; i < items.length; i++) {
            String value = AppContext.properties.getStringWithDefault(base + "." + items[i]);
            if (value != null) {
                AppContext.properties.setProperty(name + "." + items[i], value);
            }
        }
        // The name takes the next free place: with templates at 0 to 2 it goes under
        // "mindmap_style.template.3". A name added twice is listed twice.
        AppContext.properties.setProperty(TEMPLATE_NAME_KEY + getTemplateNames().size(), name);
        // Null writes the user's own settings file.
        store(null);
    }

    /**
     * Returns the properties a style template sets, listed under the key in the settings,
     * separated by white space.
     *
     * @param key the key of the list, such as "mindmap_style.built_in.template"
     * @return the property names; none when nothing is listed under the key
     */
    public String[] getTemplateItems(String key) {
        String items = AppContext.properties.getStringWithDefault(key);
        // Null gives an empty array, so callers can loop over the result without a check.
        return items == null ? new String[0] : StringUtil.split(items);
    }

    /**
     * Writes the settings of the user: to their settings file, or to the file given.
     *
     * @param file the file to write to; null for the user's settings file
     */
    public void store(File file) {
        if (file == null) {
            AppContext.properties.store();
            return;
        }
        try {
            // The stream is closed even when storing fails. An IOException from opening, writing
            // or closing is logged, not thrown, so the caller is not told the file was not
            // written.
            OutputStream out = new FileOutputStream(file);
            try {
                AppContext.properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ErrorHandler.logException(e);
        }
    }

    /**
     * Tells whether a diagram is a mind map, whose presentations are topics.
     *
     * @param diagram the diagram
     * @return true for a mind map
     */
    public static boolean isMindMap(UDiagram diagram) {
        return diagram instanceof UMindMapDiagram;
    }

    /**
     * Tells whether a diagram is an activity diagram (a flow chart of the business edition
     * included).
     *
     * @param diagram the diagram
     * @return true for an activity diagram
     */
    public static boolean isActivityDiagram(UDiagram diagram) {
        return diagram instanceof UActivityDiagram;
    }

    /**
     * Tells whether a diagram is a flow chart of the business edition: an activity diagram with
     * the tagged value "biz_flow_chart" set to "true".
     *
     * @param diagram the diagram
     * @return true for a flow chart
     */
    public static boolean isFlowChart(UDiagram diagram) {
        // Anything but an activity diagram, null included, is no flow chart.
        if (!isActivityDiagram(diagram)) {
            return false;
        }
        UTaggedValue tag = SimpleModelElement.getTaggedValue(diagram, "biz_flow_chart");
        // The tag, its value or its body may be missing. Only the exact body "true" counts, so
        // "TRUE" does not.
        return tag != null && tag.getValue() != null && "true".equals(tag.getValue().getBody());
    }

    /**
     * Tells whether a diagram is restricted, so that it may be looked at but not edited: it is
     * read-only, itself or as part of a read-only package.
     *
     * @param diagram the diagram
     * @return true for a restricted diagram
     */
    public static boolean isRestricted(UDiagram diagram) {
        return diagram.isReadOnly();
    }

    /**
     * The smallest width a mind map topic may be given: wide enough for its text, for its row
     * of icons and for its image.
     *
     * @param topic the topic
     * @return the width
     */
    public static double getMinTopicWidth(IMMTopicPresentation topic) {
        // The widest of the three wins: text 80, icons 96 and image 60 give 96.
        return Math.max(topic.getMinWidth(),
            Math.max(topic.getAllIconsWidth(), topic.getImageWidth()));
    }
}
