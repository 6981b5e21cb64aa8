package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A named template of use case descriptions. Lists show a template by its name.
 */
public class UCDescriptionTemplate extends Template {

    /**
     * The templates that ship with the program: one, whose entries are texts (option "text")
     * and the level of the use case. An entry's label is the resource "uml.&lt;tag&gt;.label".
     */
    private static final List BUILT_IN_TEMPLATES = Collections.singletonList(
        new UCDescriptionTemplate("basic", Arrays.asList(new UCDescriptionTemplateItem[] {
            new UCDescriptionTemplateItem("usecase_description.summary", "text"),
            new UCDescriptionTemplateItem("usecase_description.level",
                UCDescriptionTemplateItem.USECASE_LEVEL_TYPE),
            new UCDescriptionTemplateItem("usecase_description.preconditions", "text"),
            new UCDescriptionTemplateItem("usecase_description.basic_flow", "text"),
            new UCDescriptionTemplateItem("usecase_description.alternative_flows", "text"),
            new UCDescriptionTemplateItem("usecase_description.postconditions", "text")
        })));

    /**
     * @param name the name of the template
     * @param items the items, in their order (UCDescriptionTemplateItem)
     */
    public UCDescriptionTemplate(String name, List items) {
        super(name, items);
    }

    /**
     * @return the templates that ship with the program (UCDescriptionTemplate)
     */
    public static List getBuiltInTemplates() {
        // The same list is returned on every call. Collections.singletonList refuses add and
        // remove, so callers cannot change which templates ship.
        return BUILT_IN_TEMPLATES;
    }

    /**
     * Returns the template applied to the use case descriptions: the first built-in one.
     *
     * @return the template
     */
    public static Template getAppliedTemplate() {
        // The list holds exactly one UCDescriptionTemplate, so index 0 always exists and the cast
        // always holds.
        return (Template) BUILT_IN_TEMPLATES.get(0);
    }
}
