/*
 * Walks joint transitions between action states to gather chains of joined states and the
 * operations they perform. getJointStates gives the direct neighbours in both directions.
 * collectChain and the recursive finders extend it depth-first, with a visited list that stops
 * them on cycles. A state's operation comes through ModelQueries from its base-tagged client
 * dependency, and getStatesForOperation scans every entity of the project for states that share
 * one.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the operations the action states of joints perform (see JointTypeUtil) and the states
 * joined together. An action state performs the operation its base dependency (a client
 * dependency tagged "jude.atlie.base") points to.
 */
public class JointOperationUtil {

    private JointOperationUtil() {
    }

    /**
     * @param vertex a state vertex
     * @return the operation the action state performs; null for none
     */
    public static UOperation getOperation(UStateVertex vertex) {
        return (UOperation) ModelQueries.getBaseSupplier(vertex, UOperation.class);
    }

    /**
     * @param operation an operation
     * @return its dependencies on other elements, other than base dependencies
     */
    public static List getDependencies(UOperation operation) {
        List result = new ArrayList();
        // A dependency counts as a base one when it carries the base tag with any non-null value;
        // only the others are returned, in their original order.
        List dependencies = operation.getClientDependencys();
        for (int i = 0; i < dependencies.size(); i++) {
            UDependency dependency = (UDependency) dependencies.get(i);
            if (SimpleModelElement.getTaggedValue(dependency, "jude.atlie.base") == null) {
                result.add(dependency);
            }
        }
        return result;
    }

    /**
     * @param state an action state
     * @return the action states joined to it directly: the other ends of its joint transitions
     */
    public static List getJointStates(UActionState state) {
        List result = new ArrayList();
        List outgoings = state.getOutgoings();
        for (int i = 0; i < outgoings.size(); i++) {
            UTransition transition = (UTransition) outgoings.get(i);
            // Only joint transitions whose other end is an action state count, and the contains
            // check keeps a state once even when several transitions join the same pair.
            if (ModelKindChecks.isJointTransition(transition)
                    && transition.getTarget() instanceof UActionState
                    && !result.contains(transition.getTarget())) {
                result.add(transition.getTarget());
            }
        }
        // Incoming transitions are scanned too, so a chain is followed both ways; a state joined
        // in both directions still appears once.
        List incomings = state.getIncomings();
        for (int i = 0; i < incomings.size(); i++) {
            UTransition transition = (UTransition) incomings.get(i);
            if (ModelKindChecks.isJointTransition(transition)
                    && transition.getSource() instanceof UActionState
                    && !result.contains(transition.getSource())) {
                result.add(transition.getSource());
            }
        }
        return result;
    }

    /**
     * @param state an action state
     * @return the action states of its chain of joints, reached through joint transitions, but
     *     not the state itself
     */
    public static List getJointActionStates(UActionState state) {
        List result = new ArrayList();
        collectChain(state, result);
        // The start state is always the first collected, so removing it leaves only the other
        // states of the chain.
        result.remove(state);
        return result;
    }

    /**
     * Returns the operation of a chain of joints: that of the state, else the first found along
     * its joint states.
     *
     * @param state an action state of the chain
     * @param visited the states looked at already, left out; the states looked at are added
     * @return the operation, or null when no state of the chain performs one
     */
    public static UOperation getJointOperation(UActionState state, List visited) {
        // Checking visited first ends the walk on cycles, which every joint makes: B is a
        // neighbour of A, and A is again a neighbour of B.
        if (visited.contains(state)) {
            return null;
        }
        visited.add(state);
        UOperation operation = getOperation(state);
        if (operation != null) {
            return operation;
        }
        List joined = getJointStates(state);
        for (int i = 0; i < joined.size(); i++) {
            // The search is depth-first: a neighbour's whole branch is searched before the next
            // neighbour, so the operation returned is the first in that order, not necessarily the
            // fewest steps away.
            operation = getJointOperation((UActionState) joined.get(i), visited);
            if (operation != null) {
                return operation;
            }
        }
        return null;
    }

    /**
     * @param state an action state
     * @return the operations the states of its chain of joints perform, each once
     */
    public static List getJointOperations(UActionState state) {
        List chain = new ArrayList();
        collectChain(state, chain);
        List result = new ArrayList();
        for (int i = 0; i < chain.size(); i++) {
            UOperation operation = getOperation((UStateVertex) chain.get(i));
            // An operation performed by several states of the chain is listed once, at the first
            // of them in collection order.
            if (operation != null && !result.contains(operation)) {
                result.add(operation);
            }
        }
        return result;
    }

    /**
     * Returns the action states that perform an operation: those of the state machine of the
     * given state, or of the whole project without one.
     *
     * @param operation the operation
     * @param state an action state whose state machine is searched, or null
     * @return a new list
     */
    public static List getStatesForOperation(UOperation operation, UActionState state) {
        List result = new ArrayList();
        // Every entity of the project's document is scanned, so the cost grows with the model.
        List entities = AppContext.projectManager.getProject().doc.getAllEntities();
        for (int i = 0; i < entities.size(); i++) {
            if (!(entities.get(i) instanceof UActionState)) {
                continue;
            }
            UActionState candidate = (UActionState) entities.get(i);
            // Operations are compared by identity; with a state given, only candidates whose
            // outermost container is the same object as the state's are kept.
            if (getOperation(candidate) == operation
                    && (state == null || topOf(candidate) == topOf(state))) {
                result.add(candidate);
            }
        }
        return result;
    }

    /**
     * Collects the states of a chain of joints that are themselves inside other joints (joint
     * sources and targets at once), other than the state.
     *
     * @param state an action state
     * @param visited the states looked at already; the states looked at are added
     * @param result the states found are added to it
     * @return result
     */
    public static List getOtherJointStates(UActionState state, List visited, List result) {
        if (visited.contains(state)) {
            return result;
        }
        visited.add(state);
        List joined = getJointStates(state);
        for (int i = 0; i < joined.size(); i++) {
            UActionState other = (UActionState) joined.get(i);
            // joint is decided before the recursive call because that call marks the neighbour
            // visited; tested afterwards it would always be false and nothing would be added.
            boolean joint = !visited.contains(other) && JointTypeUtil.isJoint(other);
            getOtherJointStates(other, visited, result);
            if (joint && !result.contains(other)) {
                result.add(other);
            }
        }
        // Each level removes its own state, so the starting state is never left in the result.
        result.remove(state);
        return result;
    }

    /*
     * Adds the state and, in turn, the states joined to it.
     */
    private static void collectChain(UActionState state, List chain) {
        // A state already in the chain ends the recursion, which both avoids repeats and stops on
        // cycles.
        if (chain.contains(state)) {
            return;
        }
        chain.add(state);
        List joined = getJointStates(state);
        for (int i = 0; i < joined.size(); i++) {
            collectChain((UActionState) joined.get(i), chain);
        }
    }

    /*
     * The outermost state the vertex lies in.
     */
    private static Object topOf(UStateVertex vertex) {
        UStateVertex top = vertex;
        // Climbs the containers until none is left; getStatesForOperation treats vertices with the
        // same top as belonging to the same state machine.
        while (top.getContainer() != null) {
            top = top.getContainer();
        }
        return top;
    }
}
