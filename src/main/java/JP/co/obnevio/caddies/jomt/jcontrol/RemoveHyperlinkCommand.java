package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ReferenceFinder;

/**
 * Removes one hyperlink of a presentation or of a diagram, the one chosen in the hyperlink editor
 * (HyperlinkDialog). One transaction, so undo brings it back.
 */
public class RemoveHyperlinkCommand extends BaseCommand {

    private IExObservable target;

    private int index = -1;

    /**
     * @param target the presentation, or the diagram, whose hyperlink is removed
     */
    public void setTarget(IExObservable target) {
        this.target = target;
    }

    /**
     * @param index the position of the hyperlink among the target's hyperlinks
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Removes the hyperlink, from the presentation's hyperlinks or with its tagged value from
     * the diagram; nothing happens without a target or with a position that holds none.
     */
    public void execute() {
        // The position is checked against the target's current hyperlinks, so a position the
        // dialog kept after they changed removes nothing instead of throwing.
        if (target == null || index < 0
                || index >= ReferenceFinder.getHyperlinks(target).size()) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            if (target instanceof IUPresentation) {
                IUPresentation presentation = (IUPresentation) target;
                // Each object is prepared before it is changed, so the transaction records it for
                // undo.
                ModelDocument.prepareForChange(presentation);
                // The element's tree node, which shows its boxes' hyperlinks, is drawn again.
                ModelDocument.prepareForChange(presentation.getModel());
                presentation.getHyperlinks().remove(index);
            } else {
                // Any target that is not a presentation is cast to a model element, the diagram.
                // Anything else throws ClassCastException.
                ReferenceFinder.removeTaggedHyperlink(doc, (UModelElement) target, index);
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
        }
    }
}
