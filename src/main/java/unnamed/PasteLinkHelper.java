/*
 * Turns the raw element clones of a paste into registered model elements, then rewires relations,
 * messages, vertices, partitions and notes to the pasted presentations. resolveClonedElement,
 * preceded by cloneDependency for dependencies, must run for each element before any link method.
 * Every link method finds its copies through the originals map, an identity map from each new
 * element to the clone or original it copies. The link methods read a presentation's servers to
 * find a line's ends, and call ModelDocument.prepareForChange before each change to an element.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes the model elements of pasted presentations and links them, for PasteCommand.
 * <p>
 * The paste gives a presentation whose element is copied a raw clone of the element (which
 * still shares the original's links); resolveClonedElement turns it into a new element of the
 * same kind, with the original's own values, name (made unique in its namespace), stereotypes,
 * constraints and tagged values and, for a classifier, copies of its attributes and operations
 * (both as the tree's Duplicate copies them, through CloneMappings), and for a relation new
 * ends on the original's elements. The link methods then point the relations that were copied
 * at the elements of the presentations they are drawn between, which are the pasted ones. Relations
 * that were not copied keep their elements, as do the pasted presentations of the elements
 * already in the model.
 * </p>
 */
public class PasteLinkHelper {

    /**
     * The only instance; the static cloneDependency also records into its map, so static and
     * instance methods share the same originals.
     */
    private static final PasteLinkHelper INSTANCE = new PasteLinkHelper();

    /** The elements made by this helper, each with the element it copies. */
    private final Map originals = new IdentityHashMap();

    private PasteLinkHelper() {
    }

    /**
     * @return the one helper
     */
    public static PasteLinkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a new dependency of the kind of another one with its values; resolveClonedElement
     * registers it between the same elements, and the link methods move it to the pasted ones.
     *
     * @param dependency the dependency copied
     * @return the new dependency, not yet in the model store
     */
    public static UModelElement cloneDependency(UDependency dependency) {
        // The copy starts as a fresh instance of the same class, so it shares no links with the
        // original; copyAttributes then brings over its own values.
        UModelElement copy = newElementLike(dependency);
        copy.copyAttributes(dependency);
        // Recording the pair here lets resolveClonedElement recognise the copy later and take its
        // client and supplier from the original.
        INSTANCE.originals.put(copy, dependency);
        return copy;
    }

    /**
     * Returns the element a pasted presentation gets for a copy of its element, registered in
     * the model store of the current transaction; see the class comment.
     *
     * @param diagram the diagram pasted onto
     * @param cloned the raw clone of the element, or a dependency made by cloneDependency
     * @return the new element
     */
    public UModelElement resolveClonedElement(UDiagram diagram, UModelElement cloned) {
        // The document is read once per call, and every element made below is registered in it.
        ModelDocument doc = currentDocument();
        // Only dependencies made by cloneDependency take this branch; a raw dependency clone not
        // in the map goes down the general path.
        if (cloned instanceof UDependency && originals.containsKey(cloned)) {
            UDependency original = (UDependency) originals.get(cloned);
            // The dependency is registered, then placed on the original's first client and
            // supplier; linkRelations later moves both ends when its line is pasted between
            // copies.
            doc.register(cloned);
            SimpleDependency simple = new SimpleDependency(doc, (UDependency) cloned);
            simple.setClient((UModelElement) original.getClient().get(0));
            simple.setSupplier((UModelElement) original.getSupplier().get(0));
            // namespaceFor may put the copy in the diagram's namespace instead, when the
            // original's namespace is not in this project.
            simple.setNamespace(namespaceFor(diagram, original), cloned);
            // The namespace is read back from the copy, so the name is made unique where the copy
            // now lives.
            copyNameAndProperties(simple, original, cloned, cloned.getNamespace());
            return cloned;
        }
        // A generalization is made afresh between the original's supertype and subtype by
        // SimpleGeneralization, not by newElementLike.
        if (cloned instanceof UGeneralization) {
            UGeneralization original = (UGeneralization) cloned;
            UModelElement copy = new SimpleGeneralization(doc).createGeneralization(
                    original.getSupertype(), original.getSubtype());
            copy.copyAttributes(original);
            // The copy maps to the raw clone, which still carries the original's ends for the link
            // methods.
            originals.put(copy, original);
            return copy;
        }

        // General path: a fresh instance of the clone's class is registered, then given the
        // clone's own values.
        UModelElement copy = newElementLike(cloned);
        doc.register(copy);
        copy.copyAttributes(cloned);
        SimpleModelElement simple = new SimpleModelElement(doc, copy);
        UNamespace namespace = namespaceFor(diagram, cloned);
        // When namespaceFor gives null, the copy is left without a namespace.
        if (namespace != null) {
            simple.setNamespace(namespace, copy);
        }
        // a state vertex's name is free in the state machine, as the state tools name it
        copyNameAndProperties(simple, cloned, copy, copy instanceof UStateVertex
                && diagram instanceof UStateChartDiagram
                ? ((UStateChartDiagram) diagram).getStateMachine() : copy.getNamespace());
        PresentationCopier.copyStateParts(doc, cloned, copy);
        if (cloned instanceof UClassifier) {
            // Classifiers get copies of their features through CloneMappings, from the raw clone
            // to the registered copy.
            new CloneMappings().copyMapping((UClassifier) cloned, (UClassifier) copy, false);
        }
        if (cloned instanceof UAssociation) {
            // Associations and links get new ends here that are still on the original's
            // classifiers or instances; linkRelations moves them when both ends of the line were
            // pasted.
            copyEnds(doc, (UAssociation) cloned, (UAssociation) copy);
        }
        if (cloned instanceof ULink) {
            copyLinkEnds(doc, (ULink) cloned, (ULinkImp) copy);
        }
        // The copy is recorded only once it is fully built; from then on the link methods treat it
        // as a pasted copy.
        originals.put(copy, cloned);
        return copy;
    }

