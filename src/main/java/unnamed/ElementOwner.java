/*
 * Implements Ownable with a MainWindow owner field that starts as null.
 */
package unnamed;

public class ElementOwner implements Ownable {
	private MainWindow owner = null;

	public ElementOwner() {
		super();
	}

}
