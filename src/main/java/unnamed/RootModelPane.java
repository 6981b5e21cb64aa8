package unnamed;

/**
 * The pane of the project's root model: its name.
 */
public class RootModelPane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public RootModelPane() {
        addPage(new GeneralPage());
    }
}
