package unnamed;

import java.awt.Cursor;

/**
 * Gives a mouse cursor, e.g. the wait cursor made by ComponentFactory.createWaitCursor.
 */
public interface CursorSource {

    /**
     * Read each time a CursorManager puts the source on its panel.
     */
    Cursor getCursor();
}
