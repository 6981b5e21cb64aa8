package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A feature of a classifier that stands for behaviour, such as an operation. It has parameters.
 */
public interface UBehavioralFeature extends UFeature {

    /**
     * Returns the parameters, in their order.
     *
     * @return the list of UParameter
     */
    List getParameters();

    /**
     * Appends a parameter.
     *
     * @param parameter the parameter
     */
    void addParameter(UParameter parameter);

    /**
     * Removes a parameter.
     *
     * @param parameter the parameter
     */
    void removeParameter(UParameter parameter);
}