    /*
     * The namespace of the copy of an element: for a role, the collaboration of the interaction
     * diagram pasted onto; else the original's, or the namespace of the diagram pasted onto when
     * the original's is not in this project (copied from another one).
     */
    private static UNamespace namespaceFor(UDiagram diagram, UModelElement original) {
        UNamespace namespace = original.getNamespace();
        // A role pasted onto an interaction diagram goes into that diagram's collaboration,
        // whichever collaboration held the original.
        if (namespace instanceof UCollaboration && diagram instanceof UInteractionDiagram) {
            return ((UInteractionDiagram) diagram).getCollaboration();
        }
        // A namespace not registered in the current document belongs to another project, so the
        // diagram's namespace takes its place; a null namespace stays null.
        if (namespace != null && !currentDocument().isRegistered(namespace)) {
            return diagram.getNamespace();
        }
        return namespace;
    }

    /*
     * Gives the copy the original's name, made unique in the namespace given (a UNamespace or a
     * UStateMachine), and its stereotypes, constraints and tagged values.
     */
    private static void copyNameAndProperties(SimpleModelElement simple, UModelElement original,
            UModelElement copy, UModelElement namespace) {
        String name = original.getNameString();
        // Elements with a null or empty name are not renamed, but their properties are still
        // copied below.
        if (name != null && name.length() > 0) {
            simple.setName(uniqueName(namespace, name));
        }
        CloneMappings.copyProperties(copy, original);
    }

    /**
     * Links the pasted presentations of a class, use case, component or deployment diagram: the
     * relations copied are drawn between the pasted presentations and now join their elements,
     * and the copies held in a pasted package are in its copy.
     */
    public void linkClassPresentations(UDiagram diagram, IUPresentation[] presentations,
            Map clonedModels, ModelDocument doc) {
        linkRelations(presentations, doc);
        nestInPastedContainers(presentations, clonedModels, doc);
    }

