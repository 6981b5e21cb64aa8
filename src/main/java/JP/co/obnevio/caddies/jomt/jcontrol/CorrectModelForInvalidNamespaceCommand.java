package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.Iterator;

import unnamed.ModelDocument;

/**
 * Puts model elements whose namespace is invalid back under the project model, so that they
 * show in the project tree again and can be edited and saved like any other element.
 * <p>
 * The namespace of an element is invalid when the element has an ownership that does not lead
 * to a namespace owning it: the ownership names no namespace or another owned element, the
 * namespace is no longer in the document, or the namespace does not list the ownership. An
 * element without any ownership is left alone, as many kinds of elements (features, association
 * ends, states) are owned otherwise, and so is the project model, the root. Runs after
 * CorrectModelForProjectModelCommand, which makes sure the project model is there.
 * </p>
 */
public class CorrectModelForInvalidNamespaceCommand extends CorrectModelCommand {

    public CorrectModelForInvalidNamespaceCommand() {
    }

    public void execute() {
        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;
        UModel projectModel = doc.getModel();
        // Without a project model there is nowhere to move elements to, so the document is left as
        // it is.
        if (projectModel == null) {
            return;
        }

        for (Iterator it = doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            // The root is skipped: it has no namespace by rule, and it must not be moved under
            // itself.
            if (!(entity instanceof UModelElement) || entity == projectModel) {
                continue;
            }
            UModelElement element = (UModelElement) entity;
            if (hasInvalidNamespace(element, doc)) {
                moveUnder(element, projectModel, doc);
            }
        }
    }

    /**
     * @return true when the element has an ownership that does not lead to a namespace of the
     *         document that owns the element through it
     */
    private boolean hasInvalidNamespace(UModelElement element, ModelDocument doc) {
        UElementOwnership ownership = element.getNamespaceOwnership();
        if (ownership == null) {
            return false;
        }
        UNamespace namespace = ownership.getNamespace();
        // The order matters: namespace is tested for null before isRegistered and
        // getOwnedElementOwnerships use it.
        return ownership.getOwnedElement() != element
            || namespace == null
            || !doc.isRegistered(namespace)
            || !namespace.getOwnedElementOwnerships().contains(ownership);
    }

    /**
     * Gives the element a new ownership under the project model. The old ownership is dropped
     * from its namespace and from the document, unless it belongs to another element.
     */
    private void moveUnder(UModelElement element, UModel projectModel, ModelDocument doc) {
        UElementOwnership old = element.getNamespaceOwnership();
        // Tested again because the ownership may name another element. That element keeps it, and
        // only this element's reference to it is replaced below.
        if (old.getOwnedElement() == element) {
            UNamespace oldNamespace = old.getNamespace();
            if (oldNamespace != null) {
                ModelDocument.prepareForChange(oldNamespace);
                oldNamespace.removeOwnedElementOwnership(old);
            }
            // Unregistered even when its namespace is null, so the document keeps no ownership
            // that leads nowhere.
            doc.unregister(old);
        }

        UElementOwnershipImp ownership = new UElementOwnershipImp();
        ownership.setNamespace(projectModel);
        ownership.setOwnedElement(element);
        // Registered before it is linked in, so neither the model nor the element refers to an
        // ownership the document lacks.
        doc.register(ownership);
        ModelDocument.prepareForChange(projectModel);
        projectModel.addOwnedElementOwnership(ownership);
        ModelDocument.prepareForChange(element);
        // Set last. Afterwards the element passes hasInvalidNamespace: its ownership names it,
        // names the registered project model, and is listed there.
        element.setNamespaceOwnership(ownership);
    }
}
