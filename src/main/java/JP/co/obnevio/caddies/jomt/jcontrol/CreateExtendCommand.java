/*
 * Supplies the relation step of CreateRelationCommand. It builds an extend relation with the use
 * case behind sourcePresentation as the base and the one behind targetPresentation as the
 * addition. Both models must be UUseCase, or the casts throw ClassCastException.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;

import unnamed.ModelDocument;

public class CreateExtendCommand extends CreateRelationCommand {

    public UModelElement createRelation(ModelDocument doc) {
        UUseCase baseModel = (UUseCase) sourcePresentation.getModel();
        UUseCase addition = (UUseCase) targetPresentation.getModel();
        SimpleExtend se = new SimpleExtend(doc);
        return se.createExtend(baseModel, addition);
    }

}
