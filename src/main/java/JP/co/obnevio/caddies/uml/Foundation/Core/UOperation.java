package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An operation of a classifier.
 */
public interface UOperation extends UBehavioralFeature {

    /**
     * Returns the collaborations that show how this operation is carried out, the other side of
     * their represented operation.
     *
     * @return the list of UCollaboration
     */
    List getRepresentedOperationInv();

    /**
     * Tells whether the operation is abstract (has no body in its classifier).
     *
     * @return true if abstract
     */
    boolean isAbstract();

    /**
     * @param isAbstract whether the operation is abstract
     */
    void setAbstract(boolean isAbstract);
}
