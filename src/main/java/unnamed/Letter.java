package unnamed;

import java.awt.Point;

/**
 * One character cell of a box or a line drawn with characters, as LetterUtil makes them: the cell
 * and the kind of character in it. LetterUtil uses the kinds 1 and 2 for the horizontal sides of
 * a box, 3 and 4 for its vertical sides, 5 to 8 for its corners, 9 for a vertical line, 10 for a
 * horizontal line and 11 to 14 for the bends of a line.
 */
public class Letter {

    /** The cell. */
    private final Point location;

    /** The kind of character in the cell. */
    private final int kind;

    /**
     * @param location the cell; kept as given
     * @param kind the kind of character in the cell
     */
    public Letter(Point location, int kind) {
        // The Point is stored, not copied; changing it afterwards moves the letter.
        this.location = location;
        // Not checked against the kinds 1 to 14 listed above.
        this.kind = kind;
    }
}
