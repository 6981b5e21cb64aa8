/*
 * Static helpers that manage the note and the dependencies attached to joint transitions in
 * activity diagrams, all working on the current project's ModelDocument. On creation,
 * createNoteForTransition builds the note model and hands off to createNotePresentation for its
 * diagram shapes. addDependenciesForState copies an operation's dependencies onto a transition
 * through createJointDependency, and can also copy them onto the joint transitions of partner
 * states. On removal, removeJointTransition deletes a visible note, strips joint dependencies via
 * removeOperationDependencies, then deletes the transition. findJointTransition and
 * findJointActionState locate the transition or state on the far side of a joint source/target
 * pair.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ジョイントのトランジションに付くノートと依存関係を扱うユーティリティクラス。
 */
public class TransitionNoteUtil {

    /**
     * The comment annotates both the transition and the owner of the state's diagram, and is
     * tagged as a joint note. If building the shapes throws, the exception is printed and
     * swallowed, leaving the comment model in place without a note or anchor on the diagram.
     */
    public static void createNoteForTransition(UTransition trans,
                                        IActionStatePresentation ps) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        SimpleComment cmt = new SimpleComment(doc);

        // create UML note model
        UComment comment = cmt.createComment(null);

        // annotate the transition
        cmt.addAnnotatedElement(trans);

        // annotate the owner of the diagram
        cmt.addAnnotatedElement(new SimpleActivityDiagram(doc, ps.getDiagram()).getParent());

        // flag it as a joint note
        cmt.setTaggedValue("jude.atlie.joint_table", "true");

