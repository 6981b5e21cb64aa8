package unnamed;

/**
 * The pane of a node: the pages of a classifier, whose attribute page edits the node's attributes
 * (NodeAttributePanel).
 */
public class NodePane extends ClassifierPane {

    private static final long serialVersionUID = 1L;

    public NodePane() {
        // The attribute page edits node attributes; the other pages come from ClassifierPane.
        super(new NodeAttributePanel());
    }
}
