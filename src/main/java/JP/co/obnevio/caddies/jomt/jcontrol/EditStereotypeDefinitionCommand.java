package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.OptionTabbedPane;
import unnamed.StereotypeListPanel;

/**
 * Shows the definition of the stereotype selected in the stereotype page of the property view
 * (a double click on it): the definition of the user's profiles ("jude.profiles") that the
 * stereotype's name names for its element, in the stereotype dialog. A stereotype that no
 * definition of the profiles names has none to show, and nothing happens.
 */
public class EditStereotypeDefinitionCommand extends BaseCommand {

    /** The profile of the user's stereotype definitions. */
    private static final String PROFILE = "jude.profiles";

    public void execute() {
        OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
        // Only a stereotype page as the selected tab has a stereotype to show.
        if (tabs == null || !(tabs.getSelectedTab() instanceof StereotypeListPanel)) {
            return;
        }
        StereotypeListPanel page = (StereotypeListPanel) tabs.getSelectedTab();
        UStereotype stereotype = page.getSelectedStereotype();
        if (stereotype == null) {
            return;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Without an editor open, the definitions are looked up with no diagram.
        UDiagram diagram = view != null ? view.getDiagram() : null;
        List definitions = UMLProfileManager.instance().getProfile(PROFILE)
            .getValidStereotypeDefinitionsByName(page.getModelElement(), diagram,
                stereotype.getNameString(), false);
        // No definition of that name for this element means there is nothing to show.
        if (definitions.isEmpty()) {
            return;
        }
        // With several matching definitions, only the first is shown.
        AppContext.componentFactory.createStereotypeDialog(
            AppContext.viewManager.getMainWindow(),
            (StereotypeDefinition) definitions.get(0)).showDialog();
    }
}
