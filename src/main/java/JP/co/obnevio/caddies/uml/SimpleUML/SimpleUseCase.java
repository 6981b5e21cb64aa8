package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ModelDocument;

/**
 * The controller of a use case: it makes use cases.
 */
public class SimpleUseCase extends SimpleModelElement {

    /**
     * @param entityStore the model store the use cases are made in
     */
    public SimpleUseCase(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the use case is in
     * @param element the use case to work on
     */
    public SimpleUseCase(ModelDocument entityStore, UUseCase element) {
        super(entityStore, element);
    }

    /**
     * Makes a use case with the name, owned by the namespace, registers it in the model store and
     * makes it the element worked on.
     *
     * @param namespace the namespace that owns the new use case
     * @param name the name of the use case
     * @return the new use case
     */
    public UUseCase createUseCase(UNamespace namespace, String name) {
        UUseCaseImp created = new UUseCaseImp();
        entityStore.register(created);
        // setElement comes before setName, whose only argument is the name, so setName names the
        // element worked on.
        setElement(created);
        setNamespace(namespace, created);
        setName(name);
        return created;
    }

    /**
     * Adds the extension point after the others of the use case worked on.
     *
     * @param point the extension point, made for this use case
     *     (SimpleExtensionPoint.createExtensionPoint)
     */
    public void addExtensionPoint(UExtensionPoint point) {
        // Precondition: the element worked on is a use case, or the cast throws. Only the use case
        // is prepared, since only its list of extension points changes.
        UUseCase useCase = (UUseCase) element;
        ModelDocument.prepareForChange(useCase);
        useCase.addExtensionPoint(point);
    }
}
