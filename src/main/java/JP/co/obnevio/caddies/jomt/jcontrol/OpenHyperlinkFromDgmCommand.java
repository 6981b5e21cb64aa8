package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

import unnamed.AppContext;
import unnamed.DiagramView;
import unnamed.ReferenceFinder;

/**
 * Opens a hyperlink chosen from the hyperlink submenu of a diagram editor's popup menu
 * (DiagramView2.addHyperlinkMenuItems, "OpenHyperlinkFromDgm%index"): one of the selected
 * element's hyperlinks, or of the diagram's when nothing is selected.
 */
public class OpenHyperlinkFromDgmCommand extends OpenHyperlinkCommand {

    /** The position of the hyperlink in the submenu. */
    private int index = 0;

    /**
     * @param i the position of the hyperlink, a decimal number
     */
    public void setArgument(String i) {
        // An argument that is not a decimal number throws NumberFormatException. A negative one is
        // turned away by findHyperlink.
        index = Integer.parseInt(i);
    }

    /**
     * Returns the hyperlink at the position, after any edit in place is ended; null when there
     * is no diagram editor or no hyperlink there.
     */
    public Hyperlink findHyperlink() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        UPresentation[] selected = view.getSelectedPresentations();
        // With several elements selected, only the first one's hyperlinks count.
        IExObservable owner = selected.length > 0 ? (IExObservable) selected[0] : view.getDiagram();
        List hyperlinks = ReferenceFinder.getHyperlinks(owner);
        // An index outside the list gives null, and the edit in place is left running.
        if (index < 0 || index >= hyperlinks.size()) {
            return null;
        }
        view.stopEditing();
        return (Hyperlink) hyperlinks.get(index);
    }
}
