package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.Hashtable;

/**
 * An action: what a message makes its receiver do (a call, the destruction of the receiver, the
 * return of a call), or what a state or a transition does. The kind tells which.
 */
public class UActionImp extends UModelElementImp implements UAction {

    /**
     * Keep this fixed. A different value makes actions serialized with it fail to deserialize.
     */
    public static final long serialVersionUID = 8126094387335507214L;

    /** The kind of a call action: the receiver performs an operation. */
    public static final String CALL = "call";

    /** The kind of a destroy action: the receiver is destroyed. */
    public static final String DESTROY = "destroy";

    /** The kind of a return action: the result of a call goes back to the caller. */
    public static final String RETURN = "return";

    /*
     * kind         : String (CALL, DESTROY or RETURN)
     * asynchronous : boolean
     * message      : UMessage (the message that carries the action)
     * operation    : UOperation (the operation a call action calls)
     * entryInv     : UState (the state the action is the entry action of)
     * effectInv    : UTransition (the transition the action is the effect of)
     */
    public String kind = CALL;

    public boolean asynchronous = false;

    public UMessage message = null;

    public UOperation operation = null;

    public UState entryInv = null;

    public UTransition effectInv = null;

    public UActionImp() {
        super();
    }

    /**
     * @param kind the kind of the action: CALL, DESTROY or RETURN
     */
    public UActionImp(String kind) {
        super();
        // Any string is taken as the kind. Nothing checks that it is CALL, DESTROY or RETURN.
        this.kind = kind;
    }

    public boolean isAsynchronous() {
        return asynchronous;
    }

    public void setAsynchronous(boolean asynchronous) {
        this.asynchronous = asynchronous;
        // Each setter calls setChanged after the assignment, so the element is marked changed only
        // once it holds the new value.
        setChanged();
    }

    public UState getEntryInv() {
        return entryInv;
    }

    /**
     * setEntryInv and setEffectInv are not part of UAction, so callers need a UActionImp to set
     * them.
     */
    public void setEntryInv(UState entryInv) {
        this.entryInv = entryInv;
        setChanged();
    }

    public UTransition getEffectInv() {
        return effectInv;
    }

    public void setEffectInv(UTransition effectInv) {
        this.effectInv = effectInv;
        setChanged();
    }

    public UMessage getMessage() {
        return message;
    }

    public void setMessage(UMessage message) {
        this.message = message;
        setChanged();
    }

    public UOperation getOperation() {
        return operation;
    }

    public void setOperation(UOperation operation) {
        this.operation = operation;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The keys carry the ac_ prefix because this class and its super class store into the same
        // table.
        hash.put("ac_kind", kind);
        hash.put("ac_async", Boolean.valueOf(asynchronous));
        // Hashtable refuses null values, so each reference goes in through nullable and comes back
        // through unmark. A null reference is thus restored as null.
        hash.put("ac_message", nullable(message));
        hash.put("ac_operation", nullable(operation));
        hash.put("ac_entry", nullable(entryInv));
        hash.put("ac_effect", nullable(effectInv));
    }

    public void restoreState(Hashtable hash) {
        // The element is marked changed before any field is set. The super class state is restored
        // last, the reverse of storeState.
        setChanged();
        String k = (String) hash.get("ac_kind");
        // A missing kind or flag leaves the current value.
        if (k != null) {
            kind = k;
        }
        Boolean async = (Boolean) hash.get("ac_async");
        if (async != null) {
            asynchronous = async.booleanValue();
        }
        // storeState always puts these keys, so a key is absent only from a table stored without
        // it. In that case the field keeps its value.
        if (hash.containsKey("ac_message")) {
            message = (UMessage) unmark(hash.get("ac_message"));
        }
        if (hash.containsKey("ac_operation")) {
            operation = (UOperation) unmark(hash.get("ac_operation"));
        }
        if (hash.containsKey("ac_entry")) {
            entryInv = (UState) unmark(hash.get("ac_entry"));
        }
        if (hash.containsKey("ac_effect")) {
            effectInv = (UTransition) unmark(hash.get("ac_effect"));
        }
        super.restoreState(hash);
    }
}
