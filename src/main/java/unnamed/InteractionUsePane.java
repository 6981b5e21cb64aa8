package unnamed;

/**
 * The pane of an interaction use (a "ref" frame of a sequence diagram): its name and the
 * sequence diagram it refers to.
 */
public class InteractionUsePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public InteractionUsePane() {
        // The page of the sequence diagram referred to is the only page this constructor adds.
        addPage(new SequenceDiagramPanel());
    }
}
