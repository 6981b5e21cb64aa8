package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

/**
 * A subactivity state: a state of an activity graph that runs a nested activity graph (its
 * submachine).
 */
public interface USubactivityState extends USubmachineState {
}
