/*
 * Adds the USimpleState model to the state presentation contract, together with the count of
 * action rows, their info list and the widest row's width.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

import java.util.List;

public interface ISimpleStatePresentation extends IStatePresentation {
    public USimpleState getSimpleState();

    public double getActionMaxWidth();

    public List getAllActionInfos();

    public int getNumOfAction();

}
