package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A subsystem: a package that is also a classifier, grouping the elements of one part of a
 * system behind the operations and interfaces it offers.
 */
public interface USubsystem extends UPackage, UClassifier {
}
