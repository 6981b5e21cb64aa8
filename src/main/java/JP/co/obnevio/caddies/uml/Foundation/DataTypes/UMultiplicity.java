package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A multiplicity: an ordered list of ranges. For an attribute type the ranges are the array
 * dimensions.
 */
public class UMultiplicity implements Serializable, Cloneable {

    public static final long serialVersionUID = -6046325211810347218L;

    /** The ranges, of type UMultiplicityRange. */
    public List ranges = new ArrayList(1);

    /**
     * Creates a multiplicity without ranges.
     */
    public UMultiplicity() {
    }

    /**
     * Returns the ranges. The list is the live list of this multiplicity.
     *
     * @return the ranges
     */
    public List getMultiplicityRanges() {
        return ranges;
    }

    /**
     * Appends a range.
     *
     * @param range the range
     */
    public void addMultiplicityRange(UMultiplicityRange range) {
        ranges.add(range);
    }

    /**
     * Inserts a range at a position.
     *
     * @param index the position
     * @param range the range
     */
    public void addMultiplicityRange(int index, UMultiplicityRange range) {
        ranges.add(index, range);
    }

    /**
     * Removes the range at a position.
     *
     * @param index the position
     */
    public void removeMultiplicityRange(int index) {
        ranges.remove(index);
    }

    /**
     * Removes every range.
     */
    public void removeAllMultiplicityRanges() {
        ranges.clear();
    }

    /**
     * Two multiplicities are equal when they have equal ranges in the same order.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UMultiplicity)) {
            return false;
        }
        UMultiplicity other = (UMultiplicity) obj;
        // Order matters: "0..1,3" and "3,0..1" are unequal, since List.equals compares element by
        // element.
        return ranges.equals(other.ranges);
    }

    public int hashCode() {
        // The hash follows the ranges, so it changes when they do; a multiplicity edited while
        // used as a hash key is lost.
        return ranges.hashCode();
    }

    /**
     * Returns a copy with copies of the ranges.
     */
    public Object clone() {
        try {
            UMultiplicity c = (UMultiplicity) super.clone();
            // Fresh list of cloned ranges: the bounds are public and mutable, so shared ranges
            // would let an edit to the copy reach this one.
            c.ranges = new ArrayList(ranges.size());
            for (int i = 0; i < ranges.size(); i++) {
                // Every entry must be a UMultiplicityRange, or the cast throws ClassCastException.
                c.ranges.add(((UMultiplicityRange) ranges.get(i)).clone());
            }
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
