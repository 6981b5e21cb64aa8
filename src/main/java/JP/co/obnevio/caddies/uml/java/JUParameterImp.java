package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Hashtable;

/**
 * A parameter of an operation as Java writes it: a type with array dimensions, which its
 * multiplicity gives.
 */
public class JUParameterImp extends UParameterImp implements JUParameter {

    public static final long serialVersionUID = 7340155284916633085L;

    /*
     * multiplicity : UMultiplicity
     */

    public UMultiplicity multiplicity = new UMultiplicity();

    public JUParameterImp() {
        super();
    }

    /**
     * @return the name of the type with the brackets of its array dimensions ("int[]"), "" when
     *     the parameter has no type
     */
    public String getTypeString() {
        // With a multiplicity that gives two dimensions, an int parameter reads "int[][]".
        return TypeExpression.getExpression(getType(), multiplicity);
    }

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(UMultiplicity multiplicity) {
        // Kept as given, not copied, so later edits to that object change this parameter too.
        this.multiplicity = multiplicity;
        setChanged();
    }

    /**
     * Copies the array dimensions too.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        UMultiplicity m = ((JUParameter) in).getMultiplicity();
        // A null multiplicity in the source stays null. Otherwise it is cloned, so the two
        // parameters do not share one.
        multiplicity = m == null ? null : (UMultiplicity) m.clone();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (multiplicity != null) {
            // A copy, since the ranges of a multiplicity are edited in place.
            hash.put("m1", multiplicity.clone());
        }
    }

    public void restoreState(Hashtable hash) {
        // A stored state without "m1", which is stored when the multiplicity was null, leaves the
        // current multiplicity in place rather than clearing it.
        setChanged();
        UMultiplicity mult = (UMultiplicity) hash.get("m1");
        if (mult != null) {
            // Cloned, so that edits after the restore leave the stored state fit to be restored
            // again.
            multiplicity = (UMultiplicity) mult.clone();
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own multiplicity.
     */
    public Object clone() {
        JUParameterImp c = (JUParameterImp) super.clone();
        // Without this, the clone would share the multiplicity object with this parameter.
        if (multiplicity != null) {
            c.multiplicity = (UMultiplicity) multiplicity.clone();
        }
        return c;
    }
}
