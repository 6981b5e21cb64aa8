package JP.co.obnevio.caddies.uml.util;

/**
 * Hook told about every change of a model entity.
 *
 * The class is named by the resource key "jude.changes_propagator" and installed at start with
 * <code>ExObservable.setChangesPropagator</code>; from then on each
 * <code>ExObservable.setChanged</code> call is passed on to it.
 */
public interface ChangesPropagator {

	/**
	 * Called when an entity is marked as changed. It runs while the entity's lock is held.
	 *
	 * @param	observable	the entity that changed
	 */
	void setChanged(ExObservable observable);
}
