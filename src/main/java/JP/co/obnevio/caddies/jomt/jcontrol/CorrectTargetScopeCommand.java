package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.ModelDocument;

/**
 * Sets a default target scope on structural features that have none.
 */
public class CorrectTargetScopeCommand extends CorrectModelCommand {

    public CorrectTargetScopeCommand() {
    }

    public void execute() throws IllegalModelTypeException {

        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        SimpleUmlUtil.setEntityStore(doc);

        // Every structural feature in the document is visited.
        for (Object element : doc.getAllEntities()) {
            if (element instanceof UStructuralFeature) {
                this.setDefaultTargetScope((UStructuralFeature) element);
            }
        }
    }

    /**
     * Sets the target scope of the feature to instance if it is missing.
     */
    private void setDefaultTargetScope(UStructuralFeature feature) {
        // Only a missing scope is replaced with INSTANCE; any scope already set is kept.
        if(feature.getTargetScope() ==null){
            feature.setTargetScope(UScopeKind.INSTANCE);
        }
    }
}
