package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which model elements the views show. The edition decides: the edition "J" has no
 * mind maps, so its views show neither mind map diagrams nor their topics.
 */
public class ElementVisibilityChecker {

    private static ElementVisibilityChecker instance;

    private ElementVisibilityChecker() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ElementVisibilityChecker getInstance() {
        if (instance == null) {
            instance = new ElementVisibilityChecker();
        }
        return instance;
    }

    /**
     * @param element a model element
     * @return false for a mind map diagram in the edition "J", true otherwise
     */
    public boolean isVisible(UModelElement element) {
        if (element instanceof UDiagram && DiagramStateUtil.isMindMap((UDiagram) element)) {
            return !"J".equals(ResourceManager.getEdition());
        }
        return true;
    }

    /**
     * @param elements model elements
     * @return the elements the views show (see isVisible), in their order
     */
    public List filterVisible(List elements) {
        List visible = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            if (isVisible((UModelElement) elements.get(i))) {
                visible.add(elements.get(i));
            }
        }
        return visible;
    }
}
