package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An extension point of a use case: a named place in its behaviour where extends add
 * behaviour.
 */
public interface UExtensionPoint extends UModelElement {

    /**
     * @return the use case the extension point belongs to
     */
    public UUseCase getUseCase();
}
