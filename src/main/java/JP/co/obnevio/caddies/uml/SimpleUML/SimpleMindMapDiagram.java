package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import unnamed.ModelDocument;

/**
 * The controller of a mind map diagram.
 */
public class SimpleMindMapDiagram extends SimpleDiagram {

    /**
     * Works on no diagram until one is made with {@link #createDiagram(UNamespace)}.
     *
     * @param entityStore the model store
     */
    public SimpleMindMapDiagram(ModelDocument entityStore) {
        // The controller starts with no diagram; createDiagram supplies one, and until then any
        // call that reads the element worked on fails.
        super(entityStore, null);
    }

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the mind map to work on
     */
    public SimpleMindMapDiagram(ModelDocument entityStore, UMindMapDiagram diagram) {
        super(entityStore, diagram);
    }

    /**
     * Makes a mind map, registered in the model store and owned by the namespace, and works on
     * it from then on.
     *
     * @param namespace the owner: a package or a classifier
     * @return the new mind map, without a name or a root topic yet
     */
    public UDiagram createDiagram(UNamespace namespace) {
        UMindMapDiagramImp mindMap = new UMindMapDiagramImp();
        // The mind map is registered before it gets an owner, so the ownership setNamespace makes
        // links two elements that are both already in the store.
        entityStore.register(mindMap);
        setElement(mindMap);
        // A null namespace returns at once and leaves the mind map registered but owned by
        // nothing.
        setNamespace(namespace, mindMap);
        return mindMap;
    }
}
