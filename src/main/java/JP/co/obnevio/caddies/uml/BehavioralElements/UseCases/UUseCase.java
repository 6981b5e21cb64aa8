package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A use case. Its description is kept in tagged values.
 */
public interface UUseCase extends UClassifier {
}
