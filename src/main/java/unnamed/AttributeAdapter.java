package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IElement;

/**
 * Exposes an attribute (a UStructuralFeature) as an IAttribute.
 */
public class AttributeAdapter extends ModelElementAdapter implements IAttribute {

    private UStructuralFeature feature = null;

    public AttributeAdapter(UStructuralFeature feature) {
        super(feature);
        this.feature = feature;
    }

    public IClass getType() {
        // The cast assumes the attribute's type is adapted as an IClass.
        return (IClass) ModelElementFinder.getInstance().findElement(feature.getType());
    }

    /**
     * The type with its array dimensions ("Item[]"); empty without a type.
     */
    public String getTypeExpression() {
        // The multiplicity is passed so the text can carry array dimensions.
        return TypeExpression.getExpression(feature.getType(), feature.getMultiplicity());
    }

    /**
     * The owner is the classifier that has the attribute.
     */
    public IElement getOwner() {
        return ModelElementFinder.getInstance().findElement(feature.getOwner());
    }
}
