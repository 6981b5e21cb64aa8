package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import javax.swing.JFrame;

/**
 * What the mind map style dialog shows: the style templates to choose from, the one in use and
 * the mind map they are for.
 */
public class MindmapStyleModel {

    private final JFrame frame;

    /**
     * The list given is kept as it is, not copied; the style dialog adds the templates it makes to
     * it.
     */
    private final List templates;

    private final MindmapStyleTemplate template;

    private final UMindMapDiagram diagram;

    /**
     * @param frame the frame the dialog belongs to
     * @param templates the style templates to choose from
     * @param template the style template in use; null for none
     * @param diagram the mind map the style is chosen for
     */
    public MindmapStyleModel(JFrame frame, List templates, MindmapStyleTemplate template,
            UMindMapDiagram diagram) {
        this.frame = frame;
        // Callers share this list with the model, so later changes to it show in getTemplates.
        this.templates = templates;
        this.template = template;
        this.diagram = diagram;
    }

    public JFrame getFrame() {
        return frame;
    }

    public List getTemplates() {
        return templates;
    }

    public MindmapStyleTemplate getTemplate() {
        return template;
    }

    public UMindMapDiagram getDiagram() {
        return diagram;
    }
}
