package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A model element that relates other model elements, such as an association, a
 * generalization or a dependency.
 */
public interface URelationship extends UModelElement {
}
