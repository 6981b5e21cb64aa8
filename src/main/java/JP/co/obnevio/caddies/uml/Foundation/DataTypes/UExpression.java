package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * An expression, such as the initial value of an attribute or an association end. Its body is
 * kept as uninterpreted text.
 */
public class UExpression implements Serializable, Cloneable {

    public static final long serialVersionUID = -1790542787412338016L;

    /** The text of the expression. */
    public UUninterpreted body;

    /**
     * Creates an empty expression.
     */
    public UExpression() {
        // Starts with an empty body, not null, so getBody on an expression made this way does not
        // return null.
        this(new UUninterpreted(""));
    }

    /**
     * Creates an expression.
     *
     * @param body the text of the expression
     */
    public UExpression(UUninterpreted body) {
        this.body = body;
    }

    /**
     * Returns the text of the expression.
     *
     * @return the text
     */
    public UUninterpreted getBody() {
        return body;
    }

    /**
     * Two expressions are equal when their bodies are.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UExpression)) {
            return false;
        }
        UExpression other = (UExpression) obj;
        // A null body equals only another null body; hashCode maps null to 0 to match.
        return body == null ? other.body == null : body.equals(other.body);
    }

    public int hashCode() {
        return body == null ? 0 : body.hashCode();
    }

    /**
     * Returns a copy with its own body, so editing the copy leaves this expression as it is.
     */
    public Object clone() {
        try {
            UExpression c = (UExpression) super.clone();
            if (body != null) {
                // The body is copied because UUninterpreted has setBody; with a shared body,
                // editing the copy would change this expression too.
                c.body = (UUninterpreted) body.clone();
            }
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
