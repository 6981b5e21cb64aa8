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
        // Both bounds are UNDEFINED (-100); toRangeString tests only lower and writes such a range
        // as "".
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
        // Worked: 0..1 hashes to 31*0+1 = 1, and 1..* to 31*1-1 = 30.
        return 31 * lower + upper;
    }

    /**
     * Tells whether the text is a multiplicity: ranges separated by commas, each a bound or
     * "lower..upper", where a bound is a number of 0 or more or "*" (no bound, upper only), such
     * as "1", "0..1", "*", "1..*", "0..1,3". The empty text (no multiplicity) is one as well.
     *
     * @param str the text
     * @return true when the text can be read as a multiplicity
     */
    public static boolean checkMultiplicityRange(String str) {
        if (str == null) {
            return false;
        }
        // Text of spaces only counts as no multiplicity and is accepted.
        if (str.trim().length() == 0) {
            return true;
        }
        // Limit -1 keeps empty pieces, so "1," or ",1" yields an empty part that fails to parse
        // and the whole text is rejected.
        String[] parts = str.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            int[] range = toRange(parts[i]);
            if (range == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a multiplicity checked with {@link #checkMultiplicityRange}: one entry a range, {n}
     * for a single bound and {lower, upper} for "lower..upper"; "*" is the range {0, -1}.
     *
     * @param str the text
     * @return the ranges, none for the empty text
     */
    public static int[][] toMultiplicityRanges(String str) {
        if (str == null || str.trim().length() == 0) {
            return new int[0][];
        }
        String[] parts = str.split(",", -1);
        int[][] ranges = new int[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            // The text is not checked here: a part that is no range leaves a null entry, so call
            // checkMultiplicityRange first.
            ranges[i] = toRange(parts[i]);
        }
        return ranges;
    }

    /*
     * One range of a multiplicity, or null when the text is none.
     */
    private static int[] toRange(String part) {
        // Spaces around a part and around the dots are ignored: " 0 .. 1 " reads as {0, 1}.
        String text = part.trim();
        int dots = text.indexOf("..");
        try {
            if (dots < 0) {
                // A lone "*" is 0 to no bound; "*" as a lower bound fails in parseInt and the part
                // is refused.
                if (text.equals("*")) {
                    return new int[] {0, -1};
                }
                int bound = Integer.parseInt(text);
                // A single bound gives one entry, {3} for "3"; a negative number is refused.
                return bound < 0 ? null : new int[] {bound};
            }
            int lower = Integer.parseInt(text.substring(0, dots).trim());
            String upperText = text.substring(dots + 2).trim();
            int upper = upperText.equals("*") ? -1 : Integer.parseInt(upperText);
            // An upper of -1 means no bound and skips the order check; "2..1" is refused, "1..*"
            // gives {1, -1}.
            if (lower < 0 || (upper != -1 && upper < lower)) {
                return null;
            }
            return new int[] {lower, upper};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Writes the ranges as a multiplicity, separated by commas; ranges not specified are left
     * out.
     *
     * @param ranges the ranges
     * @return the text, such as "0..1,3"
     */
    public static String toRangeString(UMultiplicityRange[] ranges) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < ranges.length; i++) {
            String range = toRangeString(ranges[i]);
            // Skipping unspecified ranges keeps stray commas out: 3, unspecified, 5 writes "3,5".
            if (range.length() == 0) {
                continue;
            }
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(range);
        }
        return text.toString();
    }

    /**
     * Writes one range: "n" for a single bound, "*" for 0 to no bound, else "lower..upper" with
     * "*" for no upper bound; "" for a range not specified.
     *
     * @param range the range
     * @return the text
     */
    public static String toRangeString(UMultiplicityRange range) {
        // Only lower is tested; a null entry is written as "" as well.
        if (range == null || range.lower == UNDEFINED) {
            return "";
        }
        // Worked: 3..3 writes "3".
        if (range.lower == range.upper) {
            return String.valueOf(range.lower);
        }
        // 0..* is shortened to "*", which toRange reads back as {0, -1}.
        if (range.lower == 0 && range.upper == -1) {
            return "*";
        }
        return range.lower + ".." + (range.upper == -1 ? "*" : String.valueOf(range.upper));
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
