package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.List;

import unnamed.BaseCommand;
import unnamed.ProjectManager;

/**
 * Base of the commands that turn the selected elements of a diagram into elements of another
 * kind. The popup item names the kind to convert to after '%' in its command name, such as
 * "ConvertAssociationClass%association"; the command takes it as its conversion mode and then
 * converts every selected element it can.
 * A subclass takes the kind in setArgument.
 */
public abstract class ClassConvertCommand extends BaseCommand {

    /**
     * Converts the selected elements of the current diagram, in one transaction.
     */
    public abstract void convertAll();

    /**
     * Converts the selected elements, in the mode the popup item gave.
     */
    public void execute() {
        convertAll();
    }

    /**
     * Tells whether no element of the current project's model, in any of its packages and
     * classifiers, has the name, so that an element converted may take it.
     *
     * @param name the name
     * @return true when the name is free
     */
    protected boolean isNameAvailable(String name) {
        // With no current model, every name is free.
        return !isNameTaken(ProjectManager.getCurrentModel(), name);
    }

    /*
     * Whether an element the namespace owns, at any depth, has the name.
     */
    private boolean isNameTaken(UNamespace namespace, String name) {
        if (namespace == null) {
            return false;
        }
        List elements = namespace.getAllOwnedElements();
        for (int i = 0; i < elements.size(); i++) {
            UModelElement element = (UModelElement) elements.get(i);
            if (element == null) {
                continue;
            }
            // Names must match exactly, case included, so "Order" and "order" are different names.
            if (name.equals(element.getNameString())) {
                return true;
            }
            // Nested namespaces are searched depth first, and the search stops at the first match.
            if (element instanceof UNamespace && isNameTaken((UNamespace) element, name)) {
                return true;
            }
        }
        return false;
    }
}
