package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * An instance of a component, as shown on a deployment or component diagram.
 */
public interface UComponentInstance extends UInstance {
}
