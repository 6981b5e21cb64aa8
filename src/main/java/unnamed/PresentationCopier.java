/*
 * Copies a set of diagram presentations into a detached group, and later puts such a group onto a
 * diagram. copy first drops every presentation whose servers are not all in the set, repeating
 * until nothing more drops. It then clones the rest with new ids, no observers and no diagram, and
 * finally points every reference among the clones at clones through an original-to-copy map. paste
 * registers each copy, swaps its model for a clone where the diagram owns its elements, adds it to
 * the diagram, and then has PasteLinkHelper rejoin the model links by diagram kind. copyStateParts
 * is the per-element hook that helper calls to rebuild an element's entry action, risks, type,
 * slots and references.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttributeLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleKeyControl;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.judebiz.model.KeyControl;
import com.fenralia.judebiz.model.Risk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Copies presentations of a diagram as a group that stands on its own: the copies show the same
 * model elements at the same places and are linked to each other as the originals are (a line
 * to the copies of its ends, a package to the copies of its contents), but to nothing outside
 * the group; they are on no diagram and in no model store until they are pasted.
 */
public class PresentationCopier {

    /**
     * The only instance. The class has no instance fields, so all state of a copy or paste lives
     * in the locals of that call.
     */
    private static final PresentationCopier INSTANCE = new PresentationCopier();

    /**
     * Private so that getInstance is the only way to reach the copier.
     */
    private PresentationCopier() {
    }

    /**
     * @return the one copier
     */
    public static PresentationCopier getInstance() {
        return INSTANCE;
    }

    /**
     * Copies presentations. A presentation that hangs on another one (a line on its ends, a
     * note anchor on the note and the element) is copied only with all of them: a line without
     * both its ends is left out. Each copy gets a new id and no observers.
     *
     * @param diagram the diagram the presentations are on, or null for presentations copied
     *     before (on none)
     * @param presentations the presentations, in the order the copies are wanted
     * @return the copies, in the same order, without the presentations left out
     */
    public IUPresentation[] copy(UDiagram diagram, IUPresentation[] presentations) {
        // Starts with every given presentation kept. A presentation listed twice is one entry
        // here.
        Set kept = new HashSet();
        for (int i = 0; i < presentations.length; i++) {
            kept.add(presentations[i]);
        }
        // Leaving out a presentation can leave out those that hang on it in turn.
        boolean changed = true;
        // Runs until a full pass removes nothing. Each pass that goes on removes at least one
        // entry, so it ends after at most one pass more than there are presentations. Example: the
        // input is [N, L, A], where N anchors on L and L's servers are A and a B not given. Pass
        // one keeps N because L is still kept, removes L, and sets changed. Pass two removes N.
        // Pass three changes nothing, and the loop ends with only A kept.
        while (changed) {
            changed = false;
            for (int i = 0; i < presentations.length; i++) {
                if (kept.contains(presentations[i]) && !hasAllServers(presentations[i], kept)) {
                    kept.remove(presentations[i]);
                    changed = true;
                }
            }
        }

        Map copies = new HashMap();
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            // Skips the presentations dropped above and any repeat of one already cloned, so each
            // kept presentation yields exactly one copy and appears once in the result.
            if (!kept.contains(presentations[i]) || copies.containsKey(presentations[i])) {
                continue;
            }
            // Each clone is detached. Clearing observers means a change to the copy notifies
            // nobody watching the original. The new id keeps it from colliding with the original
            // when registered. The diagram is null because the group is on no diagram until paste.
            UPresentation copy = (UPresentation) presentations[i].clone();
            copy.deleteObservers();
            copy.id = IdGenerator.newId();
            copy.diagram = null;
            // Keyed by the original. relink looks up every reference it rewrites here, so the map
            // must be complete before any relinking starts.
            copies.put(presentations[i], copy);
            result.add(copy);
        }
        // A separate pass after all clones exist, because a copy can refer to a presentation that
        // comes later in the input array.
        for (int i = 0; i < result.size(); i++) {
            relink((UPresentation) result.get(i), copies);
        }
        // The array follows the input order, minus the presentations left out.
        return (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
    }

