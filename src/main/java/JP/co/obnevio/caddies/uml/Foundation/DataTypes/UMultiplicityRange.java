package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * One range lower..upper of a multiplicity, or one dimension of an array type.
 *
 * An upper bound of -1 stands for no bound ("*", or "[]" for an array dimension). A range made
 * with the default constructor is not specified: both bounds are <code>UNDEFINED</code>.
 */
public class UMultiplicityRange implements Serializable, Cloneable {

    public static final long serialVersionUID = 1474370669218405716L;

    /** The bound of a range that is not specified. */
    public static final int UNDEFINED = -100;

    /** The lower bound. */
    public int lower;

    /** The upper bound; -1 for no bound. */
    public int upper;

    /**
     * Creates a range that is not specified.
     */
    public UMultiplicityRange() {
        this(UNDEFINED, UNDEFINED);
    }

    /**
     * Creates a range.
     *
     * @param lower the lower bound
     * @param upper the upper bound, -1 for no bound
     */
    public UMultiplicityRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * Returns the upper bound.
     *
     * @return the upper bound, -1 for no bound
     */
    public int getUpper() {
        return upper;
    }

    /**
     * Two ranges are equal when their bounds are.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UMultiplicityRange)) {
            return false;
        }
        UMultiplicityRange other = (UMultiplicityRange) obj;
        return lower == other.lower && upper == other.upper;
    }

    public int hashCode() {
        return 31 * lower + upper;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
