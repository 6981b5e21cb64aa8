package unnamed;

import com.fenralia.judebiz.view.proptab.ProjectEmployeeTab;

/**
 * The pane of the project's root model: its name and the employees of the project, which the
 * employee tab adds and deletes.
 */
public class ProjectPane extends OptionTabbedPane {

    /**
     * Kept fixed so serialized panes stay compatible as the class changes.
     */
    private static final long serialVersionUID = 1L;

    public ProjectPane() {
        addPage(new GeneralPage());
        addPage(new ProjectEmployeeTab());
    }
}
