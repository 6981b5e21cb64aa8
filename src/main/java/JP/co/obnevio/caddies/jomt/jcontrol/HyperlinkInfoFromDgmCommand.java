package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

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
     * Shows the editor for the target in the current diagram editor; nothing happens when there
     * is none.
     */
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        // Subclasses override findTarget to pick another target. A null target shows nothing.
        IExObservable target = findTarget(view);
        if (target == null) {
            return;
        }
        // Any edit in progress in the diagram editor is stopped before the hyperlink dialog is
        // shown.
        view.stopEditing();
        Frame owner = (Frame) AppContext.viewManager.getMainWindow().getFrame();
        HyperlinkDialog dialog = new HyperlinkDialog(owner, target);
        dialog.setVisible(true);
    }

    /**
     * @param view the current diagram editor
     * @return the first selected presentation, or null when none is selected
     */
    protected IExObservable findTarget(DiagramView view) {
        UPresentation[] selected = view.getSelectedPresentations();
        // The array is read without a null check, and an empty array means nothing is selected.
        // With several selected, only the first is edited.
        return selected.length == 0 ? null : selected[0];
    }
}