        // note and connector to the transition
        try {
            createNotePresentation(trans, comment, ps);
        } catch (IllegalModelTypeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The note is placed 20 units right of and 30 units below the state's location; a state at
     * (100, 50) gives a note at (120, 80). The anchor connects the note to the transition's first
     * presentation, so the transition must already have at least one presentation.
     */
    private static void createNotePresentation(UTransition trans,
                                               UComment comment, IActionStatePresentation ps) throws IllegalModelTypeException {
        ModelDocument doc = AppContext.projectManager.getProject().doc;

        final int DEF_OFFSET_X = 20;
        final int DEF_OFFSET_Y = 30;
        Pnt2d loc = ps.getLocation();
        loc = new Pnt2d(loc.getX() + DEF_OFFSET_X, loc.getY() + DEF_OFFSET_Y);
        INotePresentation notePres = new NotePresentation();
        notePres.setLocation(loc);
        // Both shapes are registered with the document before they are added to the diagram.
        doc.register(notePres);

        INoteAnchorPresentation anchorPres = new NoteAnchorPresentation();
        anchorPres.setTargetPresentation( (IUPresentation)trans.getPresentations().get(0));
        anchorPres.setSourcePresentation(notePres);
        doc.register(anchorPres);

        // 図に追加する
        SimpleDiagram diagram = new SimpleDiagram(doc, ps.getDiagram());
        diagram.addPresentation(notePres, comment);
        // The anchor is added with a null model, so only the note is bound to the comment.
        diagram.addPresentation(anchorPres, null);

        notePres.setWidth(notePres.getDefaultWidth());
        // The height is also taken from getDefaultWidth, so the note starts out square.
        notePres.setHeight(notePres.getDefaultWidth());
    }

    /**
     * For a joint state, the operation is looked up with a one-element list holding the result of
     * getJointStates; other states use their plain operation. When no operation is found, nothing
     * is created. With nocopy true, the same dependencies are also added to the joint transitions
     * of the states returned by getJointActionStates.
     */
    public static void addDependenciesForState(UTransition aTrans,
                                        UActionState state, boolean nocopy) {
        UOperation oper = null;
        if (JointTypeUtil.isJoint(state)) {
            List l = new ArrayList();
            l.add(JointOperationUtil.getJointStates(state));
            oper = JointOperationUtil.getJointOperation(state, l);
        } else {
            oper = JointOperationUtil.getOperation((UStateVertex) state);
        }

        if (oper != null) {
            List list = JointOperationUtil.getDependencies(oper);
            for (int i = 0; i < list.size(); i++) {
                createJointDependency(aTrans, (UDependency) list.get(i));
            }
            if (nocopy) {
                addDependencyPairs(JointOperationUtil.getJointActionStates(state), list);
            }
        }
    }

    /**
     * For each state, every dependency in deps is copied onto that state's joint transition;
     * states without a joint transition are skipped.
     */
    private static void addDependencyPairs(List listOfStates, List deps) {
        for (int i = 0; i < listOfStates.size(); i++) {
            UTransition trans = findJointTransition( (UActionState)
                    listOfStates.get(i));
            if (trans != null) {
                for (int j = 0; j < deps.size(); j++) {
                    createJointDependency(trans, (UDependency) deps.get(j));
                }
            }
        }
    }

    /**
     * For a joint source, returns the first outgoing transition whose target is a joint target.
     * For a joint target, returns the first incoming transition whose source is a joint source.
     * Otherwise it returns null. A state that counts as both is checked only as a source.
     */
    public static UTransition findJointTransition(UActionState state) {
        UTransition trans = null;
        if (JointTypeUtil.isJointSource(state)) {
            List outgoings = state.getOutgoings();
            for (Iterator itr = outgoings.iterator(); itr.hasNext(); ) {
                trans = (UTransition) itr.next();
                if (JointTypeUtil.isJointTarget(trans.getTarget())) {
                    return trans;
                }
            }
        } else if (JointTypeUtil.isJointTarget(state)) {
            List icomings = state.getIncomings();
            for (Iterator itr = icomings.iterator(); itr.hasNext(); ) {
                trans = (UTransition) itr.next();
                if (JointTypeUtil.isJointSource(trans.getSource())) {
                    return trans;
                }
            }
        }
        return null;
    }

    /**
     * The new dependency is built from the transition and the given dependency. The tagged value
     * with an empty expression is set on that new dependency, which is returned.
     */
    public static UDependency createJointDependency(UTransition trans,
            UDependency dep) {
        // create dependency for the new relationship
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        SimpleDependency sdep = new SimpleDependency(doc);
        UDependency newDep = sdep.createDependency(trans, dep);
        // add a tagged value to the dependency
        sdep.setTaggedValue("jude.atlie.joint_property_expression", "");

        return newDep;
    }

    /**
     * Visibility is read from the first presentation of the joint note, so such a note must have
     * at least one presentation. A transition without a joint note reports false.
     */
    public static boolean hasVisibleNote(UTransition trans) {
        UComment comment = findAnnotatingComment(trans);
        if (comment != null) {
            INotePresentation pres = (INotePresentation) comment.getPresentations().get(0);
            return pres.getVisibility();
        }
        return false;
    }

    public static void removeDependency(UDependency dep) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        SimpleDependency simpleDep = new SimpleDependency(doc, dep);
        simpleDep.remove();
    }

    /**
     * Builds a new list of only the joint dependencies, so removeOperationDependencies can delete
     * them without iterating the transition's own dependency list.
     */
    public static List getJointDependencies(UTransition trans) {
        List newlist = new ArrayList();
        List deps = trans.getClientDependencys();
        for (int i = 0; i < deps.size(); i++) {
            UDependency dep = (UDependency) deps.get(i);
            if (JointTypeUtil.isJointDependency(dep)) {
                newlist.add(dep);
            }
        }
        return newlist;
    }

    /**
     * Returns the first comment annotating the transition that is marked as a joint note, or null
     * when the transition is null or has no such comment.
     */
    public static UComment findAnnotatingComment(UTransition trans) {
        if (trans == null) {
            return null;
        }

        List comments = trans.getAnnotatedElementInv();
        for (int i = 0; i < comments.size(); i++) {
            UComment comment = (UComment) comments.get(i);
            if (JointTypeUtil.isJointNote(comment)) {
                return comment;
            }
        }
        return null;
    }

