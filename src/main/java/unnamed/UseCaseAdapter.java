/*
 * Presents a UUseCase through the IUseCase interface: each getter reads a list from the wrapped
 * use case, converts it through the shared ModelElementFinder and returns the result as a typed
 * array.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IExtentionPoint;
import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.IUseCase;

import java.util.List;

public class UseCaseAdapter extends ModelElementAdapter implements IUseCase {
    public UseCaseAdapter(UUseCase element) {
        super(element);
	useCase = element;
    }

    /**
     * Holds the same element passed to the superclass; the constructor sets it so the getters can
     * call the UUseCase methods directly.
     */
    public UUseCase useCase = null;
    public IExtentionPoint[] getExtensionPoints() {
        List list = useCase.getExtensionPoints();
	return (IExtentionPoint[])ModelElementFinder.getInstance().convert(list).toArray(new IExtentionPoint[0]);
    }

    public IInclude[] getIncludes() {
        return (IInclude[])ModelElementFinder.getInstance().convert(useCase.getInclude()).toArray(new IInclude[0]);
    }
    
    public IInclude[] getAdditionInvs() {
        return (IInclude[])ModelElementFinder.getInstance().convert(useCase.getAdditionInvs()).toArray(new IInclude[0]);
    }

    public IExtend[] getExtends() {
        return (IExtend[])ModelElementFinder.getInstance().convert(useCase.getExtend()).toArray(new IExtend[0]);
    }

    public IExtend[] getExtendedCaseInvs () {
        return (IExtend[])ModelElementFinder.getInstance().convert(useCase.getExtendBaseInv()).toArray(new IExtend[0]);
    }
}
