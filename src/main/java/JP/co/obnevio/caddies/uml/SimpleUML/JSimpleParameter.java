package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUParameterImp;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of a parameter of an operation: creates parameters and changes them through the
 * model store.
 */
public class JSimpleParameter extends SimpleModelElement {

    /** The parameter worked on. */
    protected UParameter uParameter;

    /**
     * @param entityStore the model store the parameters are created in
     */
    public JSimpleParameter(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the parameter is in
     * @param parameter the parameter to work on
     */
    public JSimpleParameter(ModelDocument entityStore, UParameter parameter) {
        super(entityStore, parameter);
    }

    /**
     * Sets the element worked on; a parameter is also kept as the parameter worked on.
     */
    public void setElement(UElement element) {
        // Any other element leaves uParameter as it was, so it still names the last parameter set.
        if (element instanceof UParameter) {
            uParameter = (UParameter) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a parameter (a Java parameter, JUParameter) of the type at the end of the feature's
     * parameters (an "in" parameter until setDirection says otherwise) and makes it the parameter
     * worked on.
     *
     * @param feature the operation that gets the parameter
     * @param type the type of the parameter
     * @return the new parameter
     */
    public UParameter createParameter(UBehavioralFeature feature, UClassifier type) {
        JUParameterImp parameter = new JUParameterImp();
        entityStore.register(parameter);
        // Must come before setType, which works on uParameter and reads it from here.
        setElement(parameter);
        parameter.setBehavioralFeature(feature);
        // The operation is prepared before its parameter list changes; the parameter's own link to
        // it was set just above.
        ModelDocument.prepareForChange(feature);
        feature.addParameter(parameter);
        setType(type);
        return parameter;
    }

    /**
     * Creates a parameter from the values of a property view: the operation under "b3", the type
     * under "t2" (a TypeExpression or a classifier), then the other values as setParameters takes
     * them.
     *
     * @param parameters the values
     * @return the new parameter
     * @throws IllegalParameterException when the values name no operation
     */
    public UParameter createModel(ModelParameters parameters) throws IllegalParameterException {
        // Checked before anything is made, so wrong values throw without registering a half-built
        // parameter.
        Object feature = parameters.get("b3");
        if (!(feature instanceof UBehavioralFeature)) {
            throw new IllegalParameterException("no operation for the parameter");
        }
        Object type = parameters.get("t2");
        if (type instanceof TypeExpression) {
            type = ((TypeExpression) type).getClassifier();
        }
        // A type that is neither a classifier nor a TypeExpression naming one leaves the parameter
        // without a type.
        UParameter parameter = createParameter((UBehavioralFeature) feature,
            type instanceof UClassifier ? (UClassifier) type : null);
        // Reapplies "t2": the type already matches, so setType is skipped, but the
        // TypeExpression's array dimensions are applied here. "d4" sets the direction.
        setParameters(parameters);
        return parameter;
    }

    /**
     * Sets the type of the parameter worked on; a classifier other than a primitive learns that
     * the parameter uses it.
     *
     * @param type the type, null for none
     */
    public void setType(UClassifier type) {
        // Primitives keep no list of their users, so only other classifiers lose or gain the back
        // link. Setting the same type removes the link and adds it back.
        ModelDocument.prepareForChange(uParameter);
        UClassifier old = uParameter.getType();
        if (old != null && !(old instanceof UPrimitive)) {
            ModelDocument.prepareForChange(old);
            old.removeTypeInv(uParameter);
        }
        uParameter.setType(type);
        if (type != null && !(type instanceof UPrimitive)) {
            ModelDocument.prepareForChange(type);
            type.addTypeInv(uParameter);
        }
        fitOwnerBoxes();
    }

    /**
     * @param kind whether the parameter worked on is passed in or is the returned value
     */
    public void setDirection(UParameterDirectionKind kind) {
        ModelDocument.prepareForChange(uParameter);
        uParameter.setKind(kind);
        fitOwnerBoxes();
    }

    /**
     * Adds an array dimension to the type of the parameter worked on (a JUParameter), as
     * SimpleStructuralFeature.addArray does for a feature.
     *
     * @param index the place of the dimension among the dimensions
     * @param upper the size of the dimension, -1 for none ("[]")
     */
    public void addArray(int index, int upper) {
        // uParameter must be a JUParameter, or the cast throws. Both bounds are the size:
        // addArray(0, -1) adds -1..-1 ("[]"), and addArray(1, 3) adds 3..3 as the second
        // dimension.
        ModelDocument.prepareForChange(uParameter);
        ((JUParameter) uParameter).getMultiplicity().addMultiplicityRange(index,
            new UMultiplicityRange(upper, upper));
        fitOwnerBoxes();
    }

    /**
     * @return the name ("n0") and the type ("t2", when the parameter has one)
     */
    public Map getParameters() {
        // The name "n0" comes from the superclass. The TypeExpression is given no dimensions, so
        // "int[]" reads back as "int".
        Map parameters = super.getParameters();
        if (uParameter.getType() != null) {
            parameters.put("t2", new TypeExpression(uParameter.getType(), null));
        }
        return parameters;
    }

    /**
     * Applies the name ("n0"), the type ("t2", a TypeExpression or a classifier) and the
     * direction ("d4") among the values.
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        Object type = parameters.get("t2");
        if (type instanceof TypeExpression) {
            // Its array dimensions too ("int[]"), when it has them, as a feature takes them.
            UMultiplicity dimensions = ((TypeExpression) type).getMultiplicity();
            // Only a JUParameter holds dimensions; for any other parameter they are dropped.
            if (dimensions != null && uParameter instanceof JUParameter) {
                ModelDocument.prepareForChange(uParameter);
                ((JUParameter) uParameter).setMultiplicity(dimensions);
                fitOwnerBoxes();
            }
            type = ((TypeExpression) type).getClassifier();
        }
        // The same type as now is skipped, so the back link is not removed and added again.
        if (type instanceof UClassifier && type != uParameter.getType()) {
            setType((UClassifier) type);
        }
        // The operation shows its parameters, so it changes with them.
        if (uParameter.getBehavioralFeature() != null) {
            ModelDocument.prepareForChange(uParameter.getBehavioralFeature());
        }
        Object kind = parameters.get("d4");
        if (kind instanceof UParameterDirectionKind) {
            setDirection((UParameterDirectionKind) kind);
        }
    }

    /**
     * Takes the parameter out of its operation, then out of the model store.
     */
    public void remove() {
        // The parameter leaves its operation and its type's back link before the store drops it;
        // super.remove comes last.
        UBehavioralFeature feature = uParameter.getBehavioralFeature();
        if (feature != null) {
            ModelDocument.prepareForChange(feature);
            feature.removeParameter(uParameter);
        }
        if (uParameter.getType() != null && !(uParameter.getType() instanceof UPrimitive)) {
            ModelDocument.prepareForChange(uParameter.getType());
            uParameter.getType().removeTypeInv(uParameter);
        }
        super.remove();
    }
}
