package unnamed;

/**
 * The pane of an operation, also shown for a parameter: the element's name.
 */
public class OperationPane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public OperationPane() {
        addPage(new GeneralPage());
    }
}
