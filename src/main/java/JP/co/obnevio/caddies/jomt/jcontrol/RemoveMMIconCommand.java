package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * The mind-map topic popup's Remove Icon submenu (DiagramView2.addIconMenuItems): "RemoveMMIcon%i"
 * removes the icon at place i of the selected topic's icons, "RemoveMMIcon" (Remove All Icons)
 * every icon of the selected topics. One undoable transaction.
 */
public class RemoveMMIconCommand extends BaseCommand {

    /** The place of the icon in the topic's list of icons; -1 for all icons. */
    private int index = -1;

    /**
     * @param i the place of the icon, a decimal number
     */
    public void setArgument(String i) {
        // A non-number throws NumberFormatException. Without this call the place stays -1 and all
        // icons are removed.
        index = Integer.parseInt(i);
    }

    /**
     * Removes the icon, or all icons, of each selected topic; nothing happens without a
     * diagram editor.
     */
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            for (int i = 0; i < selected.length; i++) {
                // A mixed selection changes only its topics. An empty selection still begins and
                // ends an empty transaction.
                if (!(selected[i] instanceof IMMTopicPresentation)) {
                    continue;
                }
                IMMTopicPresentation topic = (IMMTopicPresentation) selected[i];
                ModelDocument.prepareForChange(topic);
                if (index < 0) {
                    topic.removeAllIcons();
                } else {
                    // The same place is removed from every selected topic.
                    topic.removeIconFromIndex(index);
                }
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // The transaction is aborted after logging, so it is not left open.
            doc.abortTransaction();
        }
    }
}
