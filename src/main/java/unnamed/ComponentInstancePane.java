package unnamed;

/**
 * The pane of a component instance: its name and its component.
 */
public class ComponentInstancePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public ComponentInstancePane() {
        // A single page; the pane shows no other tabs.
        addPage(new ComponentInstancePanel());
    }
}
