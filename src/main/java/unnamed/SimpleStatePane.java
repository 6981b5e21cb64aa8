package unnamed;

import com.fenralia.judebiz.view.proptab.SimpleStateRiskTab;

/**
 * The pane of a state or an action state: its name, the risks the state depends on (the steps
 * of a flow chart have them), which the risk tab adds and deletes, and its entry action.
 */
public class SimpleStatePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    /**
     * Three pages: the general page, the risks the state depends on, and the entry action.
     */
    public SimpleStatePane() {
        addPage(new GeneralPage());
        addPage(new SimpleStateRiskTab());
        addPage(new StateEntryPanel());
    }
}
