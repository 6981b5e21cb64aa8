package unnamed;

import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import javax.swing.undo.StateEditable;

/**
 * Joins the model entities to the model store: the start installs it (named by
 * jude.changes_propagator), and from then on every entity that is about to change tells the
 * store, which keeps the entity's state for undo and tells its observers at the end of the
 * transaction.
 */
public class ModelChangesPropagator implements ChangesPropagator {

    /**
     * Hands the entity to the store's change hook; an observable that is not an entity of the
     * store is not kept.
     */
    public void setChanged(ExObservable observable) {
        // Any other observable changes without being stored, so abort and undo leave it as it is.
        if (observable instanceof StateEditable) {
            ModelDocument.prepareForChange((StateEditable) observable);
        }
    }
}
