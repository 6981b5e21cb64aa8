package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;

/**
 * Copies the presentations selected in the current diagram editor to the editors' clipboard
 * (Edit > Copy), from which PasteCommand pastes them. Without an editor, a selection or a
 * clipboard (a headless run has none) nothing happens.
 */
public class CopyCommand extends BaseCommand {

    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || AppContext.clipboard == null) {
            return;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        if (selected == null || selected.length == 0) {
            return;
        }
        AppContext.clipboard.copy(view.getDiagram(), selected);
    }
}
