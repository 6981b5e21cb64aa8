package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * The link by which a package refers to (imports) an element of another package. It is an entity
 * of its own, like an element residence. The tool makes none of its own; the kind is named so that
 * such a link gets its label in the trees.
 */
public interface UElementReference extends UElement {
}
