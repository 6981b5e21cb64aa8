package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A signal: a classifier for the messages sent between instances without waiting for an answer.
 */
public interface USignal extends UClassifier {
}
