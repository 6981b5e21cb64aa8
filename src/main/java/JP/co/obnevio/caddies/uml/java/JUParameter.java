package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * A parameter of a Java method, whose type is kept as the text written in the source, such as
 * "List" or "int[]".
 */
public interface JUParameter extends UParameter {

    /**
     * Returns the type as written in the source.
     *
     * @return the type text
     */
    String getTypeString();

    /**
     * Returns the multiplicity, which gives the array dimensions of the type ("int[]").
     *
     * @return the multiplicity
     */
    UMultiplicity getMultiplicity();

    /**
     * @param multiplicity the multiplicity, which gives the array dimensions of the type
     */
    void setMultiplicity(UMultiplicity multiplicity);
}
