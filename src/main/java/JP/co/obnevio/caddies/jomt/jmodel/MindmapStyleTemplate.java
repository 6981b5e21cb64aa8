package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A named style of mind maps, such as the built-in "basic" style. Lists show a template by its
 * name.
 */
public class MindmapStyleTemplate {

    /** The name of the built-in style, the one a new mind map takes when none is applied. */
    private static final String BUILT_IN = "basic";

    private final String name;

    /**
     * Returns the styles a mind map can be given: the built-in "basic" style.
     *
     * @return a new list of MindmapStyleTemplate
     */
    public static List getAllTemplates() {
        List templates = new ArrayList();
        templates.add(new MindmapStyleTemplate(BUILT_IN));
        return templates;
    }

    public MindmapStyleTemplate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
