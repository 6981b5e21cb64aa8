package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An object: an instance of a classifier, shown on object and collaboration diagrams.
 */
public interface UObject extends UModelElement {
}
