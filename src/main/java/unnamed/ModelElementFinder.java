package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.model.IElement;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the API element of a model element: the wrapper (ApiModelWrapper, PackageWrapper,
 * ClassAdapter, ...) that shows it through the API's interfaces. Each model element gets one
 * wrapper, made when it is first asked for and kept until clear(), so asking twice gives the same
 * object.
 */
public class ModelElementFinder {

    /**
     * Made at class load; every caller shares this one map of wrappers.
     */
    private static ModelElementFinder instance = new ModelElementFinder();

    /** Model element to its wrapper. */
    private Map wrappers = new IdentityHashMap();

    /**
     * Private, so the instance above is the only one.
     */
    private ModelElementFinder() {
    }

    public static ModelElementFinder getInstance() {
        return instance;
    }

    /**
     * Returns the API element of a model element.
     *
     * @param element the model element
     * @return its wrapper; null for null and for an element of a kind the API does not show
     *         (such as an association)
     */
    public synchronized IElement findElement(UElement element) {
        if (element == null) {
            return null;
        }
        // The map compares keys by identity, so two equal but distinct model elements get separate
        // wrappers.
        IElement wrapper = (IElement) wrappers.get(element);
        if (wrapper == null) {
            wrapper = createElement(element);
            // Null results are not stored, so an element of an unshown kind is tested again on
            // each call.
            if (wrapper != null) {
                wrappers.put(element, wrapper);
            }
        }
        return wrapper;
    }

    /**
     * Returns the API elements of a list of model elements, in the same order. Elements of a kind
     * the API does not show are left out.
     *
     * @param elements the list of UElement
     * @return a new list of IElement
     */
    public List convert(List elements) {
        // Only each findElement call holds the lock. A clear() between two calls can give this
        // list wrappers from before and after it.
        List converted = new ArrayList(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            // A null entry gives null and is dropped. An entry that is not a UElement throws
            // ClassCastException.
            IElement element = findElement((UElement) elements.get(i));
            if (element != null) {
                converted.add(element);
            }
        }
        return converted;
    }

    /**
     * Forgets all wrappers, when the project they show is closed.
     */
    public synchronized void clear() {
        // Afterwards a wrapper kept by a caller is no longer the one findElement returns for its
        // element.
        wrappers.clear();
    }

    /*
     * The more special kinds are tested first: a model is a package, a use case is a classifier.
     */
    private IElement createElement(UElement element) {
        if (element instanceof UModel) {
            return new ApiModelWrapper((UModel) element);
        }
        // Must stay below UModel, or a model would get a plain PackageWrapper.
        if (element instanceof UPackage) {
            return new PackageWrapper((UPackage) element);
        }
        if (element instanceof UUseCase) {
            return new UseCaseAdapter((UUseCase) element);
        }
        // Must stay below UUseCase, or a use case would get a ClassAdapter.
        if (element instanceof UClassifier) {
            return new ClassAdapter((UClassifier) element);
        }
        if (element instanceof UStructuralFeature) {
            return new AttributeAdapter((UStructuralFeature) element);
        }
        if (element instanceof UOperation) {
            return new OperationAdapter((UOperation) element);
        }
        if (element instanceof UParameter) {
            return new ParameterAdapter((UParameter) element);
        }
        if (element instanceof UDiagram) {
            return new DiagramAdapter((UDiagram) element);
        }
        if (element instanceof UTaggedValue) {
            return new TaggedValueWrapper((UTaggedValue) element);
        }
        if (element instanceof UComment) {
            return new CommentAdapter((UComment) element);
        }
        if (element instanceof UExtend) {
            return new ExtendWrapper((UExtend) element);
        }
        if (element instanceof UInclude) {
            return new IncludeAdapter((UInclude) element);
        }
        if (element instanceof UExtensionPoint) {
            return new ExtensionPointAdapter((UExtensionPoint) element);
        }
        // Any other kind, such as an association, has no wrapper.
        return null;
    }
}
