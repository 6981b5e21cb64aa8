/*
 * Wraps a UStubState, caching it in uStubState whenever setElement receives one and otherwise
 * relying on the state-vertex superclass. Each creation overload registers a new stub state in
 * entityStore and selects it. The other overloads then add a name, a containing submachine state,
 * or both. setReferenceState records a referenced state name on the selected stub.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import unnamed.ModelDocument;

/**
 * TypeChangeable 間でのデータ受け渡し
 */
@SuppressWarnings("unchecked")
public class SimpleStubState extends SimpleStateVertex {
    public UStubState uStubState = null;

    /**
     * SimpleStubState
     */
    public SimpleStubState() {
        super();
    }

    /**
     * SimpleStubState
     * @param p ModelDocument
     */
    public SimpleStubState(final ModelDocument p) {
        super(p);
    }

    public SimpleStubState(final ModelDocument p, final UStateVertex uStateVertex) {
        super(p, uStateVertex);
    }

    public void setElement(final UElement uElement) {
        if (uElement instanceof UStubState) {
            this.uStubState = (UStubState) uElement;
        }
        super.setElement(uElement);
    }

    /**
     * StubState を生成する。
     * @return StubState
     */
    public UStubState createStubState() {
        UStubStateImp uStubStateImp = new UStubStateImp();
        entityStore.register(uStubStateImp);
        // Selecting the new stub before returning lets the overloads below apply the name and
        // container to it.
        setElement(uStubStateImp);
        return uStubStateImp;
    }

    /**
     * StubState を生成する。
     * @param name String
     * @return StubState
     */
    public UStubState createStubState(final String name) {
        UStubState uStubState = createStubState();
        setName(name);
        return uStubState;
    }

    /**
     * StubState を生成する。
     * 親 SubmachineStateを 指定する。
     * @param us USubmachineState
     * @return StubState
     */
    public UStubState createStubState(final USubmachineState us) {
        UStubState uStubState = createStubState();
        // The container link is always set. The stub is added to a submachine state's subvertices
        // only when that state is non-null, so a null parent leaves it unattached.
        setContainer(us);
        if (us != null) {
            new SimpleSubmachineState(this.entityStore, us).addSubvertex(uStubState);
        }
        return uStubState;
    }

    /**
     * StubState を生成する。
     * @param us USubmachineState
     * @param name String
     * @return StubState
     */
    public UStubState createStubState(final USubmachineState us, final String name) {
        UStubState uStubState = createStubState(us);
        // The name is applied after creation and container wiring, to the stub just selected.
        setName(name);
        return uStubState;
    }

    public void setReferenceState(final UName name) {
        // A stub state must already be selected, otherwise uStubState is null.
        ModelDocument.prepareForChange(uStubState);
        uStubState.setReferenceState(name);
    }

    /**
     * Validate
     */
    public void validate() {
        super.validate();
    }

}
