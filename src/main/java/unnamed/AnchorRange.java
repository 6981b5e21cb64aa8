package unnamed;

/**
 * Where a mark hangs on a figure: the anchor (0 at its outline, 2 around its whole bounds) and how
 * far outside the figure it is drawn. A selection mark takes the range of the figure it marks.
 */
public class AnchorRange {

    /**
     * Which anchor the mark uses: 0 hangs it on the figure's outline, 2 around its whole bounds.
     */
    private final int anchor;

    private final float offset;

    public AnchorRange(int anchor, float offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public int getAnchor() {
        return anchor;
    }

    public float getOffset() {
        return offset;
    }
}
