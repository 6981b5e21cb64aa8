package unnamed;

/**
 * The pane of a message of a sequence or collaboration diagram: its index, activator and
 * predecessor.
 */
public class MessagePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public MessagePane() {
        // The message details are the pane's only page.
        addPage(new MessageDetailPanel());
    }
}