    /**
     * Puts copies made by copy on a diagram, in the open transaction of the document: each is
     * registered, placed on the diagram showing its model element, and follows that element's
     * changes. On a statechart or activity diagram, whose states and transitions belong to its
     * own state machine, the states and transitions shown are copied first into that state
     * machine, joined as the originals are, and the copies are shown instead; so are the
     * partitions of an activity diagram's lanes, copied into its activity graph, each holding
     * the copies of its contents, and the roles and messages shown on an interaction diagram,
     * copied into its collaboration, a message's line and its termination showing one copy (as
     * a paste copies them, PasteLinkHelper). A copy that cannot show its element on the diagram
     * (a kind of presentation the diagram does not take) is reported and left off.
     *
     * @param doc the document, in a transaction
     * @param diagram the diagram
     * @param presentations the copies
     */
    public void paste(ModelDocument doc, UDiagram diagram, IUPresentation[] presentations) {
        // All additions to and removals from the diagram go through this wrapper of the document
        // and diagram.
        SimpleDiagram simple = new SimpleDiagram(doc, diagram);
        // True for any diagram that is a UStateChartDiagram. The activity case further down is
        // tested on its own with UActivityDiagram.
        boolean ownGraph = diagram instanceof UStateChartDiagram;
        boolean interaction = diagram instanceof UInteractionDiagram;
        PasteLinkHelper helper = PasteLinkHelper.getInstance();
        // Maps each collaboration part shown to its single clone. Two copies showing the same role
        // or message, such as a message's line and its termination, then get the same clone.
        Map copies = new HashMap();
        for (int i = 0; i < presentations.length; i++) {
            // Read before the model is swapped. It is the original element, which the helper
            // clones or the map looks up.
            UModelElement model = presentations[i].getModel();
            // Registered before its model is resolved and before it is put on the diagram.
            doc.register(presentations[i]);
            try {
                // States, transitions and partitions are replaced by clones made in the diagram's
                // own graph. No map is kept in this branch, so each presentation takes whatever
                // the helper returns for its element.
                if (ownGraph && (model instanceof UStateVertex || model instanceof UTransition
                        || model instanceof UPartition)) {
                    presentations[i].setModel(helper.resolveClonedElement(diagram, model));
                } else if (interaction && SimpleUmlUtil.isCollaborationPart(model)) {
                    // Clones a collaboration part only the first time it is met, so later
                    // presentations of the same element reuse that clone.
                    if (!copies.containsKey(model)) {
                        copies.put(model, helper.resolveClonedElement(diagram, model));
                    }
                    presentations[i].setModel((UModelElement) copies.get(model));
                } else if (presentations[i] instanceof IFramePresentation) {
                    // A frame copied with a diagram's figures frames the diagram it is pasted on.
                    presentations[i].setModel(diagram);
                }
                // Adds the copy under its model as it now stands: a clone, the diagram itself for
                // a frame, or the unchanged element otherwise.
                simple.addPresentation(presentations[i], presentations[i].getModel());
            } catch (IllegalModelTypeException e) {
                ErrorHandler.logException(e);
                simple.removePresentation(presentations[i]);
            }
        }
        // Runs only after every copy is on the diagram, so links between copies can find both
        // ends.
        PasteLinkHelper.relinkPresentations(presentations);
        if (ownGraph) {
            // Statechart presentations are linked before the state transitions, which join the
            // vertices that step has put in place.
            helper.linkStateChartPresentations(diagram, presentations, null, doc);
            helper.linkStateTransitions(presentations, null, doc);
        }
        // Exactly one of these branches runs, chosen by diagram kind. A diagram that is none of
        // these kinds gets only the presentation relinking above.
        if (diagram instanceof UActivityDiagram) {
            helper.linkActivityPresentations(presentations, (UActivityDiagram) diagram, null,
                doc, true);
        } else if (diagram instanceof USequenceDiagram) {
            helper.linkSequencePresentations(diagram, presentations, null, doc, false);
        } else if (diagram instanceof UCollaborationDiagram) {
            helper.linkCollaborationPresentations(diagram, presentations, null, doc);
        }
    }

