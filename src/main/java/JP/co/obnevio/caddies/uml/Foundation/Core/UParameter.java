package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

/**
 * A parameter of a behavioural feature, such as an operation. It has a type.
 */
public interface UParameter extends UModelElement {

    /**
     * Returns the behavioural feature that has this parameter.
     *
     * @return the feature, null if none is set
     */
    UBehavioralFeature getBehavioralFeature();

    /**
     * Sets the behavioural feature that has this parameter.
     *
     * @param feature the feature
     */
    void setBehavioralFeature(UBehavioralFeature feature);

    /**
     * Returns the type.
     *
     * @return the type, null if none is set
     */
    UClassifier getType();

    /**
     * Sets the type.
     *
     * @param type the type
     */
    void setType(UClassifier type);

    /**
     * Returns whether the parameter is passed in or is the returned value.
     *
     * @return the direction
     */
    UParameterDirectionKind getKind();

    /**
     * @param kind whether the parameter is passed in or is the returned value
     */
    void setKind(UParameterDirectionKind kind);
}