    /*
     * Puts the copy of an element held in the namespace of a box pasted with it (a class in a
     * package) in the copy of that namespace, under the original's name made unique there. The
     * originals map a copy to the raw clone, and the cloned models a raw clone to its source.
     */
    private void nestInPastedContainers(IUPresentation[] presentations, Map clonedModels,
            ModelDocument doc) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement copy = presentations[i].getModel();
            // Only presentations whose element was made here are considered; presentations of
            // elements already in the model are skipped.
            if (!(presentations[i] instanceof IJomtPresentation) || !originals.containsKey(copy)) {
                continue;
            }
            IRectPresentation box = ((IJomtPresentation) presentations[i]).getContainer();
            UModelElement original = (UModelElement) originals.get(copy);
            // The copy moves only when its box was pasted too: the box's copy maps to a raw clone,
            // which clonedModels maps to the original's own namespace. Example: with class C in
            // package P and both pasted, C's copy goes into P's copy as C, or as C_0 when that
            // package already holds a C.
            if (box == null || box.getModel() == null || original.getNamespace() == null
                    || clonedModels.get(originals.get(box.getModel())) != original.getNamespace()) {
                continue;
            }
            UNamespace namespace = (UNamespace) box.getModel();
            // uniqueName checks the names the box's copy already owns.
            String name = uniqueName(namespace, original.getNameString());
            SimpleModelElement simple = new SimpleModelElement(doc, copy);
            simple.setNamespace(namespace, copy);
            simple.setName(name);
        }
    }

    /**
     * Links the pasted presentations of a communication diagram, as linkClassPresentations does
     * for the relations drawn between them, and each copied message into the diagram's
     * interaction along the link it is drawn on.
     */
    public void linkCollaborationPresentations(UDiagram diagram, IUPresentation[] presentations,
            Map clonedModels, ModelDocument doc) {
        linkRelations(presentations, doc);
        // The cast assumes a communication diagram; the first interaction of its collaboration
        // receives the copied messages.
        linkMessages(((UCollaborationDiagram) diagram).getCollaboration(), presentations, doc);
    }

    /**
     * Links the pasted presentations of a sequence diagram, as linkClassPresentations does for
     * the relations drawn between them, and each copied message into the diagram's interaction
     * between the lifelines it is drawn between; a pasted activation is activated by the copy
     * of the message that activated its original, and a pasted fragment (a state invariant, a
     * combined fragment, an interaction use) covers the copies of its original's lifelines. The
     * messages are laid out again by the paste itself.
     *
     * @param adjust unused: the layout that follows places the messages
     */
    public void linkSequencePresentations(UDiagram diagram, IUPresentation[] presentations,
            Map clonedModels, ModelDocument doc, boolean adjust) {
        linkRelations(presentations, doc);
        linkMessages(((USequenceDiagram) diagram).getCollaboration(), presentations, doc);
        // copies maps both raw clones and originals to their copies, so the covered lifelines and
        // activators below can be resolved from either.
        Map copies = copiesOf(presentations, clonedModels);
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (model instanceof UInteractionFragment && originals.containsKey(model)) {
                // A copied fragment covers the copies of the lifelines copied with it.
                List covered = ((UInteractionFragment) originals.get(model)).getCovereds();
                List covereds = ((UInteractionFragment) model).getCovereds();
                // The covered list is edited in place, so the change is recorded before it is
                // cleared and refilled.
                ModelDocument.prepareForChange(model);
                covereds.clear();
                for (int j = 0; j < covered.size(); j++) {
                    // Lifelines that were not pasted stay covered as they are, so a fragment
                    // pasted alone still covers the existing lifelines.
                    Object copy = copies.get(covered.get(j));
                    covereds.add(copy == null ? covered.get(j) : copy);
                }
            }
            if (!(presentations[i] instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation activation = (IActivationPresentation) presentations[i];
            // Only an activator copied in this paste is swapped; an activator left outside the
            // paste is kept.
            if (activation.getActivator() != null
                    && copies.containsKey(activation.getActivator())) {
                activation.setActivator((UMessage) copies.get(activation.getActivator()));
            }
        }
    }

    /*
     * Links each copied message of the pasted presentations into the first interaction of the
     * collaboration of the diagram, as the message tools put a message there, once: along its
     * line, not its termination.
     */
    private void linkMessages(UCollaboration collaboration, IUPresentation[] presentations,
            ModelDocument doc) {
        // Every copied message goes into this one interaction, in the order of the presentations.
        UInteraction interaction = (UInteraction) collaboration.getInteractions().get(0);
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (model instanceof UMessage && originals.containsKey(model)
                    && !(presentations[i] instanceof ITerminationPresentation)) {
                linkMessage(doc, presentations[i], (UMessage) model, interaction);
            }
        }
    }

    /*
     * Gives the copy of a message what its raw clone only shares with the original: a place in
     * the interaction, an action of its own of the original's kind (asynchronous or not, its
     * operation, its name), and a sender and a receiver: on a sequence diagram the elements of
     * the lifelines its activations are on, on a communication diagram the ends of the pasted
     * link it is drawn along (its connection), in the direction it is drawn.
     */
    private void linkMessage(ModelDocument doc, IUPresentation shown, UMessage copy,
            UInteraction interaction) {
        // The kind, asynchrony and operation are read from the original's action, found through
        // the map.
        UActionImp from = (UActionImp) ((UMessage) originals.get(copy)).getAction();
        // A new action of the same kind keeps the copy from sharing the original's action object.
        UActionImp action = new UActionImp(from.kind);
        doc.register(action);
        action.setAsynchronous(from.isAsynchronous());
        action.setOperation(from.getOperation());
        action.setNameString(copy.getNameString());
        action.setMessage(copy);
        ModelDocument.prepareForChange(copy);
        ((UMessageImp) copy).setAction(action);
        ((UMessageImp) copy).setInteraction(interaction);
        ModelDocument.prepareForChange(interaction);
        // The copy is appended, so message order in the interaction follows the order of the
        // pasted presentations.
        interaction.getMessages().add(copy);
        SimpleMessage simple = new SimpleMessage(doc, copy);
        if (shown instanceof IMessageCLPresentation) {
            // The copy is drawn along the pasted link, not its original's.
            ILinkPresentation link = (ILinkPresentation) shown.getServer(0);
            ((IMessageCLPresentation) shown).setLinkPresentation(link);
            // A true direction sends from the link's source end to its target end; false swaps
            // sender and receiver.
            boolean forward = ((IMessageCLPresentation) shown).getDirection();
            // The connection and both ends come from the pasted link, so the message joins the
            // pasted roles rather than the original's.
            simple.setCommunicationConnection((UAssociationRole) link.getModel());
            simple.setSender((UMessageEnd) (forward ? link.getSourcePresentation()
                    : link.getTargetPresentation()).getModel());
            simple.setReceiver((UMessageEnd) (forward ? link.getTargetPresentation()
                    : link.getSourcePresentation()).getModel());
            return;
        }
        // On a sequence diagram server 0 is the sending side and server 1 the receiving side;
        // either gives null at a gate.
        simple.setSender(lifelineElement(shown, 0));
        simple.setReceiver(lifelineElement(shown, 1));
    }

    /*
     * The element of the lifeline an end of a message is on: 0 its sending activation's, 1 its
     * receiving one's; null at a gate or without the end.
     */
    private static UMessageEnd lifelineElement(IUPresentation message, int index) {
        // A message with too few servers gives null for the missing end, so the other end is still
        // set.
        IUPresentation end = message.getServers().size() > index ? message.getServer(index) : null;
        // An activation's lifeline is its father; any other server is taken as the lifeline
        // itself.
        IUPresentation father = end instanceof IActivationPresentation
                ? ((IActivationPresentation) end).getFather() : end;
        return father != null && father.getModel() instanceof UMessageEnd
                ? (UMessageEnd) father.getModel() : null;
    }

    /**
     * Puts the copied vertices of a statechart, when they are in no state yet, into the copy of
     * the state their original is in when that state is copied with them (clonedModels gives
     * the original of a raw clone), else into the top state of the diagram's state machine.
     */
    public void linkStateChartPresentations(UDiagram diagram, IUPresentation[] presentations,
            Map clonedModels, ModelDocument doc) {
        // top is null when the state machine has no top state, and then no vertex is moved.
        UCompositeState top = ((UStateChartDiagram) diagram).getStateMachine()
                .getTop();
        Map copies = copiesOf(presentations, clonedModels);
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            // Vertices that already have a container are left where they are.
            if (model instanceof UStateVertex && originals.containsKey(model)
                    && ((UStateVertex) model).getContainer() == null && top != null) {
                // The original's container is looked up among the pasted copies; a container that
                // was not pasted gives null, and the vertex goes to the top state.
                Object container = copies.get(
                        ((UStateVertex) originals.get(model)).getContainer());
                CompositeStateFactory.addToComposite(doc, container instanceof UCompositeState
                        ? (UCompositeState) container : top, (UStateVertex) model);
            }
        }
    }

    /*
     * The elements of the pasted presentations, each under what it copies: the raw clone, and
     * the original clonedModels (null for none) gives for the raw clone.
     */
    private Map copiesOf(IUPresentation[] presentations, Map clonedModels) {
        Map copies = new IdentityHashMap();
        for (int i = 0; i < presentations.length; i++) {
            // Each copy is keyed under its raw clone and, when clonedModels knows that clone,
            // under the original too.
            Object cloned = originals.get(presentations[i].getModel());
            copies.put(cloned, presentations[i].getModel());
            if (clonedModels != null && clonedModels.get(cloned) != null) {
                copies.put(clonedModels.get(cloned), presentations[i].getModel());
            }
        }
        return copies;
    }

    /**
     * Links the pasted presentations of an activity diagram, as linkStateChartPresentations
     * does: its graph is a state machine.
     */
    public void linkActivityDiagramPresentations(UDiagram diagram,
            IUPresentation[] presentations, Map clonedModels, ModelDocument doc) {
        linkStateChartPresentations(diagram, presentations, clonedModels, doc);
    }

    /**
     * Links the partitions copied by a paste into the graph of the activity diagram pasted on:
     * each holds the copies of its pasted contents and hangs under the copy of its parent, or
     * is a top partition of the graph when its original was one; the copies hung under no
     * pasted parent go under a new global swimlane of the diagram, as the partition tool makes
     * one. The lanes under each lane are chained in their order across it. The vertices and
     * transitions are linked by linkActivityDiagramPresentations and linkStateTransitions.
     *
     * @param clonedModels the map of the paste, between each original and its raw clone, or
     *     null for copies made from the originals themselves (a Duplicate, PresentationCopier)
     * @param inGraph unused: the partitions always go into the diagram's graph
     */
    public void linkActivityPresentations(IUPresentation[] presentations,
            UActivityDiagram diagram, Map clonedModels, ModelDocument doc, boolean inGraph) {
        Map copies = new IdentityHashMap();
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (originals.containsKey(model)) {
                Object cloned = originals.get(model);
                // The key is the original when clonedModels is given, else the raw clone, which
                // for a Duplicate is the original itself.
                copies.put(clonedModels == null ? cloned : clonedModels.get(cloned), model);
            }
        }
        List lanes = new ArrayList();
        // unhung collects the partitions whose original had a parent that was not pasted.
        List unhung = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof ISwimlanePresentation)
                    || !originals.containsKey(presentations[i].getModel())) {
                continue;
            }
            lanes.add(presentations[i]);
            UPartition copy = (UPartition) presentations[i].getModel();
            // the raw clone (a Duplicate's original itself) holds the original's links
            UPartition original = (UPartition) originals.get(copy);
            ModelDocument.prepareForChange(copy);
            // Each copied partition joins the diagram's activity graph and takes the original's
            // dimension flag before its contents and parent are set.
            copy.setActivityGraph(diagram.getActivityGraph());
            copy.setDimension(original.isDimension());
            // Contents that were not pasted are dropped; only copies from this paste become
            // contents.
            for (int j = 0; j < original.getContents().size(); j++) {
                Object content = copies.get(original.getContents().get(j));
                if (content != null) {
                    copy.addContent((UModelElement) content);
                }
            }
            // Three cases: if the parent was pasted, the copy hangs under the parent's copy; if
            // the original was a top partition, the copy becomes a top partition of the graph;
            // otherwise it waits in unhung for a new global swimlane.
            UPartition parent = (UPartition) copies.get(original.getSuperPartition());
            if (parent != null) {
                copy.setSuperPartition(parent);
                ModelDocument.prepareForChange(parent);
                // Both sides are set: the copy names its parent and the parent lists the copy as a
                // sub-group.
                parent.addSubGroup(copy);
            } else if (original.getSuperPartition() == null) {
                ModelDocument.prepareForChange(diagram.getActivityGraph());
                diagram.getActivityGraph().addPartition(copy);
            } else {
                unhung.add(presentations[i]);
            }
        }
        // Two passes, 0 and 1, with the pass flag handed on as the horizontal setting; nothing
        // runs when no lane was pasted.
        for (int o = 0; o < 2 && !lanes.isEmpty(); o++) {
            ISwimlanePresentation[] pasted = (ISwimlanePresentation[]) unhung.toArray(
                    new ISwimlanePresentation[unhung.size()]);
            // The null key holds the lanes with no parent partition; they get a new global
            // swimlane as their root.
            List tops = (List) SwimlaneUtil.groupLanes(pasted, o == 1).get(null);
            if (tops != null) {
                UPartition root = SwimlaneUtil.createGlobalSwimlane(
                        AppContext.projectManager.getProject(), doc, diagram, false);
                // The new root's presentation takes the orientation of this pass.
                ISwimlanePresentation top = SwimlaneUtil.getPresentationOf(root);
                top.setHorizontal(o == 1);
                Pnt2d at = ((ISwimlanePresentation) tops.get(0)).getLocation();
                double name = top.getMyNameBlockHeight();
                // The root sits one name block before the first such lane. Example: a first lane
                // at (100, 40) with a 20 high name block puts the root at (80, 40) in pass 1 and
                // at (100, 20) in pass 0.
                top.setLocation(o == 1 ? new Pnt2d(at.x - name, at.y)
                        : new Pnt2d(at.x, at.y - name));
                for (int i = 0; i < tops.size(); i++) {
                    UPartition partition = ((ISwimlanePresentation) tops.get(i)).getPartition();
                    partition.setSuperPartition(root);
                    root.addSubGroup(partition);
                }
            }
            pasted = (ISwimlanePresentation[]) lanes.toArray(
                    new ISwimlanePresentation[lanes.size()]);
            Map groups = SwimlaneUtil.groupLanes(pasted, o == 1);
            // All pasted lanes are regrouped so the sub-lanes of each parent are chained in order;
            // the null group was handled above.
            for (Object parent : groups.keySet()) {
                if (parent != null) {
                    SwimlaneUtil.setSubLanes(diagram, SwimlaneUtil.getPresentationOf(
                            (UPartition) parent), (List) groups.get(parent));
                }
            }
            // Levels and the top lane are refreshed for this orientation at the end of each pass.
            SwimlaneUtil.updateLevels(diagram, o == 1);
            SwimlaneUtil.refreshTopLane(diagram, SwimlaneUtil.getPresentationOf(
                    SwimlaneUtil.getRootPartition(diagram, o == 1)));
        }
    }

    /**
     * Points each transition copied at the vertices of the presentations it is drawn between.
     */
    public void linkStateTransitions(IUPresentation[] presentations, Map clonedModels,
            ModelDocument doc) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (!(model instanceof UTransition) || !originals.containsKey(model)) {
                continue;
            }
            UTransition transition = (UTransition) model;
            // Server 0 is the source vertex and server 1 the target; a missing end leaves that
            // side of the transition as it was.
            UStateVertex source = (UStateVertex) serverModel(presentations[i], 0);
            UStateVertex target = (UStateVertex) serverModel(presentations[i], 1);
            ModelDocument.prepareForChange(transition);
            if (source != null) {
                ModelDocument.prepareForChange(source);
                // Both directions are set: the transition names the vertex and the vertex lists
                // the transition.
                transition.setSource(source);
                source.addOutgoing(transition);
            }
            if (target != null) {
                ModelDocument.prepareForChange(target);
                transition.setTarget(target);
                target.addIncoming(transition);
            }
        }
    }

    /**
     * Links what every kind of diagram has: a copied note annotates the elements of the
     * presentations its pasted anchors lead to, and each of them lists it.
     */
    public void linkCommonPresentations(UDiagram diagram, IUPresentation[] presentations,
            Map clonedModels, ModelDocument doc) {
        for (int i = 0; i < presentations.length; i++) {
            // Notes are reached through their anchors, so a note pasted without anchors gets no
            // new annotated elements.
            if (!(presentations[i] instanceof INoteAnchorPresentation)) {
                continue;
            }
            INoteAnchorPresentation anchor = (INoteAnchorPresentation) presentations[i];
            INotePresentation note = anchor.getNotePresentation();
            // Only copied notes are linked; anchors of notes already in the model are left alone.
            if (note == null || !(note.getModel() instanceof UComment)
                    || !originals.containsKey(note.getModel())) {
                continue;
            }
            UComment comment = (UComment) note.getModel();
            List servers = anchor.getServers();
            for (int j = 0; j < servers.size(); j++) {
                IUPresentation server = (IUPresentation) servers.get(j);
                // The note is itself one of the anchor's servers and is skipped, and an element
                // already annotated is not added twice.
                if (server != null && server != note && server.getModel() != null
                        && !comment.getAnnotatedElements().contains(server.getModel())) {
                    // A new SimpleComment wrapper adds each annotated element through the
                    // document.
                    new SimpleComment(doc, comment).addAnnotatedElement(server.getModel());
                }
            }
        }
    }

    /**
     * Joins pasted presentations to what they hang on: each follows the changes of its element,
     * and each of its servers lists it as a client; a line follows its ends as it moves with them
     * and has its points made again from them, as a copy of a copy (on no diagram) has none.
     *
     * @param presentations the pasted presentations
     */
    public static void relinkPresentations(IUPresentation[] presentations) {
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = presentations[i];
            UModelElement model = presentation.getModel();
            if (model != null) {
                // Removing before adding avoids a second registration when the presentation
                // already observed its element.
                model.deleteObserver(presentation);
                model.addObserver(presentation);
            }
            List servers = presentation.getServers();
            for (int j = 0; j < servers.size(); j++) {
                IUPresentation server = (IUPresentation) servers.get(j);
                // The contains check keeps each client listed once on its server.
                if (server != null && !server.getClients().contains(presentation)) {
                    ModelDocument.prepareForChange(server);
                    server.addClient(presentation);
                }
                if (server != null && presentation instanceof BinaryRelationPresentation) {
                    server.addObserver(presentation);
                }
            }
            // Points are rebuilt last, after the servers are observed, from the current ends.
            if (presentation instanceof BinaryRelationPresentation) {
                ((BinaryRelationPresentation) presentation).updatePoints();
            }
        }
    }

    /**
     * Tells the user which pasted elements were left out, because the diagram pasted onto cannot
     * take them; nothing when none was.
     *
     * @param initial an initial state was left out (the state has one)
     * @param history a history state was left out (the state has one)
     * @param stub a stub state was left out (its submachine state was not pasted)
     * @param submachine a submachine state was left out (it refers to this diagram's machine)
     * @param swimlane swimlanes were left out (the diagram has its own)
     */
    public void reportPasteStatus(boolean initial, boolean history, boolean stub,
            boolean submachine, boolean swimlane) {
        // Each flag gives its own warning, so several left-out kinds give several messages in this
        // order.
        if (initial) {
            ErrorHandler.showWarningMessage("app", "paste_left_out.message", "initial state");
        }
        if (history) {
            ErrorHandler.showWarningMessage("app", "paste_left_out.message", "history state");
        }
        if (stub) {
            ErrorHandler.showWarningMessage("app", "paste_left_out.message", "stub state");
        }
        if (submachine) {
            ErrorHandler.showWarningMessage("app", "paste_left_out.message", "submachine state");
        }
        if (swimlane) {
            ErrorHandler.showWarningMessage("app", "paste_left_out.message", "swimlane");
        }
    }

    /*
     * Points each relation copied (association, dependency, generalization, link) at the
     * elements of the presentations it is drawn between; a dependency's line starts at its
     * supplier and a generalization's at its parent.
     */
    private void linkRelations(IUPresentation[] presentations, ModelDocument doc) {
        for (int i = 0; i < presentations.length; i++) {
            UModelElement model = presentations[i].getModel();
            if (model == null || !originals.containsKey(model)) {
                continue;
            }
            UModelElement source = serverModel(presentations[i], 0);
            UModelElement target = serverModel(presentations[i], 1);
            // A line with a missing end, or with the relation itself at an end, keeps the ends it
            // was copied with.
            if (source == null || target == null || source == model || target == model) {
                continue;
            }
            if (model instanceof UAssociation) {
                List ends = ((UAssociation) model).getConnections();
                // The first end goes to the source box and the last end to the target; any ends in
                // between stay.
                retype((UAssociationEnd) ends.get(0), (UClassifier) source);
                retype((UAssociationEnd) ends.get(ends.size() - 1), (UClassifier) target);
            } else if (model instanceof UDependency) {
                SimpleDependency simple = new SimpleDependency(doc, (UDependency) model);
                // The target becomes the client and the source the supplier, because a
                // dependency's line starts at its supplier.
                simple.setClient(target);
                simple.setSupplier(source);
            } else if (model instanceof UGeneralization) {
                SimpleGeneralization simple = new SimpleGeneralization(doc, (UGeneralization) model);
                simple.setChild((UGeneralizableElement) target);
                simple.setParent((UGeneralizableElement) source);
            } else if (model instanceof ULink) {
                // Link ends 0 and 1 follow the line's source and target.
                reattach(((ULink) model).getConnection(0), (UInstance) source);
                reattach(((ULink) model).getConnection(1), (UInstance) target);
            }
        }
    }

    /*
     * Moves a link end to another instance.
     */
    private static void reattach(ULinkEnd end, UInstance instance) {
        ModelDocument.prepareForChange(end);
        end.setInstance(instance);
    }

    /*
     * Moves an association end to another classifier.
     */
    private static void retype(UAssociationEnd end, UClassifier type) {
        UClassifier old = end.getType();
        // An end already on this type is left as it is, so no change is recorded.
        if (old == type) {
            return;
        }
        ModelDocument.prepareForChange(end);
        if (old != null) {
            ModelDocument.prepareForChange(old);
            // The old classifier drops the end before the type changes, so it no longer lists an
            // end of another type.
            old.removeAssociationEnd(end);
        }
        end.setType(type);
        ModelDocument.prepareForChange(type);
        type.addAssociationEnd(end);
    }

    /*
     * The element of a server of a presentation: 0 the source of a line, 1 its target.
     */
    private static UModelElement serverModel(IUPresentation presentation, int index) {
        // Too few servers give null, as does a null server.
        if (presentation.getServers().size() <= index) {
            return null;
        }
        IUPresentation server = presentation.getServer(index);
        return server == null ? null : server.getModel();
    }

    /*
     * New ends of the copy of an association, each on the classifier of the original's end and
     * with its values, stereotypes, constraints and tagged values (the pasted line shows the
     * constraints of its ends).
     */
    private static void copyEnds(ModelDocument doc, UAssociation original, UAssociation copy) {
        List ends = original.getConnections();
        for (int i = 0; i < ends.size(); i++) {
            UAssociationEnd end = (UAssociationEnd) ends.get(i);
            // Each end is a fresh instance that is registered, then given the original end's
            // values and properties.
            UAssociationEnd newEnd = (UAssociationEnd) newElementLike(end);
            doc.register(newEnd);
            newEnd.copyAttributes(end);
            CloneMappings.copyProperties(newEnd, end);
            newEnd.setAssociation(copy);
            // The new end stays on the original's classifier, which lists it, until linkRelations
            // moves it.
            newEnd.setType(end.getType());
            ModelDocument.prepareForChange(copy);
            copy.addConnection(newEnd);
            if (end.getType() != null) {
                ModelDocument.prepareForChange(end.getType());
                end.getType().addAssociationEnd(newEnd);
            }
        }
    }

    /*
     * New ends of the copy of a link, each at the instance of the original's end and with its
     * role name.
     */
    private static void copyLinkEnds(ModelDocument doc, ULink original, ULinkImp copy) {
        List ends = original.getConnections();
        for (int i = 0; i < ends.size(); i++) {
            ULinkEnd end = (ULinkEnd) ends.get(i);
            ULinkEnd newEnd = (ULinkEnd) newElementLike(end);
            doc.register(newEnd);
            // Link ends get only a name and properties; the name is made unique in the new end's
            // namespace, and uniqueName keeps it unchanged when that namespace is null.
            copyNameAndProperties(new SimpleModelElement(doc, newEnd), end, newEnd,
                    newEnd.getNamespace());
            // The end stays at the original's instance until linkRelations reattaches it.
            newEnd.setInstance(end.getInstance());
            ModelDocument.prepareForChange(copy);
            copy.addConnection(newEnd);
        }
    }

    /*
     * A name not yet taken in the namespace (a UNamespace, or a UStateMachine, which holds the
     * vertices in its states at any depth): the name itself, else the name followed by "_0",
     * "_1", and so on.
     */
    private static String uniqueName(UModelElement namespace, String name) {
        // With no namespace the name is returned unchanged.
        if (namespace == null) {
            return name;
        }
        Set taken = new HashSet();
        // For a UNamespace every owned element's name counts; a state machine adds the names of
        // all its vertices at any depth.
        List ownerships = namespace instanceof UNamespace
                ? ((UNamespace) namespace).getOwnedElementOwnerships() : new ArrayList();
        for (int i = 0; i < ownerships.size(); i++) {
            UModelElement owned = ((UElementOwnership) ownerships.get(i)).getOwnedElement();
            if (owned != null) {
                taken.add(owned.getNameString());
            }
        }
        if (namespace instanceof UStateMachine) {
            List vertices = new ArrayList();
            CompositeStateFactory.addWithSubvertices(((UStateMachine) namespace).getTop(),
                    vertices);
            for (int i = 0; i < vertices.size(); i++) {
                taken.add(((UModelElement) vertices.get(i)).getNameString());
            }
        }
        // A name that is free is kept as it is.
        if (!taken.contains(name)) {
            return name;
        }
        // Suffixes count up from 0 and the first free one wins. Example: with A and A_0 taken, A
        // becomes A_1.
        int n = 0;
        while (taken.contains(name + "_" + n)) {
            n++;
        }
        return name + "_" + n;
    }

    /*
     * A new element of the same class as another, made by its constructor without parameters.
     */
    private static UModelElement newElementLike(UModelElement element) {
        try {
            // The element's class needs a no-argument constructor; any reflective failure is
            // rethrown as IllegalStateException naming the class.
            return (UModelElement) element.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a new " + element.getClass().getName(), e);
        }
    }

    /*
     * The document of the current project.
     */
    private static ModelDocument currentDocument() {
        // Read on every call, so it follows whichever project is currently open.
        return AppContext.projectManager.getProject().doc;
    }
}
