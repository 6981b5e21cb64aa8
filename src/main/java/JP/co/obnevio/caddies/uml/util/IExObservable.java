package JP.co.obnevio.caddies.uml.util;

import java.io.Serializable;
import java.util.Observer;

import javax.swing.undo.StateEditable;

/**
 * The observable side of every model entity (model elements and presentations).
 *
 * An entity can be watched by observers (views, figures), is saved by serialisation, can be
 * cloned, and can store and restore its internal state through <code>StateEditable</code>, so
 * that the model store can undo or abort a change. <code>ExObservable</code> is the
 * implementation all entities share.
 */
public interface IExObservable extends Cloneable, Serializable, StateEditable {

	/**
	 * Adds an observer, unless it is already registered.
	 *
	 * @param	o	the observer to add
	 */
	void addObserver(Observer o);

	/**
	 * Removes an observer.
	 *
	 * @param	o	the observer to remove
	 */
	void deleteObserver(Observer o);

	/**
	 * Tells every observer about the last change, if the entity has changed.
	 *
	 * @param	arg	the argument handed to each observer
	 */
	void notifyObservers(Object arg);

	/**
	 * Marks the entity as changed.
	 */
	void setChanged();

	/**
	 * Returns a copy of the entity with its own observer list.
	 *
	 * @return	the copy
	 */
	Object clone();
}
