/*
 * Declares a pseudostate presentation that is also a PseudostateHolder and returns its join
 * pseudostate.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

import unnamed.PseudostateHolder;

public interface IJoinPresentation extends IPseudoStatePresentation,
        PseudostateHolder {

    public UPseudostate getJoin();

}
