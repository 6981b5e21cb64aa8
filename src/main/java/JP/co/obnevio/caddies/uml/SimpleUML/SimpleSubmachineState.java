/*
 * Manages a submachine state and its reference to a state machine, keeping the machine's
 * submahinceInv list consistent with that reference. setSubmachine moves the state between
 * machines' inverse lists. Creation and removal go through it, and validReferenceModel re-adds the
 * inverse link for an existing reference. Parameter key "s9" carries the referenced machine's
 * name: getParameters writes "" when there is no machine, and setParameters renames the machine
 * itself. validate checks that the machine is registered and lists this state as an inverse.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * サブマシーンステート
 */
@SuppressWarnings("unchecked")
public class SimpleSubmachineState extends SimpleCompositeState {

    /** SubmachineState インスタンス*/
    private USubmachineState uSubmachineState;

    /**
     * コンストラクタ
     */
    public SimpleSubmachineState() {
    }

    /**
     * コンストラクタ
     * @param p ModelDocument
     */
    public SimpleSubmachineState(final ModelDocument p) {
        super(p);
    }

    /**
     * コンストラクタ
     * @param p ModelDocument
     * @param uSubmachineState USubmachineState
     */
    public SimpleSubmachineState(final ModelDocument p,
            final USubmachineState uSubmachineState) {
        super(p);
        setElement(uSubmachineState);
    }

    /**
     * SubmachineState を生成する。
     * 親 CompositeStateを 指定する。
     * 参照先 のStateMachineを 指定する。
     * @param parent UCompositeState
     * @param uStateMachine UStateMachine
     * @return SubmachineState
     */
    public USubmachineState createSubmachineState(final UCompositeState parent,
            final UStateMachine uStateMachine) {
        USubmachineStateImp uSubmachineStateImp = new USubmachineStateImp();
        entityStore.register(uSubmachineStateImp);
        // The new state is selected before setSubmachine, which reads the cached uSubmachineState.
        setElement(uSubmachineStateImp);
        setSubmachine(uStateMachine);
        // The new state becomes a subvertex only when a parent is given.
        if (parent != null) {
            new SimpleCompositeState(entityStore,parent).addSubvertex(uSubmachineStateImp);
        }
        return uSubmachineStateImp;
    }

    /**
     * SubmachineState を生成する。
     * 親 CompositeStateを 指定する。
     * 参照先 のStateMachineを 指定する。
     * @param parent UCompositeState
     * @param name String
     * @param uStateMachine UStateMachine
     * @return SubmachineState
     */
    public USubmachineState createSubmachineState(final UCompositeState parent,
            final String name, final UStateMachine uStateMachine) {
        USubmachineState uSubmachineState = createSubmachineState(parent, uStateMachine);
        setName(name);
        return uSubmachineState;
    }

    /*
     * お決まりメソッド群
     */
    public void setElement(final UElement uElement) {
        if (uElement instanceof USubmachineState) {
            this.uSubmachineState = (USubmachineState) uElement;
        }
        super.setElement(uElement);
    }

    public void notifyObserverModels() {
        // 登録モデルの書き換え
        if (uSubmachineState.getSubmachine() == null) {
            return;
        }
        List l = uSubmachineState.getSubmachine().getSubmahinceInvs();
        for (int i = 0; i < l.size(); i++) {
            UModelElement me = (UModelElement) l.get(i);
            notify(me);
        }
    }

    /**
     * @param param Map
     */
    public void setParameters(final Map param) {
        // "s9" renames the referenced state machine, not this state. Nothing is renamed when
        // either the machine or the key is missing, and the base parameters are applied on every
        // path.
        String smnm = (String) param.get("s9");
        UStateMachine usm = uSubmachineState.getSubmachine();
        if (usm != null && smnm != null) {
            // An empty "s9" leaves the state machine's name as it is: only the base parameters
            // are applied.
            if (smnm.equals("")) {
                super.setParameters(param);
                return;
            }
            // The rename goes through the SimpleUml wrapper that SimpleUmlUtil returns for the
            // machine.
            SimpleUml su = SimpleUmlUtil.getSimpleUml(usm);
            su.setName(smnm);
        }
        super.setParameters(param);
    }

    /**
     * @return Map
     */
    public Map getParameters() {
        Map map = super.getParameters();
        // Without a selected element only the base parameters are returned.
        if (uSubmachineState != null) {
            UStateMachine usm = uSubmachineState.getSubmachine();
            if (usm == null) {
                // An empty name stands for "no machine". setParameters treats an empty name as no
                // rename, so a round-trip leaves names unchanged.
                map.put("s9", "");
            } else {
                map.put("s9", usm.getNameString());
            }
        }
        return map;
    }

    /**
     * 関連削除処理を行う。
     */
    public void remove(){
        // Clearing the submachine first removes this state from the machine's inverse list before
        // the base removal runs.
        setSubmachine(null);
        super.remove();
    }

    /**
     * @param subUStateMachine UStateMachine
     */
    public void setSubmachine(final UStateMachine subUStateMachine) {
        // The old machine loses the back-reference, the new one gains it, and only then is the
        // reference stored; each null side is skipped. Moving from M1 to M2 removes this state
        // from M1's list and adds it to M2's. setSubmachine(null) only detaches.
        UStateMachine usm = uSubmachineState.getSubmachine();
        if (usm != null) {
            ModelDocument.prepareForChange(usm);
            usm.removeSubmahinceInv(uSubmachineState);
        }
        if (subUStateMachine != null) {
            ModelDocument.prepareForChange(subUStateMachine);
            subUStateMachine.addSubmahinceInv(uSubmachineState);
        }
        ModelDocument.prepareForChange(uSubmachineState);
        uSubmachineState.setSubmachine(subUStateMachine);
    }

    /**
     * 他オブジェクトとの関係(逆参照)を設定する
     */ 
    public void validReferenceModel() {
        super.validReferenceModel();
        // Restores the machine's back-reference from the stored reference after the inherited
        // references are set.
        UStateMachine usm = uSubmachineState.getSubmachine();
        if (usm != null) {
            ModelDocument.prepareForChange(usm);
            usm.addSubmahinceInv(uSubmachineState);
        }
    }

    /**
     * Validate
     */
    public void validate() {
        validateSubmachine();
        super.validate();
    }

    /**
     * サブマシンステートのバリデート<br>
     */
    private void validateSubmachine() {
        UStateMachine submachine = uSubmachineState.getSubmachine();
        if (submachine != null) {
            // The registration and inverse-list checks are independent, so both may report for the
            // same machine.
            if (!entityStore.isRegistered(submachine)) {
                entityStoreErrorMsg(submachine,"submachine");
            }
            if (!submachine.getSubmahinceInvs().contains(uSubmachineState)) {
                inverseErrorMsg(submachine,"submachine");
            }
        }
    }

}
