package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Base of the check items of the diagram popups that switch a yes/no property of the selected
 * presentations (attributes shown, automatic size, right-angle lines...). The popup sets the
 * check mark from the same property with {@link #getFlag}, so running the item switches what the
 * mark shows. One undoable transaction; the figures follow their presentations when it ends.
 */
public abstract class SetPresentationFlagCommand extends BaseCommand {

    /**
     * Switches the property of the presentations selected in the current diagram editor that
     * have it. They all get the opposite of the first one's value, the value the check mark
     * showed. Without a project, an editor or such a presentation nothing happens.
     */
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Both are checked before the selection is read, because the transaction below needs the
        // project's document.
        if (view == null || AppContext.projectManager.getProject() == null) {
            return;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        List targets = new ArrayList();
        // A null selection gives no targets. Null entries fail isTarget and are skipped.
        for (int i = 0; selected != null && i < selected.length; i++) {
            if (isTarget(selected[i])) {
                targets.add(selected[i]);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        // The first target decides for all. With the first shown and the second hidden, both end
        // up hidden.
        boolean value = !getFlag((IUPresentation) targets.get(0));
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            for (int i = 0; i < targets.size(); i++) {
                IUPresentation presentation = (IUPresentation) targets.get(i);
                // Called for each presentation before its property changes, inside the open
                // transaction.
                ModelDocument.prepareForChange(presentation);
                setFlag(presentation, value);
                // A box that sizes itself to its contents takes the size they have now.
                if (presentation instanceof ILabelPresentation
                        && ((ILabelPresentation) presentation).getAutoResize()) {
                    ((ILabelPresentation) presentation).resize();
                }
            }
            // Only reached when every change went through. The figures follow their presentations
            // from here.
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // Logged, then the transaction begun above is aborted rather than ended.
            doc.abortTransaction();
        }
    }

    /**
     * @param presentation a selected presentation
     * @return true when the presentation has the property this command switches
     */
    protected abstract boolean isTarget(IUPresentation presentation);

    /**
     * @param presentation a presentation for which {@link #isTarget} is true
     * @return the value of the property, the one the popup's check mark shows
     */
    protected abstract boolean getFlag(IUPresentation presentation);

    /**
     * @param presentation a presentation for which {@link #isTarget} is true
     * @param value the new value of the property
     */
    protected abstract void setFlag(IUPresentation presentation, boolean value);
}
