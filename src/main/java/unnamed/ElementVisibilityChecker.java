package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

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
}
