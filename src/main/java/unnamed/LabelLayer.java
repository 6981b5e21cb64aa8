package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of a diagram editor's canvas: the text labels (ActionLabel), such as the names of
 * elements and the roles of links, among the figures the canvas draws.
 */
public class LabelLayer {

    private final DiagramCanvas canvas;

    /**
     * @param canvas the canvas whose labels are listed, or null for an editor without one
     */
    public LabelLayer(DiagramCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * @return the labels of the canvas as it is now, in the order of its figure tree; none
     *     without a canvas
     */
    public List getLabels() {
        // A new list on each call: it reflects the canvas at this moment and does not follow later
        // changes.
        List labels = new ArrayList();
        if (canvas == null) {
            // Without a canvas the result is an empty list, never null.
            return labels;
        }
        List nodes = canvas.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof ActionLabel) {
                labels.add(nodes.get(i));
            }
        }
        return labels;
    }
}
