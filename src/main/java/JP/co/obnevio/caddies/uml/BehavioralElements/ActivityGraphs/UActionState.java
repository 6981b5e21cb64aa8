package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

/**
 * An action state: an activity of an activity graph, a step of work.
 */
public interface UActionState extends USimpleState {
}
