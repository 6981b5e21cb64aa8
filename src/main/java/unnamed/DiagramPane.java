package unnamed;

/**
 * The pane of a diagram of any kind: its name.
 */
public class DiagramPane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public DiagramPane() {
        // The general page is the pane's only page.
        addPage(new GeneralPage());
    }
}
