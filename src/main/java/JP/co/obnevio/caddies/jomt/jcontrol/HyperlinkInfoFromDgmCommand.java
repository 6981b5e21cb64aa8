package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Frame;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.HyperlinkDialog;

/**
 * Opens the hyperlink editor (HyperlinkDialog) for the element selected in the diagram editor,
 * from the "Edit Hyperlink..." item of its popup's hyperlink submenu.
 */
public class HyperlinkInfoFromDgmCommand extends BaseCommand {

    /**
     * Shows the editor for the first selected presentation; nothing happens when none is
     * selected.
     */
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        UPresentation[] selected = view.getSelectedPresentations();
        if (selected.length == 0) {
            return;
        }
        view.stopEditing();
        Frame owner = (Frame) AppContext.viewManager.getMainWindow().getFrame();
        HyperlinkDialog dialog = new HyperlinkDialog(owner, selected[0]);
        dialog.setVisible(true);
    }
}
