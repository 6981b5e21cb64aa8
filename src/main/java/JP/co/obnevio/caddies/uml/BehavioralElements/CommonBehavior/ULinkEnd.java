package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * One end of a link, an instance of an association end.
 */
public interface ULinkEnd extends UModelElement {
}
