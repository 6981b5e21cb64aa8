/*
 * Declares a state presentation for a composite state. It exposes the UCompositeState, resize
 * sizes and body shapes, and action measures: count, raw info list and maximum width. Depth is set
 * in three ways: directly from an int, from a state vertex, or from a depth plus a list of state
 * vertices already visited.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import java.util.List;

import unnamed.DrawableShape;

public interface ICompositeStatePresentation extends IStatePresentation {

    public UCompositeState getCompositeState();

    public Pnt2d getDefaultLocation();

    public DrawableShape getInternalBodyBlockRect();

    public DrawableShape getResizeRect();

    public double getResizeWidth();

    public double getResizeHeight();

    public double getActionMaxWidth();

    public List getAllActionInfos();

    public int getNumOfAction();

    public abstract void setDepthDirectly(int i);

    public void setTransitionDepth(UStateVertex stateVertex);

    public void setIncomingsAndOutgoingsDepth(int depth,
            List visitedStateVertex);

}
