/*
 * Wraps a UInclude as an IInclude; each getter looks up, through ModelElementFinder, the element
 * that stands for the include's addition or base, and casts it to IUseCase.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;

import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.IUseCase;

/**
 * Exposes a UInclude as an IInclude.
 */
public class IncludeAdapter extends ModelElementAdapter implements IInclude {

    private UInclude include = null;

    public IncludeAdapter(UInclude include) {
        super(include);
        this.include = include;
    }

    public IUseCase getAddition() {
        return (IUseCase) ModelElementFinder.getInstance().findElement(include.getAddition());
    }

    public IUseCase getIncludingCase() {
        // The base of the include is the including use case.
        return (IUseCase) ModelElementFinder.getInstance().findElement(include.getBase());
    }
}
