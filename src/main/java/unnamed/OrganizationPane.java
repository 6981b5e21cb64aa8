package unnamed;

import com.fenralia.judebiz.view.proptab.OrganizationBusinessTab;

/**
 * The pane of an organization of the business edition: its name and the businesses it owns,
 * which the business tab adds and deletes.
 */
public class OrganizationPane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public OrganizationPane() {
        addPage(new GeneralPage());
        // The business tab comes from the business edition's own tab package.
        addPage(new OrganizationBusinessTab());
    }
}
