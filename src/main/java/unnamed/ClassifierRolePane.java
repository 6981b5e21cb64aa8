package unnamed;

/**
 * The pane of a classifier role (a lifeline): its name and its base classifier.
 */
public class ClassifierRolePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public ClassifierRolePane() {
        // One page only: the role panel holds both the name and the base.
        addPage(new ClassifierRolePanel());
    }
}
