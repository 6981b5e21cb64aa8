package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of an operation: creates operations in a classifier and changes them through
 * the model store.
 */
public class SimpleOperation extends SimpleModelElement {

    /** The operation worked on. */
    protected UOperation uOperation;

    /**
     * @param entityStore the model store the operations are created in
     */
    public SimpleOperation(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the operation is in
     * @param operation the operation to work on
     */
    public SimpleOperation(ModelDocument entityStore, UOperation operation) {
        super(entityStore, operation);
    }

    /**
     * Sets the element worked on; an operation is also kept as the operation worked on.
     *
     * @param element the element
     */
    public void setElement(UElement element) {
        // An element that is not an operation leaves uOperation as it was.
        if (element instanceof UOperation) {
            uOperation = (UOperation) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an operation, without name or parameters, at the end of the classifier's
     * operations, and makes it the operation worked on.
     *
     * @param owner the classifier that owns the new operation
     * @return the new operation
     */
    public UOperation createOperation(UClassifier owner) {
        UOperationImp operation = new UOperationImp();
        entityStore.register(operation);
        // This also sets uOperation, which the setters below use.
        setElement(operation);
        setNamespace(owner, operation);
        // The owner is prepared before its list of behavioral features changes.
        ModelDocument.prepareForChange(owner);
        owner.addBehavioralFeature(operation);
        // The link is set on both sides: in the owner's features and as the operation's owner.
        operation.setOwner(owner);
        return operation;
    }

    /**
     * Creates an operation with the name, at the end of the classifier's operations, and makes it
     * the operation worked on.
     *
     * @param owner the classifier that owns the new operation
     * @param name the name of the operation
     * @return the new operation
     */
    public UOperation createOperation(UClassifier owner, String name) {
        UOperation operation = createOperation(owner);
        setName(name);
        return operation;
    }

    /**
     * Creates an operation in the classifier of another operation, placed right after it.
     *
     * @param brother the operation the new one follows
     * @return the new operation
     */
    public UOperation createBrotherOperation(UOperation brother) {
        UClassifier owner = brother.getOwner();
        UOperation operation = createOperation(owner);
        // createOperation appended it; it moves to the place after its brother.
        List features = owner.getBehavioralFeatures();
        // It is taken out first, so indexOf finds the brother among the other operations. With [a,
        // brother, c] and the new x appended, x is removed, brother is at 1, and x goes in at 2:
        // [a, brother, x, c].
        features.remove(operation);
        features.add(features.indexOf(brother) + 1, operation);
        return operation;
    }

    /**
     * @param isAbstract whether the operation worked on is abstract
     */
    public void setAbstract(boolean isAbstract) {
        // Works on uOperation, so it needs an operation set as the element.
        ModelDocument.prepareForChange(uOperation);
        uOperation.setAbstract(isAbstract);
        // The owner's boxes change size to fit the change.
        fitOwnerBoxes();
    }

    /**
     * @param scope whether the operation worked on belongs to the classifier (static) or to
     *     its instances
     */
    public void setOwnerScope(UScopeKind scope) {
        ModelDocument.prepareForChange(uOperation);
        uOperation.setOwnerScope(scope);
        fitOwnerBoxes();
    }

    /**
     * Returns the parameters passed in, in their order: every parameter but the returned value.
     *
     * @return a new list of the parameters (UParameter)
     */
    public List getInParameters() {
        List in = new ArrayList();
        // Every parameter whose kind is not RETURN is kept, in the operation's order.
        List parameters = uOperation.getParameters();
        for (int i = 0; i < parameters.size(); i++) {
            UParameter parameter = (UParameter) parameters.get(i);
            if (!UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                in.add(parameter);
            }
        }
        return in;
    }

    /**
     * Removes the parameters that stand for the returned value, leaving the operation without a
     * return type.
     */
    public void removeReturnParameters() {
        // A copy, since removeParameter takes parameters out of the operation's list during the
        // loop.
        Object[] parameters = uOperation.getParameters().toArray();
        for (int i = 0; i < parameters.length; i++) {
            UParameter parameter = (UParameter) parameters[i];
            if (UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                removeParameter(parameter);
            }
        }
    }

    /**
     * Takes a parameter out of the operation and out of the model store.
     *
     * @param parameter the parameter
     */
    public void removeParameter(UParameter parameter) {
        new JSimpleParameter(entityStore, parameter).remove();
        fitOwnerBoxes();
    }

    /**
     * Applies the visibility ("v1") and then the name ("n0") among the values.
     */
    public void setParameters(Map parameters) {
        // A value that is not a UVisibilityKind leaves the visibility as it is.
        Object visibility = parameters.get("v1");
        if (visibility instanceof UVisibilityKind) {
            ModelDocument.prepareForChange(uOperation);
            uOperation.setVisibility((UVisibilityKind) visibility);
        }
        // The name is applied after the visibility.
        super.setParameters(parameters);
    }

    /**
     * Removes the operation from its classifier's operations, then from the model store with its
     * parameters.
     */
    public void remove() {
        UClassifier owner = uOperation.getOwner();
        // An operation without an owner goes straight to the model-store removal.
        if (owner != null) {
            ModelDocument.prepareForChange(owner);
            owner.removeBehavioralFeature(uOperation);
        }
        super.remove();
    }
}
