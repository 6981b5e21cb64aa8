package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * An actor: someone or something outside the system that uses its use cases.
 */
public interface UActor extends UClassifier {
}
