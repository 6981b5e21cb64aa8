package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named template of use case descriptions. Lists show a template by its name.
 */
public class UCDescriptionTemplate extends Template {

    /**
     * The templates that ship with the program. None ships with this program, so the use case
     * description marks of the project tree (the level icon, the description node's label) stay
     * off.
     */
    private static final List BUILT_IN_TEMPLATES = Collections.unmodifiableList(new ArrayList());

    public UCDescriptionTemplate(String name) {
        super(name, new ArrayList());
    }

    /**
     * @return the templates that ship with the program (UCDescriptionTemplate)
     */
    public static List getBuiltInTemplates() {
        return BUILT_IN_TEMPLATES;
    }

    /**
     * Returns the template applied to the use case descriptions: the first built-in one.
     *
     * @return the template, or null when no template ships
     */
    public static Template getAppliedTemplate() {
        if (BUILT_IN_TEMPLATES.isEmpty()) {
            return null;
        }
        return (Template) BUILT_IN_TEMPLATES.get(0);
    }
}
