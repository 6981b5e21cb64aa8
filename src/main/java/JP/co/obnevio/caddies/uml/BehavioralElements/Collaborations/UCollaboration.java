package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

/**
 * A collaboration: the roles and interactions that carry out a classifier or an operation,
 * drawn on a collaboration or sequence diagram.
 */
public interface UCollaboration extends UClassifier {

    /**
     * Returns the diagram the collaboration is drawn on.
     *
     * @return the diagram, null if it has none
     */
    UDiagram getDiagram();

    /**
     * Returns the interactions of the collaboration: the sets of messages sent among its roles.
     *
     * @return the list of UInteraction
     */
    List getInteractions();
}
