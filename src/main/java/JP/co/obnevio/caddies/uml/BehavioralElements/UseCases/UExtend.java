package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * An extend relationship: the extension use case adds behaviour to the base use case.
 */
public interface UExtend extends URelationship {
}
