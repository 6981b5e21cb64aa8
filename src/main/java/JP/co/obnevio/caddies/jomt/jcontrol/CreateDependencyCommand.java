package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import unnamed.ModelDocument;

/**
 * The command that draws a dependency: the line's target presentation is the client (the box
 * the line is drawn from) and its source presentation the supplier, where the arrow head is.
 * All but the making of the model is done as {@link CreateRelationCommand} does it.
 */
public class CreateDependencyCommand extends CreateRelationCommand {

    /**
     * Makes a new dependency of the client on the supplier.
     *
     * @param doc the document
     * @return the dependency
     */
    public UModelElement createRelation(ModelDocument doc) {
        // Client first, supplier second: the target presentation, where the line starts, is the
        // client. Swapping them turns the arrow around.
        return new SimpleDependency(doc).createDependency(targetPresentation.getModel(),
                sourcePresentation.getModel());
    }
}
