package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An artifact: a physical piece of information, such as a file, used or produced by the
 * development of a system.
 */
public interface UArtifact extends UClassifier {
}
