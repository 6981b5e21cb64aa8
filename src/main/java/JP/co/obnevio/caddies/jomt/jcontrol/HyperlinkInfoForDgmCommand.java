package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.util.IExObservable;

import unnamed.DiagramView;

/**
 * Opens the hyperlink editor (HyperlinkDialog) for the diagram of the current diagram editor,
 * from the "Edit Hyperlink..." item of the diagram's popup's hyperlink submenu.
 */
public class HyperlinkInfoForDgmCommand extends HyperlinkInfoFromDgmCommand {

    /**
     * @param view the current diagram editor
     * @return the editor's diagram
     */
    protected IExObservable findTarget(DiagramView view) {
        // The diagram is the target whatever is selected. A null diagram ends the command without
        // a dialog.
        return view.getDiagram();
    }
}
