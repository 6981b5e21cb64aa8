package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A sequence diagram: the lifelines of classifier roles and the messages between them.
 */
public interface USequenceDiagram extends UDiagram {
}
