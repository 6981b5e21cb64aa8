package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the presentations, on one diagram, of the elements a classifier or package owns: the
 * contents already shown when the owner itself is put on the diagram.
 */
public class ChildPresentationCollector {

    /** The diagram the presentations are looked for on. */
    private UDiagram diagram;

    /** The owner whose elements' presentations are collected. */
    private UGeneralizableElement owner;

    /** The owner's presentation, never collected. */
    private IJomtPresentation ownerPresentation;

    /**
     * @param diagram the diagram
     * @param owner the classifier or package
     * @param ownerPresentation the owner's presentation on the diagram
     */
    public ChildPresentationCollector(UDiagram diagram, UGeneralizableElement owner,
            IJomtPresentation ownerPresentation) {
        this.diagram = diagram;
        this.owner = owner;
        this.ownerPresentation = ownerPresentation;
    }

    /**
     * Returns the presentations on the diagram of the elements the owner owns directly, those
     * that lie in no other presentation yet (one placed inside another package stays there).
     *
     * @return a new list of the presentations, in the order of the owned elements
     */
    public List collect() {
        List result = new ArrayList();
        // Only a namespace owns elements. Any other owner gives an empty list.
        if (!(owner instanceof UNamespace)) {
            return result;
        }
        List owned = ((UNamespace) owner).getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            UModelElement element = (UModelElement) owned.get(i);
            // Null entries among the owned elements are skipped.
            if (element == null) {
                continue;
            }
            List presentations = element.getPresentations();
            for (int j = 0; j < presentations.size(); j++) {
                Object p = presentations.get(j);
                // The owner's own presentation is never taken, even when an owned element lists
                // it. Presentations of any other type are ignored.
                if (p == ownerPresentation || !(p instanceof IJomtPresentation)) {
                    continue;
                }
                IJomtPresentation presentation = (IJomtPresentation) p;
                // Only presentations on this diagram that lie in no container are taken. The
                // contains check drops a presentation reached a second time, so it keeps its first
                // position.
                if (presentation.getDiagram() == diagram && presentation.getContainer() == null
                        && !result.contains(presentation)) {
                    result.add(presentation);
                }
            }
        }
        return result;
    }
}
