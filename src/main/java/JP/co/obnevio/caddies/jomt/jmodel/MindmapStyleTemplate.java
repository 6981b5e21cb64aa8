package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramStateUtil;

/**
 * A named style of mind maps, such as the built-in "basic" style. Lists show a template by its
 * name.
 */
public class MindmapStyleTemplate extends Template {

    /** The name of the built-in style, the one a new mind map takes when none is applied. */
    private static final String BUILT_IN = "basic";

    /**
     * Returns the styles a mind map can be given: the built-in "basic" style, then the ones the
     * user made (DiagramStateUtil.getTemplateNames).
     *
     * @return a new list of MindmapStyleTemplate
     */
    public static List getAllTemplates() {
        List templates = new ArrayList();
        // The built-in style always comes first, before those the user made.
        templates.add(new MindmapStyleTemplate(BUILT_IN));
        List names = DiagramStateUtil.getInstance().getTemplateNames();
        for (int i = 0; i < names.size(); i++) {
            templates.add(new MindmapStyleTemplate((String) names.get(i)));
        }
        return templates;
    }

    /**
     * Returns the style applied to new mind maps, as the settings name it
     * (mindmap_style.applied); the built-in style when none was ever applied.
     *
     * @return the applied style
     */
    public static MindmapStyleTemplate getAppliedTemplate() {
        String name = DiagramStateUtil.getInstance().getAppliedTemplate();
        // An empty name is taken as no style applied.
        if (name == null || name.length() == 0) {
            name = BUILT_IN;
        }
        return new MindmapStyleTemplate(name);
    }

    public MindmapStyleTemplate(String name) {
        // A style made here starts with an empty list.
        super(name, new ArrayList());
    }
}
