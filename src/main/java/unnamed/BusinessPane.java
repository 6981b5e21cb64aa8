package unnamed;

import com.fenralia.judebiz.view.proptab.BusinessRoleTab;

/**
 * The pane of a business of the business edition: its name and the roles it is done in, which
 * the role tab adds and deletes.
 */
public class BusinessPane extends OptionTabbedPane {

    /**
     * A fixed value keeps serialized panes readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    public BusinessPane() {
        addPage(new GeneralPage());
        addPage(new BusinessRoleTab());
    }
}