    /**
     * ジョイントのトランジションを削除します。表示中のノートを削除し、
     * 対象の状態に関係する依存関係を取り除いてからトランジションを削除します。
     */
    public static void removeJointTransition(UTransition trans) {
        if (trans == null) return;

        if (hasVisibleNote(trans)) {
            SimpleUmlUtil.getSimpleUml(findAnnotatingComment(trans)).remove();
        }

        UActionState targetState = (UActionState) trans.getTarget();
        UOperation oper = null;
        // When the target state has no joint operations, there are no dependencies to strip and
        // only the transition is removed.
        List jointOps = JointOperationUtil.getJointOperations(targetState);
        if (jointOps == null || jointOps.size() == 0) {
            ModelDocument doc = AppContext.projectManager.
                    getProject().doc;
            SimpleTransition sTrans = new SimpleTransition(doc, trans);
            sTrans.remove();

            return;
        }
        // A joint target passes itself as pretarget, so states belonging to its other joints keep
        // their dependencies; otherwise null is passed and every state of the operation is
        // cleared.
        if (JointTypeUtil.isJoint(targetState)) {
            oper = JointOperationUtil.getJointOperation(targetState, new ArrayList());
            removeOperationDependencies(oper, targetState);
        } else {
            oper = JointOperationUtil.getOperation((UStateVertex) targetState);
            removeOperationDependencies(oper, null);
        }

        ModelDocument doc = AppContext.projectManager.
                getProject().doc;
        SimpleTransition sTrans = new SimpleTransition(doc, trans);
        sTrans.remove();
    }

    /**
     * Finds the states tied to the operation and removes every joint dependency from each state's
     * joint transition. When pretarget is given, the states of its other joints are excluded
     * first. A null operation does nothing.
     */
    public static void removeOperationDependencies(UOperation oper,
                                            UActionState pretarget) {
        if (oper == null) return;
        List list = JointOperationUtil.getStatesForOperation(oper, pretarget);
        if (pretarget != null) {
            List otherJoints =
                    JointOperationUtil.getOtherJointStates(pretarget, new ArrayList(), new ArrayList());
            // removeAll edits the list returned by getStatesForOperation in place.
            list.removeAll(otherJoints);
        }
        for (int i = 0; i < list.size(); i++) {
            UActionState state = (UActionState) list.get(i);
            UTransition trans = findJointTransition(state);
            if (trans != null) {
                List deps = getJointDependencies(trans);
                for (Iterator itr = deps.iterator(); itr.hasNext(); ) {
                    removeDependency((UDependency) itr.next());
                }
            }
        }
    }

    /**
     * Mirrors findJointTransition but returns the action state at the other end of the first
     * matching transition, or null when the presented state is neither a joint source nor a joint
     * target, or has no partner.
     */
    public static UActionState findJointActionState(IActionStatePresentation
            pres) {
        UActionState state = (UActionState) pres.getModel();
        if (JointTypeUtil.isJointSource(state)) {
            List outgoings = state.getOutgoings();
            for (int i = 0; i < outgoings.size(); i++) {
                UTransition trans = (UTransition) outgoings.get(i);
                UStateVertex target = trans.getTarget();
                if (JointTypeUtil.isJointTarget(target)) {
                    return (UActionState) target;
                }
            }
        } else if (JointTypeUtil.isJointTarget(state)) {
            List incomings = state.getIncomings();
            for (int i = 0; i < incomings.size(); i++) {
                UTransition trans = (UTransition) incomings.get(i);
                UStateVertex source = trans.getSource();
                if (JointTypeUtil.isJointSource(source)) {
                    return (UActionState) source;
                }
            }
        }
        return null;
    }
}
