package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A link: an instance of an association, connecting instances through its link ends.
 */
public interface ULink extends UModelElement {

    /**
     * Returns an end of the link.
     *
     * @param n 0 for the first end, 1 for the second
     * @return the link end
     */
    ULinkEnd getConnection(int n);

    /**
     * @return the link ends (ULinkEnd), in order
     */
    List getConnections();
}
