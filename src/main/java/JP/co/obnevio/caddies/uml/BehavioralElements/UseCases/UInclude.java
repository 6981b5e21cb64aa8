package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * An include relationship: the base use case includes the behaviour of the addition use case.
 */
public interface UInclude extends URelationship {
}
