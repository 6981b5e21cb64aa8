package unnamed;

/**
 * The pane of a package or a subsystem (not the project's root model): its name.
 */
public class PackagePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public PackagePane() {
        // A single page: the name.
        addPage(new GeneralPage());
    }
}
