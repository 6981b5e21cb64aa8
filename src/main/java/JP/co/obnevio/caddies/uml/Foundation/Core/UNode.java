package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A node: a physical object that runs components, such as a computer.
 */
public interface UNode extends UClassifier {
}
