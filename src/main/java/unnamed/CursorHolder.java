/*
 * Holds a Cursor given at construction and returns it unchanged.
 */
package unnamed;

import java.awt.Cursor;

public class CursorHolder implements CursorSource {

	private Cursor cursor;

	public CursorHolder(Cursor cursor) {
		this.cursor = cursor;
	}

	public Cursor getCursor() {
		return this.cursor;
	}

}
