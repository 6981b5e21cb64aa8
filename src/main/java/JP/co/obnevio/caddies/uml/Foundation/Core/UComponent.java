package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A component: a replaceable part of a system that provides and requires interfaces.
 */
public interface UComponent extends UClassifier {
}
