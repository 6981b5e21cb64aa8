package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * An instance of a node, as shown on a deployment diagram.
 */
public interface UNodeInstance extends UInstance {
}
