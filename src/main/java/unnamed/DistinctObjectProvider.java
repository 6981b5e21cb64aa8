/*
 * Lists the distinct models behind the figures of a diagram canvas for the element panel it
 * extends, and returns the service locator's element factory as its state factory.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DistinctObjectProvider extends ModelElementPanel {
    
    /**
     * {@inheritDoc}
     * キャンバス内の図形が持つモデルを重複なく列挙する。
     */
    public Object[] getAttributes() {
        // Returns null, not an empty array, when the canvas is not a DiagramCanvas.
        if (!(canvas instanceof DiagramCanvas)) return null;
        List nodeList = ((DiagramCanvas)canvas).getFigures();
        List objectList = new ArrayList();
        for (int i = 0; i < nodeList.size(); i++) {
            // Each figure is cast to ActionNode. Figures without a model are skipped, and
            // contains() compares with equals, so the first occurrence in canvas order is kept.
            ActionNode node = (ActionNode)nodeList.get(i);
            Object obj = node.getModel();
            if (obj != null) {
                if (!objectList.contains(obj)) {
                    objectList.add(obj);
                }
            }
        }
        return objectList.toArray();
    }
    
    /**
     * {@inheritDoc}
     */
    public void refresh() {
        super.refresh();
    }
    
    public EditContext getStateFactory() {
        return ServiceLocator.getInstance().getElementFactory();
    }
    
}
