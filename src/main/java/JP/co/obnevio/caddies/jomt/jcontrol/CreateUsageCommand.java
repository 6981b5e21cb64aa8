package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.ModelDocument;

/**
 * The command that draws a usage, a dependency marked «use», with its ends as
 * {@link CreateDependencyCommand} takes them.
 */
public class CreateUsageCommand extends CreateDependencyCommand {

    /**
     * Makes a usage of the supplier by the client. A usage the client already has of this
     * supplier is returned instead of making another one, unless one of its lines already joins
     * the two boxes: then the line is refused with the program's message.
     *
     * @param doc the document
     * @return the usage
     * @throws UMLSemanticsException when a line of the usage already joins the two boxes
     */
    public UModelElement createRelation(ModelDocument doc) {
        // The client is the target's model and the supplier the source's; swapping them would look
        // up and make usages the other way round.
        UModelElement client = targetPresentation.getModel();
        UModelElement supplier = sourcePresentation.getModel();
        List dependencies = client.getClientDependencys();
        for (int i = 0; i < dependencies.size(); i++) {
            Object dependency = dependencies.get(i);
            // Only the first usage of this supplier is considered, since the loop either throws or
            // returns on it.
            if (dependency instanceof UUsage
                    && ((UUsage) dependency).getSupplier().contains(supplier)) {
                List lines = ((UUsage) dependency).getPresentations();
                for (int j = 0; j < lines.size(); j++) {
                    // A line joins the two boxes only when it is a client of both presentations.
                    if (sourcePresentation.getClients().contains(lines.get(j))
                            && targetPresentation.getClients().contains(lines.get(j))) {
                        throw new UMLSemanticsException("knob_bad_location.message");
                    }
                }
                // The existing usage is returned, so no second usage of the same supplier is made.
                return (UUsage) dependency;
            }
        }
        return new SimpleUsage(doc).createUsage(client, supplier);
    }
}