    /**
     * Gives a copied state or interaction use the parts of it its figure shows: a state (an
     * action state too) its entry action, which carries the text shown, and a simple state new
     * risks as the original's; an object node its type (a classifier in state) of the original's
     * name and base class; a submachine state the state machine the original stands for; an
     * interaction use the interaction the original refers to; a combined fragment as many
     * operands; an object its class and the values of its slots; a component instance its
     * component; a classifier role its base class.
     * PasteLinkHelper.resolveClonedElement calls it for every element it copies.
     */
    static void copyStateParts(ModelDocument doc, UModelElement original,
            UModelElement copy) {
        // The casts assume original and copy are of the same kind, as the helper's clone makes
        // them. A fresh action is built rather than the original's being shared, and it is
        // registered before use.
        if (copy instanceof UState && ((UState) original).getEntry() != null) {
            UActionImp entry = new UActionImp();
            doc.register(entry);
            // An entry named as its state (an action state's, as the tools make it, shown for
            // it) is named as the copy, which can have been given a free name.
            String name = ((UState) original).getEntry().getNameString();
            // Example: an action state named Approve, whose entry is also named Approve, is copied
            // as Approve 2, and the new entry becomes Approve 2. An entry named print() on a state
            // named S keeps print().
            entry.setNameString(name.equals(original.getNameString()) ? copy.getNameString()
                    : name);
            // Both directions are set, so the state and its entry point at each other.
            entry.setEntryInv((UState) copy);
            ((UState) copy).setEntry(entry);
        }
        // Stands outside the else-if chain below, so a simple state gets its risks and also
        // whichever part below applies.
        if (copy instanceof USimpleState) {
            copyRisks(doc, (USimpleState) original, (USimpleState) copy);
        }
        // Only when the original node has a type. The copy gets a new classifier in state rather
        // than sharing the original's.
        if (copy instanceof UObjectFlowState
                && ((UObjectFlowState) original).getType() != null) {
            UClassifierInState originalType =
                ((UObjectFlowState) original).getType();
            // The base class is looked up through baseClassIn, so it can be null when the document
            // has no class of that name.
            UClassifierInState type = new SimpleClassifierInState(doc).createClassifierInState(
                baseClassIn(doc, originalType.getType()), originalType.getNameString());
            type.addTypeInv((UObjectFlowState) copy);
            ((UObjectFlowState) copy).setType(type);
            // the state the object is in, shown in brackets under its name
            if (!originalType.getInStates().isEmpty()) {
                new SimpleClassifierInState(doc, type).setInState(
                    ((UModelElement) originalType.getInStates().get(0)).getNameString());
            }
        } else if (copy instanceof USubmachineState) {
            // The copy refers to the same submachine as the original, not to a copy of it.
            new SimpleSubmachineState(doc, (USubmachineState) copy)
                    .setSubmachine(((USubmachineState) original).getSubmachine());
        } else if (copy instanceof UCombinedFragment) {
            // Creates one new empty operand per operand of the original. Their contents are not
            // copied here.
            for (int i = 0; i < ((UCombinedFragment) original).getOperands().size(); i++) {
                new SimpleInteractionOperand(doc)
                        .createInteractionOperand((UCombinedFragment) copy);
            }
        } else if (copy instanceof UInteractionUse) {
            // The copy refers to the same interaction as the original.
            new SimpleInteractionUse(doc, (UInteractionUse) copy)
                    .setRefersTo(((UInteractionUse) original).getRefersTo());
        } else if (copy instanceof UObject) {
            copySlots(doc, (UObject) original, (UObject) copy);
        } else if (copy instanceof UComponentInstance) {
            // The copy refers to the same component as the original.
            new SimpleComponentInstance(doc, (UComponentInstance) copy)
                    .setComponent(((UComponentInstance) original).getComponent());
        } else if (copy instanceof UClassifierRole) {
            // The base is resolved the same way as an object node's type, so a template role maps
            // to the document's class of the same name.
            new SimpleClassifierRole(doc, (UClassifierRole) copy)
                    .setBase(baseClassIn(doc, ((UClassifierRole) original).getBase()));
        }
    }

