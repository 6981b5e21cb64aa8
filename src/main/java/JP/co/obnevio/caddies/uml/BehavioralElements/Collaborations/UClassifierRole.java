package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * A classifier role: a part played in a collaboration or an interaction, shown as an object or
 * a lifeline, and typed by its base classifier.
 */
public interface UClassifierRole extends UClassifier, UMessageEnd {

    /**
     * Returns the classifier the role is a role of.
     *
     * @return the base classifier, null when the role has none
     */
    UClassifier getBase();

    /**
     * @param base the classifier the role is a role of, or null for none
     */
    void setBase(UClassifier base);

    /**
     * Returns the fragments that cover the role's lifeline.
     *
     * @return the list of UInteractionFragment
     */
    List getConveredBy();
}
