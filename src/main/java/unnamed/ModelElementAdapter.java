package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a named model element: the common part of the API's packages, classes, features,
 * diagrams and relationships.
 */
public abstract class ModelElementAdapter extends AbstractModelElement implements INamedElement {

    private UModelElement modelElement = null;

    public ModelElementAdapter(UModelElement modelElement) {
        super(modelElement);
        // Kept here as well for getName and getDiagrams.
        this.modelElement = modelElement;
    }

    public String getName() {
        return modelElement.getNameString();
    }

    /**
     * Only a namespace owns diagrams; any other element gives an empty array.
     */
    public IDiagram[] getDiagrams() {
        if (!(modelElement instanceof UNamespace)) {
            return new IDiagram[0];
        }
        List owned = ((UNamespace) modelElement).getAllOwnedElements();
        List diagrams = new ArrayList();
        for (int i = 0; i < owned.size(); i++) {
            // Owned elements of other kinds are skipped.
            if (owned.get(i) instanceof UDiagram) {
                diagrams.add(owned.get(i));
            }
        }
        // Each diagram becomes its shared wrapper from the finder. Any it gives no wrapper for is
        // left out, so the array can be shorter than the diagrams found.
        return (IDiagram[]) ModelElementFinder.getInstance().convert(diagrams).toArray(
                        new IDiagram[0]);
    }
}
