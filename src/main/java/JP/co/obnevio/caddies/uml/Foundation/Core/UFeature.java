package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A feature of a classifier, such as an attribute.
 */
public interface UFeature extends UModelElement {

    /**
     * Returns the classifier that has this feature.
     *
     * @return the owner
     */
    UClassifier getOwner();

    /**
     * Sets the classifier that has this feature.
     *
     * @param owner the owner
     */
    void setOwner(UClassifier owner);
}
