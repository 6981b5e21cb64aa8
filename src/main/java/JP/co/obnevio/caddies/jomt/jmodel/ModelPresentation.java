package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

/**
 * The presentation of a model: a package marked with a triangle, holding its sub elements as a
 * package does.
 */
public class ModelPresentation extends PackagePresentation implements IModelPresentation {

    public static final long serialVersionUID = -3108574629913624417L;

    public ModelPresentation() {
        super();
    }

    /**
     * A model may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Both checks must pass, so a plain package that is not a model is refused even though the
        // package check alone would accept it.
        return umodel instanceof UModel && super.isValidModel(umodel);
    }
}
