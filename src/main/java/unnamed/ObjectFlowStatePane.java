package unnamed;

/**
 * The pane of an object node (an object flow state) or a classifier in a state: its object name,
 * its state and its base class.
 */
public class ObjectFlowStatePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public ObjectFlowStatePane() {
        // One page holds the object name, the state and the base class.
        addPage(new ObjectFlowBasePanel());
    }
}
