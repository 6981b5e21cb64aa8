package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A classifier in a given state, such as the type of an object flow state on an activity
 * diagram. It is made for its use there and is not shown in the project tree.
 */
public interface UClassifierInState extends UClassifier {
}
