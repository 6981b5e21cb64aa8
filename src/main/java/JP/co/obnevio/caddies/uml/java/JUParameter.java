package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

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
}
