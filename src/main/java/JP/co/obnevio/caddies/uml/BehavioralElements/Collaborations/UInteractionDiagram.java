package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A diagram of an interaction: the objects (classifier roles) of a collaboration and the
 * messages they exchange, drawn as a sequence diagram or a collaboration diagram.
 */
public interface UInteractionDiagram extends UDiagram {
}
