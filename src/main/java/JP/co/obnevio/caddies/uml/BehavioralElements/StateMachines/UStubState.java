package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

/**
 * A stub state: a point on the border of a submachine state, its container, that stands for a
 * state inside the state machine the submachine state refers to, so transitions can enter or
 * leave that inner state.
 */
public interface UStubState extends UStateVertex {

    /**
     * @return the name of the state inside the referred state machine the stub stands for, or
     *     null
     */
    UName getReferenceState();

    /**
     * @param name the name of the state inside the referred state machine the stub stands for
     */
    void setReferenceState(UName name);
}
