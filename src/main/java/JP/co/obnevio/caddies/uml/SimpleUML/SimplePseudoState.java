/*
 * Wraps a pseudostate and offers factory methods that create, register and optionally name one,
 * then set its kind. The kinds are initial, shallow or deep history, fork, join, junction (through
 * createMerge) and choice (through createChoice and createDecision). Each create call makes the
 * new pseudostate the wrapped element, so later calls on the same wrapper act on it. remove first
 * deletes the action states linked to it by incoming and outgoing transitions, then the
 * pseudostate. validate reports a missing kind.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.Iterator;
import java.util.List;

import unnamed.ActionStateUtil;
import unnamed.ModelDocument;
import unnamed.PseudostateUtil;

/**
 * 「pseudo-state」のコントローラーのスーパクラス
 *
 */
public class SimplePseudoState extends SimpleStateVertex {
	/**
	 * Set only when setElement receives a pseudostate; the create methods, setKind and
	 * validateKind all work on it.
	 */
	private UPseudostate uPseudostate;

	public SimplePseudoState() {
	}
	public SimplePseudoState(ModelDocument entityStore) {
		super(entityStore);
	}
	public SimplePseudoState(ModelDocument entityStore, UPseudostate uPseudostate) {
		super(entityStore);
		setElement(uPseudostate);
	}

	//*********************************
	// 作成系
	//*********************************

	public UPseudostate createPseudostate(){
	    // The new pseudostate is registered before it becomes the wrapped element, and its kind
	    // stays unset until a caller sets one; validateKind would report it otherwise.
	    UPseudostate neoPseudostate = new UPseudostateImp();
	    entityStore.register(neoPseudostate);
	    setElement(neoPseudostate);
	    return neoPseudostate;
	}

	public UPseudostate createPseudostate(String name) {
		UPseudostate neoPseudostate = createPseudostate();
		// setName works on the element just stored, so the name goes to the new pseudostate.
		setName(name);
		return neoPseudostate;
	}

	public void setElement(UElement element) {
		if (element instanceof UPseudostate) {
			this.uPseudostate = (UPseudostate) element;
		}
		super.setElement(element);
	}

    public void remove(){

        //入出力transition, actionstateを削除する
        List inactionStates = PseudostateUtil.getIncomingActionStates(uPseudostate);
        for(Iterator i = inactionStates.iterator(); i.hasNext();){
            UActionState actionState = (UActionState)i.next();
            ActionStateUtil.removeTransition(ActionStateUtil.getTransition(actionState));

            SimpleUml simpleActionState = SimpleUmlUtil.getSimpleUml(actionState);
            simpleActionState.remove();
        }

        // Action states on outgoing transitions are handled in the same order: first the
        // transition, then the state.
        List outactionStates = PseudostateUtil.getOutgoingActionStates(uPseudostate);
        for(Iterator i = outactionStates.iterator(); i.hasNext();){
            UActionState actionState = (UActionState)i.next();
            ActionStateUtil.removeTransition(ActionStateUtil.getTransition(actionState));

            SimpleUml simpleActionState = SimpleUmlUtil.getSimpleUml(actionState);
            simpleActionState.remove();
        }

		// The pseudostate is removed only after all of its linked action states are gone.
		super.remove();
	}

	//*********************************
	// 変更系
	//*********************************

	public void setKind(UPseudostateKind kind) {
		// prepareForChange is called before the kind is written, the same order every mutator
		// follows.
		ModelDocument.prepareForChange(uPseudostate);
		uPseudostate.setKind(kind);
	}

	public UPseudostate createInitialState(String name){
		UPseudostate pseudostate = createPseudostate(name);
		// The kind is set after createPseudostate has made the new pseudostate current, so setKind
		// reaches it; every create method here uses this order.
		setKind(UPseudostateKind.INITIAL);
		return pseudostate;
	}

	public UPseudostate createInitialState(){
		UPseudostate pseudostate = createPseudostate();
		setKind(UPseudostateKind.INITIAL);
		return pseudostate;
	}

	public UPseudostate createShallowHistory(String name){
		UPseudostate pseudostate = createPseudostate(name);
		setKind(UPseudostateKind.SHALLOW_HISTORY);
		return pseudostate;
	}

	public UPseudostate createShallowHistory(){
		UPseudostate pseudostate = createPseudostate();
		setKind(UPseudostateKind.SHALLOW_HISTORY);
		return pseudostate;
	}

	public UPseudostate createDeepHistory(String name){
		UPseudostate pseudostate = createPseudostate(name);
		setKind(UPseudostateKind.DEEP_HISTORY);
		return pseudostate;
	}

	public UPseudostate createDeepHistory(){
		UPseudostate pseudostate = createPseudostate();
		setKind(UPseudostateKind.DEEP_HISTORY);
		return pseudostate;
	}

	public UPseudostate createFork(String name){
		UPseudostate pseudostate = createPseudostate(name);
		setKind(UPseudostateKind.FORK);
		return pseudostate;
	}

	public UPseudostate createFork(){
		UPseudostate pseudostate = createPseudostate();
		setKind(UPseudostateKind.FORK);
		return pseudostate;
	}

	public UPseudostate createJoin(String name){
		UPseudostate pseudostate = createPseudostate(name);
		setKind(UPseudostateKind.JOIN);
		return pseudostate;
	}

	public UPseudostate createJoin(){
		UPseudostate pseudostate = createPseudostate();
		setKind(UPseudostateKind.JOIN);
		return pseudostate;
	}

	public UPseudostate createMerge(String name){
		UPseudostate pseudostate = createPseudostate(name);
		// Merge has no kind of its own here and is stored as JUNCTION.
		setKind(UPseudostateKind.JUNCTION);
		return pseudostate;
	}

	public UPseudostate createMerge(){
		UPseudostate pseudostate = createPseudostate();
		setKind(UPseudostateKind.JUNCTION);
		return pseudostate;
	}

	public UPseudostate createChoice(String name){
		UPseudostate pseudostate = createPseudostate(name);
		setKind(UPseudostateKind.CHOICE);
		return pseudostate;
	}

	public UPseudostate createChoice(){
		UPseudostate pseudostate = createPseudostate();
		setKind(UPseudostateKind.CHOICE);
		return pseudostate;
	}

	// DecisionはChoiceと同一とみなされるため、意味をなさない
	public UPseudostate createDecision(String name){
		UPseudostate pseudostate = createPseudostate(name);
		setKind(UPseudostateKind.CHOICE);
		return pseudostate;
	}
	public UPseudostate createDecision(){
		UPseudostate pseudostate = createPseudostate();
		setKind(UPseudostateKind.CHOICE);
		return pseudostate;
	}

	public void validate() {
		validateKind();
		super.validate();
	}

	private void validateKind() {
		UPseudostateKind kind = uPseudostate.getKind();
		// A pseudostate without a kind is reported through nullErrorMsg, and the superclass checks
		// still run afterwards.
		if (kind == null) {
			nullErrorMsg(uPseudostate, "kind");
		}
	}
}
