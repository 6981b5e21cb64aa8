package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import javax.swing.undo.StateEditable;

import unnamed.ModelDocument;

/**
 * Replaces types of features and parameters that are not in the document with primitive types.
 */
public class CorrectTypeCommand extends CorrectModelCommand {

    private ModelDocument doc = null;

    public CorrectTypeCommand() {
    }

    public void execute() throws IllegalModelTypeException {

        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        this.doc = doc;

        SimpleUmlUtil.setEntityStore(doc);

        for (Object element : this.doc.getAllEntities()) {
            // Structural features are checked first, so an entity that is also a UParameter takes
            // the feature branch.
            if (element instanceof UStructuralFeature) {
                UStructuralFeature feature = (UStructuralFeature) element;
                this.fixFeatureType(feature);
            } else if (element instanceof UParameter) {
                UParameter param = (UParameter) element;
                this.fixParameterType(param);
            }
        }
    }

    /**
     * Sets the type of the feature to int when its non-primitive type is missing from the document.
     */
    private void fixFeatureType(UStructuralFeature feature) {
        UClassifier type = feature.getType();
        // Primitive types and no type are kept. A non-primitive type that is missing from the
        // document is replaced with int.
        if (type != null && !(type instanceof UPrimitive)) {
            if(!this.doc.isRegistered((StateEditable) type)){
            // The new type is set through the feature's simple wrapper rather than on the feature
            // itself.
            SimpleStructuralFeature sf = (SimpleStructuralFeature) SimpleUmlUtil
                .getSimpleUml(feature);
                
                sf.setType(JUPrimitive.INT);
            }
        }
    }

    /**
     * Removes a non-primitive parameter type missing from the document and uses void for
     * return parameters, int otherwise.
     */
    private void fixParameterType(UParameter param) {
        UClassifier type = param.getType();
        if (type != null && !(type instanceof UPrimitive)) {
            if (!this.doc.isRegistered((StateEditable) type)){
                // The dangling type is removed through its simple wrapper before the parameter is
                // retyped.
                SimpleUmlUtil.getSimpleUml(type).remove();
                // Return parameters get void and every other direction gets int.
                if (param.getKind().equals(UParameterDirectionKind.RETURN)) {
                    param.setType(JUPrimitive.VOID);
                } else {
                    param.setType(JUPrimitive.INT);
                }
            }
        }

    }
}
