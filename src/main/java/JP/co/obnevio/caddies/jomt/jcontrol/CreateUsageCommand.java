package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ModelDocument;

/**
 * The command that draws a usage, a dependency marked «use», with its ends as
 * {@link CreateDependencyCommand} takes them.
 */
public class CreateUsageCommand extends CreateDependencyCommand {

    /**
     * Makes a usage of the supplier by the client. A client that already uses the supplier is
     * refused with the program's message, as an end of a usage moved onto such a pair is.
     *
     * @param doc the document
     * @return the usage
     * @throws UMLSemanticsException when the client already uses the supplier
     */
    public UModelElement createRelation(ModelDocument doc) {
        UModelElement client = targetPresentation.getModel();
        UModelElement supplier = sourcePresentation.getModel();
        if (ModRelationPntsCommand.hasUsageDependency(client, supplier)) {
            throw new UMLSemanticsException("knob_bad_location.message");
        }
        return new SimpleUsage(doc).createUsage(client, supplier);
    }
}
