package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.Iterator;

import unnamed.ModelDocument;

/**
 * Makes sure the model has its project model, the root of all model elements, kept in the
 * entity graph under "ProjectModel": the value is there, is a model, is one of the document's
 * entities, and is a root, owned by no namespace.
 * <p>
 * A file without the value gets the first model among its entities that has no namespace; a file
 * without such a model gets a new, empty project model, as a new project does.
 * </p>
 */
public class CorrectModelForProjectModelCommand extends CorrectModelCommand {

    /** The name of the project model among the values of the entity graph. */
    private static final String PROJECT_MODEL = "ProjectModel";

    public CorrectModelForProjectModelCommand() {
    }

    public void execute() {
        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        // A value of another kind than a model is treated as missing.
        Object value = doc.getValue(PROJECT_MODEL);
        UModel model;
        if (value instanceof UModel) {
            model = (UModel) value;
        } else {
            model = findRootModel(doc);
        }
        if (model == null) {
            // Nothing can stand for the project model: a new one is made, without a diagram.
            docHolder.createDefaultModel(false, false);
            return;
        }
        // The value is written only when it changes, so a sound file is left untouched.
        if (value != model) {
            doc.setValue(PROJECT_MODEL, model);
        }
        // A model held by the value but missing from the entities is registered, so it is found
        // among them like the rest.
        if (!doc.isRegistered(model)) {
            doc.register(model);
        }
        // Also runs for a model taken from the value, which may still be owned by a namespace.
        detachFromNamespace(model, doc);
    }

    /**
     * @return the first model of the document that is owned by no namespace, or null
     */
    private UModel findRootModel(ModelDocument doc) {
        for (Iterator it = doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            // Only a model without a namespace qualifies, and the first one in the document's
            // iteration order wins.
            if (entity instanceof UModel && ((UModel) entity).getNamespace() == null) {
                return (UModel) entity;
            }
        }
        return null;
    }

    /**
     * Makes the project model a root: an ownership that puts it into a namespace is taken out
     * of that namespace and of the document.
     */
    private void detachFromNamespace(UModel model, ModelDocument doc) {
        UElementOwnership ownership = model.getNamespaceOwnership();
        if (ownership == null) {
            return;
        }
        UNamespace namespace = ownership.getNamespace();
        if (namespace != null) {
            ModelDocument.prepareForChange(namespace);
            namespace.removeOwnedElementOwnership(ownership);
        }
        // The ownership is unregistered even when it named no namespace.
        doc.unregister(ownership);
        ModelDocument.prepareForChange(model);
        model.setNamespaceOwnership(null);
    }
}
