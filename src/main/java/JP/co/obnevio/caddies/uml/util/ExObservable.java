package JP.co.obnevio.caddies.uml.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.StringUtil;

/**
 * The <code>Observable</code> class is the superclass of which all classes
 * to be Observed.
 *
 * It is an extension class of <code>java.util.Observable</code>.
 *
 * Cloning, storing of internal state, and restore state is available.
 */
public class ExObservable
extends	Observable
implements	IExObservable{

	///////////////////////////////////////////////////////////////////////////
	// Static Variables

	/**
	 * Serial Version UID
	 */
	public static final	long	serialVersionUID = -4030011647484958863L;;

	///////////////////////////////////////////////////////////////////////////
	// Variables

	/**
	 * The status of message sending.
	 */
	public	boolean ex_changed = false;

	/**
	 * Collection of Observers.
	 */
	public	transient	List ex_obs = null;

	/**
	 * Property Changes Propagator
	 */
	public	static ChangesPropagator changesPropagator = null;

	/**
	 * What a stored state holds for a value that is none, as a table holds no null: the undo
	 * record keeps only the values that changed, so a value that was none is restored only
	 * when "none" is stored. It equals nothing but itself.
	 */
	public static final Object NONE = new Object();

	/**
	 * @param	o a value to store in a state table
	 * @return	the value, or NONE for null
	 */
	public static Object nullable(Object o) {
		return o == null ? NONE : o;
	}

	/**
	 * @param	o a value read from a state table
	 * @return	the value, or null for NONE
	 */
	public static Object unmark(Object o) {
		return o == NONE ? null : o;
	}

	///////////////////////////////////////////////////////////////////////////
	// Public Methods

	/**
	 * Adds an observer to the set of observers for this object, provided
	 * that it is not the same as some observer already in the set.
	 *
	 * @param	o an observer to be added.
	 */
	public synchronized void addObserver(Observer o){

		// The list is created lazily, so a null list means no observer was ever added; every other
		// method must handle null.
		if(ex_obs == null){
			// Creating the list counts as a change, so the next notifyObservers call goes through
			// even without a later setChanged.
			setChanged();
			ex_obs = new ArrayList(1);
		}

		// Duplicates are ignored, where contains compares with equals. Adding an observer already
		// present does not mark a change.
		if(!ex_obs.contains(o)){
			setChanged();
			ex_obs.add(o);
		}
	}

	/**
	 * Deletes an observer from the set of observers of this object.
	 *
	 * @param	o the observer to delete.
	 */
	public synchronized void deleteObserver(Observer o){

		if(ex_obs != null){
			// Removing an absent observer still marks a change.
			setChanged();
			ex_obs.remove(o);
		}
	}

	/**
	 * If this object has changed, as indicated by the
	 * <code>hasChanged</code> method, then notify all of its observers
	 * for their respective <code>update</code> method after clearing
	 * the changed flag.
	 *
	 * Each observer has its <code>update</code> method called with two
	 * arguments: this observable object and <code>null</code>. In other
	 * words, this method is equivalent to:
	 *
	 * <blockquote><tt>
	 * notifyObservers(null)
	 * </tt></blockquote>
	 *
	 * @see	    java.util.Observable#clearChanged()
	 * @see	    java.util.Observable#hasChanged()
	 * @see	    java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void notifyObservers(){
		notifyObservers(null);
	}

	/**
	 * If this object has changed, as indicated by the
	 * <code>hasChanged</code> method, then notify all of its observers
	 * for their respective <code>update</code> method after clearing
	 * the changed flag.
	 *
	 * Each observer has its <code>update</code> method called with two
	 * arguments: this observable object and the <code>arg</code> argument.
	 *
	 * @param   arg any object.
	 * @see	    java.util.Observable#clearChanged()
	 * @see	    java.util.Observable#hasChanged()
	 * @see	    java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void notifyObservers(Object arg){

		/*
		 * a variable stored <code>ex_obs.toArray()</code> in
		 * <code>synchronized</code> block.
		 */
		Object[] arrLocal;

		// This null check runs outside the lock. With no list, the changed flag stays set for a
		// later call.
		if(ex_obs == null){
			return;
		}

		// A snapshot is taken under the lock and the callbacks run after it is released. Observers
		// may add or remove observers from inside update without a ConcurrentModificationException
		// and without holding this lock.
		synchronized(this){

			/*
			 *	If <code>ex_changed</code> = <code>false</code>,
			 *	return immediately.
			 */
			if(!ex_changed){
				return;
			}

			arrLocal = ex_obs.toArray();
			// The flag is cleared before any callback runs, so a setChanged made inside update is
			// kept and served by the next notify.
			ex_changed = false;
		}

		// Observers are called in reverse order of addition, the newest first.
		for (int i = arrLocal.length-1; i>=0; i--) {
				((Observer)arrLocal[i]).update(this, arg);
		}
	}

	/**
	 * Clears the observer list so that this object no longer has any observers.
	 */
	public synchronized void deleteObservers(){

		if(ex_obs != null){
			setChanged();
			ex_obs.clear();
		}
	}

	/**
	 * Marks this <tt>Observable</tt> object as having been changed; the
	 * <tt>hasChanged</tt> method will now return <tt>true</tt>.
	 */
	public synchronized void setChanged(){

		ex_changed = true;

		// The propagator is static and shared by every instance. It is called while this object's
		// lock is held.
		if(changesPropagator != null){
			changesPropagator.setChanged(this);
		}
	}

	/**
	 * Indicates that this object has no longer changed, or that it has
	 * already notified all of its observers of its most recent change,
	 * so that the <tt>hasChanged</tt> method will now return <tt>false</tt>.
	 *
	 * @see	    java.util.Observable#notifyObservers()
	 * @see	    java.util.Observable#notifyObservers(java.lang.Object)
	 */
	public synchronized void clearChanged(){

		ex_changed = false;
	}

	/**
	 * Tests if this object has changed.
	 *
	 * @return  <code>true</code> if and only if the <code>setChanged</code> method has been called more recently than the <code>clearChanged</code> method on this object; <code>false</code> otherwise.
	 * @see	    java.util.Observable#clearChanged()
	 * @see	    java.util.Observable#setChanged()
	 */
	public synchronized boolean hasChanged(){

		return	ex_changed;
	}

	/**
	 * Returns the number of observers of this <tt>Observable</tt> object.
	 *
	 * @return  the number of observers of this object.
	 */
	public synchronized int countObservers(){

		// All observer bookkeeping uses ex_obs; the observer set inherited from Observable is
		// never touched here.
		if(ex_obs == null){
			return	0;
		}

		return	ex_obs.size();
	}

	/**
	 * Get Observers.
	 *
	 * @return	list for java.util.Observer as List type.
	 */
	public List	getObservers() {

		// Returns the live list, not a copy, and may return null; changes made through it bypass
		// setChanged.
		return	ex_obs;
	}

	/**
	 * Store Internal States.
	 *
	 * @param	out	table receiving the state
	 */
	public void storeState(Hashtable out) {

		/* Copying ex_obs. */
		out.put("ex_obs",	ex_obs != null ? StringUtil.copyList(ex_obs) : NONE);
	}

	/**
	 * Restore Internal States.
	 *
	 * @param	in	table holding the stored state
	 */
	public void restoreState(Hashtable in) {

		Object			o	= null;

		/* Restore ex_obs */
		if((o = in.get("ex_obs"))	!= null) {

			setChanged();

			// Copied again, so the stored state can be restored more than once without sharing a
			// list.
			ex_obs	= o == NONE ? null : StringUtil.copyList((List)o);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// java.io.Serializable Implementations

	/*
	 * Writes the serializable observers, terminated by null.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		Object obj ;
		out.defaultWriteObject();

		if(ex_obs	!= null) {
			for (int i = 0; i < ex_obs.size(); i++) {
				obj = ex_obs.get(i) ;
				// Observers that are not Serializable are dropped silently and are absent after
				// deserialization.
				if(obj instanceof Serializable){
					out.writeObject(obj) ;
				}
			}
		}

		// The null marks the end of the list; readObject reads until it meets it.
		out.writeObject(null);
		return ;
	}

	/*
	 * Reads the observers until the terminating null.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException{
		Object obj ;
		// ex_obs is transient, so it is null here and is rebuilt through addObserver. That call
		// also ignores duplicates and marks the object changed.
		in.defaultReadObject() ;

		while(null != (obj=in.readObject()) ){
			this.addObserver((Observer)obj) ;
		}
		return ;
	}

	///////////////////////////////////////////////////////////////////////////
	// Overrided Methods

	/**
	 * Object.clone().
	 *
	 * @exception	InternalError if cloning is not supported.
	 */
	public Object clone() {

		try{

			/*
			 * The observer list is copied, not shared.
			 */
			ExObservable obj = (ExObservable)super.clone();

			// super.clone is shallow; without this copy the clone and the original would share one
			// observer list.
			if(ex_obs != null){
				obj.ex_obs = StringUtil.copyList(ex_obs) ;
			}

			return	obj;

		}catch(CloneNotSupportedException e){

			throw new InternalError();
		}
	}

	/**
	 * Set Changes Propagator
	 *
	 * @param changesPropagator changes propagator
	 */
	public static void setChangesPropagator(
		ChangesPropagator changesPropagator) {

		ExObservable.changesPropagator = changesPropagator;
	}
}
