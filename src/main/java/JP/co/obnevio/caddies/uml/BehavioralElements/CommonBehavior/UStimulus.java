package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A stimulus: one communication between two instances, an instance of a message. The tool makes
 * none of its own; the kind is named so that a model element of it gets its label in the trees.
 */
public interface UStimulus extends UModelElement {
}
