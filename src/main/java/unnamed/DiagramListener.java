package unnamed;

import java.util.EventListener;

/**
 * Told by the figure tree of a diagram after each change of the model it shows.
 */
public interface DiagramListener extends EventListener {

    /**
     * @param event the change; its source is the diagram's figure tree
     */
    void diagramChanged(IndexRangeEvent event);
}
