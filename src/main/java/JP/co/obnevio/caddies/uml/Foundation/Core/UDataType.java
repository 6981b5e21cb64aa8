package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A data type: a classifier whose values have no identity, such as a primitive type.
 */
public interface UDataType extends UClassifier {
}
