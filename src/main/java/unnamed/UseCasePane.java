package unnamed;

/**
 * The pane of a use case: its name and its extension points.
 */
public class UseCasePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public UseCasePane() {
        // The pages show in this order: the general page, then the extension points.
        addPage(new GeneralPage());
        addPage(new ExtensionPointPanel());
    }
}
