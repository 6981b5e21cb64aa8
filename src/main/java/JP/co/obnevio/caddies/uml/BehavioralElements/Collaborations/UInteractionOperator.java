package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.io.Serializable;

/**
 * The operator of a combined fragment, one of the interaction operators of UML 2. Its string is
 * the keyword shown in the fragment's name box. Saved in project files, and compared by identity,
 * so a read operator is replaced by the constant of its keyword.
 */
public final class UInteractionOperator implements Serializable {

    /**
     * Fixed so that operators saved in project files stay readable; changing it makes Java
     * serialization reject them.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The second argument is the particular flag: true for operators with one operand, false for
     * alt, par, strict and seq.
     */
    public static final UInteractionOperator ALT = new UInteractionOperator("alt", false);

    public static final UInteractionOperator OPT = new UInteractionOperator("opt", true);

    public static final UInteractionOperator PAR = new UInteractionOperator("par", false);

    public static final UInteractionOperator LOOP = new UInteractionOperator("loop", true);

    public static final UInteractionOperator CRITICAL = new UInteractionOperator("critical", true);

    public static final UInteractionOperator NEG = new UInteractionOperator("neg", true);

    public static final UInteractionOperator ASSERT = new UInteractionOperator("assert", true);

    public static final UInteractionOperator STRICT = new UInteractionOperator("strict", false);

    public static final UInteractionOperator SEQ = new UInteractionOperator("seq", false);

    public static final UInteractionOperator IGNORE = new UInteractionOperator("ignore", true);

    public static final UInteractionOperator CONSIDER = new UInteractionOperator("consider", true);

    public static final UInteractionOperator BREAK = new UInteractionOperator("break", true);

    /**
     * readResolve searches only this array, so a new constant left out of it would be read back as
     * a separate object and fail identity comparison.
     */
    private static final UInteractionOperator[] ALL = {ALT, OPT, PAR, LOOP, CRITICAL, NEG, ASSERT,
        STRICT, SEQ, IGNORE, CONSIDER, BREAK};

    private final String keyword;

    private final boolean particular;

    private UInteractionOperator(String keyword, boolean particular) {
        this.keyword = keyword;
        this.particular = particular;
    }

    /**
     * @return true for an operator that takes one operand only (opt, loop, break, ...): a
     *     fragment with it keeps its first operand and gets no more
     */
    public boolean isParticularOperator() {
        return particular;
    }

    /**
     * @return the keyword of the operator, as shown in the fragment's name box
     */
    public String toString() {
        return keyword;
    }

    /*
     * A read operator stands for the constant of the same keyword.
     */
    private Object readResolve() {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].keyword.equals(keyword)) {
                return ALL[i];
            }
        }
        // An unknown keyword keeps the read object, which is identical to no constant.
        return this;
    }
}
