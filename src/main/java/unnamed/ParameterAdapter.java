/*
 * Presents a UML parameter through the IParameter interface, mapping its type and owning
 * behavioral feature to API elements via the shared ModelElementFinder.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.java.JUParameter;

import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IParameter;

public class ParameterAdapter extends ModelElementAdapter implements IParameter {

	public UParameter umlParameter = null;

	public ParameterAdapter(UParameter p) {
		super(p);
		umlParameter = p;
	}

	public IClass getType() {
		ModelElementFinder helper = ModelElementFinder.getInstance();
		// The cast requires the finder to give an IClass for the parameter type; anything else
		// throws ClassCastException.
		return (IClass) helper.findElement(umlParameter.getType());
	}

	public String getTypeExpression() {
		// Java parameters report their own type string, others the name of their type.
		if (umlParameter instanceof JUParameter) {
			JUParameter juParam = (JUParameter) umlParameter;
			return juParam.getTypeString();
		} else {
			return umlParameter.getType().getNameString();
		}
	}

	public IElement getOwner() {
		ModelElementFinder helper = ModelElementFinder.getInstance();
		return helper.findElement(umlParameter.getBehavioralFeature());
	}

}
