package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.PresentationBase;
import unnamed.StyleUtil;

/**
 * Sets one style key of the selected presentations to a value given as the command's argument,
 * as the popup items "SetLineType%dash1" or "SetLineArrow%botharrow" run it.
 * <p>
 * A subclass names its key (getStyleKey), the values it takes (isValidValue), the value used
 * when the command is run without an argument (getDefaultValue) and how a presentation's value
 * in use is compared with the value to set (matchesValue). A value that is not valid is ignored:
 * the command then changes nothing. Presentations that do not support the key, or that show the
 * value already, are left alone; the others change together in one transaction, so one undo
 * takes the change back.
 * </p>
 */
public abstract class SetStyleValueCommand extends BaseCommand {

    /**
     * The presentations to change; when null, the selection of the current diagram editor.
     */
    public UPresentation[] presentations;

    /**
     * The value to set, from the argument; null until one is given.
     */
    protected String value;

    /**
     * Takes the value to set from the text after '%' in the command name.
     *
     * @param argument the value
     */
    public void setArgument(String argument) {
        value = argument;
    }

    /**
     * Sets the value on every selected presentation that takes the key and does not show the
     * value already.
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // A locked document is not changed.
        if (doc.isLocked()) {
            return;
        }
        String key = getStyleKey();
        // The argument wins over the default. The chosen value is validated before the selection
        // is read, so an invalid one returns having touched nothing.
        String newValue = value != null ? value : getDefaultValue();
        if (!isValidValue(newValue)) {
            return;
        }
        try {
            // Filled from the selection only when the caller gave no presentations. With no editor
            // it stays null and nothing happens.
            if (presentations == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }
            if (presentations == null) {
                return;
            }
            List targets = new ArrayList();
            for (int i = 0; i < presentations.length; i++) {
                PresentationBase p = presentations[i];
                // Presentations that lack the key, or that already show the value, are left out.
                // If every one matches, no transaction is opened.
                if (acceptsPresentation(p, key) && !matchesValue(p, key, newValue)) {
                    targets.add(p);
                }
            }
            // Nothing to change: no transaction, so nothing to undo.
            if (targets.isEmpty()) {
                return;
            }
            try {
                doc.beginTransaction();
                for (int i = 0; i < targets.size(); i++) {
                    StyleUtil.setStyle((PresentationBase) targets.get(i), key, newValue);
                }
                doc.endTransaction();
                // The views are refreshed only after a successful end; an aborted transaction
                // skips the refresh.
                AppContext.viewManager.refresh(false);
            } catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            // Any other exception from the hooks, the selection or the views is logged here rather
            // than thrown to the caller.
            ErrorHandler.logException(ex);
        }
    }

    /**
     * Tells whether the command changes the key on the presentation: it does when the
     * presentation supports the key.
     *
     * @param presentation the presentation
     * @param key the style key
     * @return true when the presentation is changed
     */
    public boolean acceptsPresentation(PresentationBase presentation, String key) {
        // A null entry is never accepted, so the loop in execute needs no null check of its own.
        return presentation != null && presentation.isSupportedStyleKey(key);
    }

    /**
     * @return the style key the command sets
     */
    public abstract String getStyleKey();

    /**
     * @return the value set when the command is run without an argument
     */
    public abstract String getDefaultValue();

    /**
     * @param value a value
     * @return true when the value can be set for the key
     */
    public abstract boolean isValidValue(String value);

    /**
     * @param presentation the presentation
     * @param key the style key
     * @param value the value to set
     * @return true when the presentation shows the value already
     */
    public abstract boolean matchesValue(PresentationBase presentation, String key, String value);
}
