/*
 * Adapts a UExtend to the IExtend interface; both use-case getters ask the shared
 * ModelElementFinder on every call to map the UExtend's ends to IUseCase objects.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;

import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IUseCase;

public class ExtendWrapper extends ModelElementAdapter implements IExtend {
	public UExtend extend = null;

	public ExtendWrapper(UExtend elm) {
		super(elm);
		extend = elm;
	}

	public IUseCase getExtension() {
		ModelElementFinder finder = ModelElementFinder.getInstance();
		return (IUseCase) finder.findElement(extend.getExtension());
	}


	public IUseCase getExtendedCase() {
		ModelElementFinder finder = ModelElementFinder.getInstance();
		return (IUseCase) finder.findElement(extend.getBase());
	}

}