    /*
     * Gives the copy of a simple state a new risk for each risk of the original, with its name
     * and content and its key control's, as a step of an activity template gets its risks.
     */
    private static void copyRisks(ModelDocument doc, USimpleState original, USimpleState copy) {
        // An original with no risks gives an empty list, and the copy gets none.
        List risks = SimpleRisk.getRisksFromSimpleState(original);
        for (int i = 0; i < risks.size(); i++) {
            Risk risk = (Risk) risks.get(i);
            SimpleRisk simple = new SimpleRisk(doc);
            // Each risk is created on the copy under the original risk's name. Its content is
            // copied next as a separate string property.
            simple.createRisk(risk.getNameString(), copy);
            simple.setString("content", risk.getString("content"));
            KeyControl control = risk.getKeyControl();
            // When the original risk has no key control, the new risk's key control is left as
            // createRisk made it.
            if (control != null) {
                // Wraps the key control that simple reports for the new risk, and gives it the
                // original key control's name and content.
                SimpleKeyControl keyControl = new SimpleKeyControl(doc, simple.getKeyControl());
                keyControl.setName(control.getNameString());
                keyControl.setString("content", control.getString("content"));
            }
        }
    }

    /*
     * The base class of an object node's or a role's copy: the original's when the document
     * holds it; for a copy from another project (a template), the document's class of the same
     * name, as a step of an activity template takes the business's role of the template role's
     * name.
     */
    private static UClassifier baseClassIn(ModelDocument doc, UClassifier base) {
        // A null base passes through as null. A base already registered in this document is used
        // as it is.
        if (base == null || doc.isRegistered(base)) {
            return base;
        }
        // Searches all the document's classifiers by name. When several share the name, the first
        // in the list wins.
        List classifiers = doc.getClassifiers(null);
        for (int i = 0; i < classifiers.size(); i++) {
            UClassifier classifier = (UClassifier) classifiers.get(i);
            if (base.getNameString().equals(classifier.getNameString())) {
                return classifier;
            }
        }
        // No class of that name: the copy ends up with no base class or type class.
        return null;
    }

    /*
     * Gives the copy of an object the original's class, and in each of the slots this makes the
     * value of the original's slot of the same attribute.
     */
    private static void copySlots(ModelDocument doc, UObject original, UObject copy) {
        // Only the first classifier of the original is set on the copy. An original with none
        // leaves the copy without a class.
        List classifiers = original.getAllClassifiers();
        new SimpleObject(doc, copy).setClassifier(
            classifiers.isEmpty() ? null : (UClassifier) classifiers.get(0));
        // Read after setClassifier, since giving the copy its class is what gives it these slots.
        List slots = copy.getAllSlots();
        List values = original.getAllSlots();
        // Slots are matched by the identity of their attribute. The inner loop does not stop at a
        // match, so when several original slots share an attribute, the last one with a non-null
        // value wins. Slots with no match keep whatever value they were given.
        for (int i = 0; i < slots.size(); i++) {
            UAttributeLink slot = (UAttributeLink) slots.get(i);
            for (int j = 0; j < values.size(); j++) {
                UAttributeLink value = (UAttributeLink) values.get(j);
                if (value.getAttribute() == slot.getAttribute() && value.getNameString() != null) {
                    new SimpleAttributeLink(doc, slot).setValue(value.getNameString());
                }
            }
        }
    }

    /*
     * Whether every server of the presentation is among the presentations.
     */
    private boolean hasAllServers(IUPresentation presentation, Set presentations) {
        // A presentation with no servers always passes, so standalone figures are never dropped.
        List servers = presentation.getServers();
        for (int i = 0; i < servers.size(); i++) {
            // A null server counts as present and never causes a drop.
            if (servers.get(i) != null && !presentations.contains(servers.get(i))) {
                return false;
            }
        }
        return true;
    }

