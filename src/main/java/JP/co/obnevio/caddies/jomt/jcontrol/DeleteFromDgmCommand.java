package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CompositePresentation;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.MindMapUtil;
import unnamed.ModelDocument;
import unnamed.SequenceDiagramLayout;
import unnamed.SwimlaneUtil;

/**
 * Takes the presentations selected in the current diagram editor off the diagram (the popup's
 * "Delete from Diagram"). Their model elements stay in the model; the lines and anchors that hang
 * on a removed presentation go with it, as they cannot be shown without it, and so do the lanes
 * under a lane and the branch under a mind map topic; a mind map's root topic and a diagram's
 * frame are never taken off; a message takes the activation it started and an activation it
 * leaves without messages, a destroy message takes its termination, and the messages left on a
 * sequence or collaboration diagram are numbered again. One undoable transaction.
 */
public class DeleteFromDgmCommand extends BaseCommand {

    /**
     * Removes the selected presentations of the current editor from its diagram. Without a
     * project, an editor or a selection nothing happens.
     */
    public void execute() {
        if (AppContext.projectManager.getProject() == null) {
            return;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        if (selected == null || selected.length == 0) {
            return;
        }
        // With only what stays selected (below), nothing is taken off and no step is left for
        // Undo, which then takes back the step before.
        int kept = 0;
        for (int i = 0; i < selected.length; i++) {
            kept += isKept(selected[i]) ? 1 : 0;
        }
        // Only a selection made wholly of kept presentations stops here; in a mixed one the kept
        // are skipped below.
        if (kept == selected.length) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            // Cleared before anything is removed, so the selection holds none of the presentations
            // removed below.
            view.clearSelection();
            for (int i = 0; i < selected.length; i++) {
                if (isKept(selected[i])) {
                    continue;
                }
                removePresentation(doc, selected[i]);
            }
            // The messages left on a sequence diagram are numbered again from the top down, those
            // on a collaboration diagram in their order.
            if (view.getDiagram() instanceof USequenceDiagram) {
                SequenceDiagramLayout.arrangeMessages((USequenceDiagram) view.getDiagram());
            } else if (view.getDiagram() instanceof UCollaborationDiagram) {
                new SimpleCollaborationDiagram(doc, view.getDiagram()).setAllMessageIndex();
            }
            // The topics left on a mind map close up round the root, as after an added topic.
            MindMapUtil.layoutDiagram(view.getDiagram(), selected);
            // The innermost lanes left take the name blocks of the levels left, as when a parent
            // lane is added.
            if (view.getDiagram() instanceof UActivityDiagram) {
                Object[] lanes = SwimlaneUtil.getSwimlanePresentations(
                    (UActivityDiagram) view.getDiagram()).toArray();
                for (int i = 0; i < lanes.length; i++) {
                    ISwimlanePresentation lane = (ISwimlanePresentation) lanes[i];
                    // A lane whose last sub-lane was taken off above now has an empty subgroup, so
                    // it is resized as an innermost lane too.
                    if (lane.getPartition().getSubGroup().isEmpty()) {
                        // Every object in this class is passed to prepareForChange before it is
                        // changed, inside the transaction.
                        ModelDocument.prepareForChange(lane);
                        lane.resize();
                    }
                }
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // Any failure takes back the whole transaction, so nothing of the selection is taken
            // off.
            doc.abortTransaction();
        }
    }

    /*
     * A mind map's root topic stays, as its popup offers no delete, and so does the frame, which
     * is the diagram itself (selected by Select All).
     */
    private static boolean isKept(IUPresentation presentation) {
        // && binds tighter than ||, so a frame is always kept and a topic only when it is the
        // root.
        return presentation instanceof IFramePresentation
            || presentation instanceof IMMTopicPresentation
            && ((IMMTopicPresentation) presentation).isRoot();
    }

    /**
     * Takes presentations off a diagram inside the caller's transaction, with the lines and
     * anchors that hang on them, as execute does for the selection; a merge uses it to drop the
     * presentations it replaces. Presentations on another diagram, or not in the document, are
     * left alone.
     *
     * @param doc the document the presentations are in
     * @param diagram the diagram to take them off
     * @param presentations the presentations
     */
    public static void removeFromDiagram(ModelDocument doc, UDiagram diagram,
        IUPresentation[] presentations) {
        for (int i = 0; i < presentations.length; i++) {
            // A null entry, or one on another diagram, is skipped; diagrams are compared by
            // identity.
            if (presentations[i] != null && presentations[i].getDiagram() == diagram) {
                removePresentation(doc, presentations[i]);
            }
        }
    }

    /*
     * Removes a presentation and, first, the presentations that depend on it. One already
     * removed by an earlier one is left alone.
     */
    private static void removePresentation(ModelDocument doc, IUPresentation presentation) {
        // A presentation reached again is left alone, whether as selected, client, lane, branch or
        // activation of one already removed; the unregister below is what marks it.
        if (!doc.isRegistered(presentation)) {
            return;
        }
        // A copy is walked, as the removals below can change the live collection.
        Object[] clients = presentation.getClients().toArray();
        for (int i = 0; i < clients.length; i++) {
            // Dependants go first, while what they hang on is still in place.
            removePresentation(doc, (IUPresentation) clients[i]);
        }
        // The lanes under a lane go with it, as they cannot be shown without it.
        if (presentation instanceof ISwimlanePresentation
                && ((ISwimlanePresentation) presentation).getPartition() != null) {
            Object[] subs =
                ((ISwimlanePresentation) presentation).getPartition().getSubGroup().toArray();
            for (int i = 0; i < subs.length; i++) {
                IUPresentation lane = SwimlaneUtil.getPresentationOf((UPartition) subs[i]);
                if (lane != null) {
                    removePresentation(doc, lane);
                }
            }
        }
        // The state invariants on a lifeline go with it, as its activations (clients) do.
        if (presentation instanceof ClassifierRolePresentation) {
            Object[] followers =
                ResizeCommand.getFollowers((IJomtPresentation) presentation).toArray();
            for (int i = 0; i < followers.length; i++) {
                removePresentation(doc, (IUPresentation) followers[i]);
            }
        }
        // Taking off a message can take off this presentation (an activation on its ends).
        if (!doc.isRegistered(presentation)) {
            return;
        }
        if (presentation instanceof IMMTopicPresentation) {
            removeBranch(doc, (IMMTopicPresentation) presentation);
        }
        // Read here, before the remove below, and compared with the diagram of each termination.
        UDiagram diagram = presentation.getDiagram();
        // A destroy message's termination, drawn for the same message, goes with it.
        if (presentation instanceof IMessagePresentation && presentation.getModel() != null) {
            Object[] shown = presentation.getModel().getPresentations().toArray();
            for (int i = 0; i < shown.length; i++) {
                if (shown[i] instanceof ITerminationPresentation
                        && ((IUPresentation) shown[i]).getDiagram() == diagram) {
                    removePresentation(doc, (IUPresentation) shown[i]);
                }
            }
        }
        // The diagram, the model element and the servers are prepared before the remove, so their
        // state before it is kept with the transaction.
        if (diagram != null) {
            ModelDocument.prepareForChange(diagram);
        }
        UModelElement model = presentation.getModel();
        if (model != null) {
            ModelDocument.prepareForChange(model);
        }
        // Read before the remove, like the model above, and passed to removeActivations, which
        // runs after this presentation is gone.
        Object[] servers = presentation.getServers().toArray();
        for (int i = 0; i < servers.length; i++) {
            if (servers[i] != null) {
                ModelDocument.prepareForChange((IUPresentation) servers[i]);
            }
        }
        // A lane's partition leaves the partition above it, so that the levels are counted
        // without it when the lane is removed.
        if (presentation instanceof ISwimlanePresentation
                && ((ISwimlanePresentation) presentation).getPartition() != null
                && ((ISwimlanePresentation) presentation).getPartition()
                    .getSuperPartition() != null) {
            UPartition partition = ((ISwimlanePresentation) presentation).getPartition();
            ModelDocument.prepareForChange(partition.getSuperPartition());
            // Both sides of the link are cut: the parent drops the partition, and the partition
            // drops its parent.
            partition.getSuperPartition().removeSubGroup(partition);
            partition.setSuperPartition(null);
        }
        ModelDocument.prepareForChange(presentation);
        // What a box held stays on the diagram, held by nothing.
        if (presentation instanceof CompositePresentation) {
            Object[] held = ((CompositePresentation) presentation).getAllSubElements().toArray();
            for (int i = 0; i < held.length; i++) {
                ModelDocument.prepareForChange((IUPresentation) held[i]);
                ((IJomtPresentation) held[i]).setContainer(null);
            }
        }
        // Removed, then unregistered; the isRegistered checks above rely on this to end the
        // recursion.
        presentation.remove();
        doc.unregister(presentation);
        if (presentation instanceof IMessagePresentation) {
            // After the unregister, so an activation that leads back here finds this message
            // already gone.
            removeActivations(doc, (IMessagePresentation) presentation, model, servers);
        }
    }

    /*
     * The activations at a message's ends drop the message taken off; the activation it started
     * (whose activator it is) goes with it, with what hangs on it, and so does an activation left
     * with no message, as an activation stands for messages only.
     */
    private static void removeActivations(ModelDocument doc, IMessagePresentation message,
        UModelElement model, Object[] ends) {
        for (int i = 0; i < ends.length; i++) {
            if (!(ends[i] instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation activation = (IActivationPresentation) ends[i];
            // An end may hold the message as incoming or as outgoing, so it is dropped from both.
            activation.removeIncomeMessage(message);
            activation.removeOutMessage(message);
            // && binds tighter than ||: the activation goes when this message started it, or when
            // it has no message left, whatever started it.
            if (model != null && activation.getActivator() == model
                    || activation.getAllMessages().isEmpty()) {
                removePresentation(doc, activation);
            }
        }
    }

    /*
     * Takes the rest of a mind map topic's branch with it: the topics under it, its edge and its
     * boundary; its parent no longer holds it among its children.
     */
    private static void removeBranch(ModelDocument doc, IMMTopicPresentation topic) {
        // A copy, as each child's removal takes it out of this list.
        Object[] children = topic.getChildren().toArray();
        for (int i = 0; i < children.length; i++) {
            removePresentation(doc, (IUPresentation) children[i]);
        }
        if (topic.getEdge() != null) {
            removePresentation(doc, topic.getEdge());
        }
        if (topic.getBoundary() != null) {
            removePresentation(doc, topic.getBoundary());
        }
        IMMTopicPresentation parent = topic.getParent();
        if (parent != null) {
            // Both are prepared before the parent drops the topic.
            ModelDocument.prepareForChange(parent);
            ModelDocument.prepareForChange(topic);
            parent.removeChildren(topic);
        }
    }
}
