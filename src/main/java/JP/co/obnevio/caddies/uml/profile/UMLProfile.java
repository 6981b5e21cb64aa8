package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A UML profile: a named set of stereotype definitions, such as the user's profiles, whose
 * stereotypes may come with icons of their own.
 */
public class UMLProfile {

    /** The name the profile is kept under, such as "jude.profiles". */
    private final String name;

    /** The stereotype definitions, in the order they were added. */
    private final List definitions = new ArrayList();

    /**
     * Creates an empty profile.
     *
     * @param name the name the profile is kept under
     */
    public UMLProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stereotype definitions of the profile.
     *
     * @return the definitions (StereotypeDefinition), in the order they were added
     */
    public List getAllStereotypeDefinitions() {
        // This is the profile's own list, not a copy: a change made through it shows in every
        // later lookup.
        return definitions;
    }

    /**
     * Returns the definitions of the stereotype of the name that may be applied to the element
     * on the diagram. A definition here carries only its UUID and its name, so each definition of
     * the name may be applied to any element on any diagram, whether or not the caller asks only
     * for those with icons (the flag).
     *
     * @param element the element the stereotype is applied to
     * @param diagram the diagram the element is shown on
     * @param stereotypeName the name of the stereotype, or null
     * @param withIcon whether only definitions that come with an icon are wanted
     * @return the definitions found (StereotypeDefinition); empty when none is
     */
    public List getValidStereotypeDefinitionsByName(UElement element, UDiagram diagram,
            String stereotypeName, boolean withIcon) {
        List found = new ArrayList();
        for (Iterator it = definitions.iterator(); it.hasNext();) {
            StereotypeDefinition definition = (StereotypeDefinition) it.next();
            // A definition without a name never matches, and a null stereotypeName matches none.
            // Every definition of the name is returned, in list order, so duplicates all come
            // back.
            if (definition.getName() != null && definition.getName().equals(stereotypeName)) {
                found.add(definition);
            }
        }
        return found;
    }

    /**
     * @param uuid the UUID of a stereotype definition
     * @return the definition of the profile with that UUID, or null when it has none
     */
    public StereotypeDefinition getStereotypeDefinition(String uuid) {
        for (int i = 0; i < definitions.size(); i++) {
            StereotypeDefinition definition = (StereotypeDefinition) definitions.get(i);
            // The first definition with the UUID wins; a later one with the same UUID is never
            // found. A null UUID finds nothing.
            if (definition.getUuid() != null && definition.getUuid().equals(uuid)) {
                return definition;
            }
        }
        return null;
    }
}