    /*
     * Points the links of a copy, which still lead to the originals, to their copies; links to
     * presentations that were not copied are dropped.
     */
    private void relink(UPresentation copy, Map copies) {
        // Servers keep their null entries so that each remaining server stays at its position.
        // Clients simply lose the entries that were not copied.
        copy.servers = mapList(copy.servers, copies, true);
        copy.clients = mapList(copy.clients, copies, false);
        if (copy instanceof JomtPresentation) {
            JomtPresentation jp = (JomtPresentation) copy;
            // A container or parent that was not copied, or was null, becomes null, so the copy
            // refers to nothing outside the group.
            jp.container = (IRectPresentation) copies.get(jp.container);
            jp.compositeParent = (IJomtPresentation) copies.get(jp.compositeParent);
        }
        if (copy instanceof CompositePresentation) {
            // The list of sub-elements is rewritten in place. It is mapped before it is cleared,
            // because clearing first would leave mapList nothing to read.
            List held = ((CompositePresentation) copy).getAllSubElements();
            List copied = mapList(held, copies, false);
            held.clear();
            held.addAll(copied);
        }
        if (copy instanceof MMTopicPresentation) {
            // The clone shares the original's list of children. A topic whose parent was not
            // copied heads the copied branch and has no parent, nor an edge to it.
            MMTopicPresentation topic = (MMTopicPresentation) copy;
            // Each single reference becomes the copy of its target, or null when that target was
            // not copied.
            topic.parent = (IMMTopicPresentation) copies.get(topic.parent);
            topic.children = mapList(topic.children, copies, false);
            topic.edge = (IMMEdgePresentation) copies.get(topic.edge);
            topic.boundary = (IMMBoundaryPresentation) copies.get(topic.boundary);
        }
        if (copy instanceof MMEdgePresentation) {
            MMEdgePresentation edge = (MMEdgePresentation) copy;
            // An edge whose parent topic was not copied is left with no parent topic.
            edge.parentTopic = (IMMTopicPresentation) copies.get(edge.parentTopic);
        }
        if (copy instanceof MMBoundaryPresentation) {
            MMBoundaryPresentation boundary = (MMBoundaryPresentation) copy;
            // A boundary whose topic was not copied is left with no topic.
            boundary.topic = (IMMTopicPresentation) copies.get(boundary.topic);
        }
        if (copy instanceof ActivationPresentation) {
            // The clone's lists hold the original's messages and nested activations.
            ActivationPresentation activation = (ActivationPresentation) copy;
            activation.incomeMessages = mapList(activation.incomeMessages, copies, false);
            activation.outMessages = mapList(activation.outMessages, copies, false);
            activation.leftActivations = mapList(activation.leftActivations, copies, false);
            activation.rightActivations = mapList(activation.rightActivations, copies, false);
            // The related termination and the opposite activation become null when they were not
            // copied.
            activation.relatedTp = (ITerminationPresentation) copies.get(activation.relatedTp);
            activation.oppositeAp = (IActivationPresentation) copies.get(activation.oppositeAp);
        }
        if (copy instanceof TerminationPresentation) {
            TerminationPresentation termination = (TerminationPresentation) copy;
            // Set through the setter, with null when the related activation was not copied.
            termination.setRelatedAp(
                (IActivationPresentation) copies.get(termination.getRelatedAp()));
        }
        if (copy instanceof IMessageCLPresentation) {
            // A communication message is drawn along the copy of its link.
            IMessageCLPresentation message = (IMessageCLPresentation) copy;
            message.setLinkPresentation(
                (ILinkPresentation) copies.get(message.getLinkPresentation()));
        }
    }

    /*
     * The copies of the presentations of a list. With keepNulls, null entries (servers may be
     * null) stay in their places; entries without a copy are left out.
     */
    private List mapList(List list, Map copies, boolean keepNulls) {
        // Always builds a new list and never changes the input. Example: for [A, null, X], where
        // only A has a copy A', keepNulls gives [A', null] and otherwise [A'].
        List mapped = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object original = list.get(i);
            if (original == null) {
                if (keepNulls) {
                    mapped.add(null);
                }
            } else if (copies.containsKey(original)) {
                mapped.add(copies.get(original));
            }
        }
        return mapped;
    }
}
