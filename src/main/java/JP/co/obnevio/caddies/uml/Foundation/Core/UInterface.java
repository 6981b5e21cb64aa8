package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An interface: a classifier that declares operations for others to realize.
 */
public interface UInterface extends UClassifier {
}
