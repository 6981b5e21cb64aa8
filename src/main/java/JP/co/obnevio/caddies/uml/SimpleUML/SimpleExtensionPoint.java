package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPointImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import unnamed.ModelDocument;

/**
 * The controller of an extension point: it makes the extension points of use cases.
 */
public class SimpleExtensionPoint extends SimpleModelElement {

    /**
     * @param entityStore the model store the extension points are made in
     */
    public SimpleExtensionPoint(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes an extension point of the use case, registers it in the model store and makes it the
     * element worked on. The use case lists it once it is added there
     * (SimpleUseCase.addExtensionPoint).
     *
     * @param useCase the use case the extension point belongs to
     * @return the new extension point
     */
    public UExtensionPoint createExtensionPoint(UUseCase useCase) {
        UExtensionPointImp created = new UExtensionPointImp();
        entityStore.register(created);
        setElement(created);
        // Only the extension point is changed here. It names its use case, but the use case's own
        // list stays untouched and nothing is passed to prepareForChange.
        created.setUseCase(useCase);
        return created;
    }
}
