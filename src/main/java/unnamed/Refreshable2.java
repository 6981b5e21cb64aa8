/*
 * An EditorCore extended with a single refresh operation.
 */
package unnamed;

public interface Refreshable2 extends EditorCore {
	void refresh();
}
