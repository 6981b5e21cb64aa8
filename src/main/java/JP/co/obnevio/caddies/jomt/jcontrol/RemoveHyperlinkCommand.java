package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Removes one hyperlink of a presentation, the one chosen in the hyperlink editor
 * (HyperlinkDialog). One transaction, so undo brings it back.
 */
public class RemoveHyperlinkCommand extends BaseCommand {

    private IUPresentation target;

    private int index = -1;

    /**
     * @param target the presentation whose hyperlink is removed
     */
    public void setTarget(IUPresentation target) {
        this.target = target;
    }

    /**
     * @param index the position of the hyperlink among the presentation's hyperlinks
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Removes the hyperlink; nothing happens without a presentation or with a position that
     * holds none.
     */
    public void execute() {
        if (target == null || index < 0 || index >= target.getHyperlinks().size()) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            ModelDocument.prepareForChange(target);
            // The element's tree node, which shows its boxes' hyperlinks, is drawn again.
            ModelDocument.prepareForChange(target.getModel());
            target.getHyperlinks().remove(index);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
        }
    }
}
