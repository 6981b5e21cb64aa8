package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for mind map diagrams, whose topics form trees: the root topic sits in the centre and
 * every other topic hangs on the left or the right of it.
 */
public class MindMapUtil {

    /**
     * Repairs the topic trees of a mind map diagram, as a diagram read from a file may need:
     * a topic forgets the children that are no longer on the diagram, each child has its topic
     * as parent, a child of the root sits on the left or the right of it (the right when its
     * side is neither), and a topic further down sits on the side of its parent.
     *
     * @param diagram the diagram
     */
    public static void correctPresentations(UMindMapDiagram diagram) {
        // The diagram's live list; membership in it decides which children are still on the
        // diagram.
        List presentations = diagram.getPresentations();
        // The topics are collected once, so the later passes walk the same topics in diagram
        // order.
        List topics = new ArrayList();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IMMTopicPresentation) {
                topics.add(presentations.get(i));
            }
        }

        for (int i = 0; i < topics.size(); i++) {
            IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
            // A copy, as children are removed while it is walked.
            Object[] children = topic.getChildren().toArray();
            for (int j = 0; j < children.length; j++) {
                IMMTopicPresentation child = (IMMTopicPresentation) children[j];
                // A child the diagram no longer holds is dropped from its topic. A child still on
                // it is bound back to this topic, so a child listed by two topics ends with the
                // later of them as its parent.
                if (!presentations.contains(child)) {
                    ModelDocument.prepareForChange(topic);
                    topic.removeChildren(child);
                } else if (child.getParent() != topic) {
                    ModelDocument.prepareForChange(child);
                    child.setParent(topic);
                }
            }
        }

        // Sides are set only after the first pass, so the trees walked hold only children still on
        // the diagram.
        for (int i = 0; i < topics.size(); i++) {
            IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
            if (topic.isRoot()) {
                correctPositions(topic);
            }
        }

        // A diagram whose root is not one of its topics (a copy of another mind map, whose
        // root topic was copied onto it) takes its first topic without a parent as its root.
        if (diagram.getRoot() == null || !presentations.contains(diagram.getRoot())) {
            // The first root in diagram order wins. With no root among the topics, the diagram's
            // root stays as it was.
            for (int i = 0; i < topics.size(); i++) {
                IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
                if (topic.isRoot()) {
                    ModelDocument.prepareForChange(diagram);
                    diagram.setRoot(topic);
                    break;
                }
            }
        }
    }

    /*
     * Puts the children of a topic, and their children in turn, on their sides.
     */
    private static void correctPositions(IMMTopicPresentation parent) {
        List children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
            String position = child.getPosition();
            // Below the root, a topic takes its parent's side whatever its own side is. The
            // parent's side was already set before its children are visited, so one side runs down
            // a whole branch.
            if (!parent.isRoot()) {
                position = parent.getPosition();
            } else if (!IMMTopicPresentation.POSITION_LEFT.equals(position)
                && !IMMTopicPresentation.POSITION_RIGHT.equals(position)) {
                position = IMMTopicPresentation.POSITION_RIGHT;
            }
            // Only a real change is prepared, so a tree that is already right adds nothing to the
            // open transaction.
            if (!position.equals(child.getPosition())) {
                ModelDocument.prepareForChange(child);
                child.setPosition(position);
            }
            // Depth first: the recursion goes as deep as the tree does.
            correctPositions(child);
        }
    }

    /**
     * Brings the root topic's tree up to date after a child was put under the root: each child
     * of the root sits on its left or its right (the right when its side is neither), and each
     * topic further down on the side of its parent.
     *
     * @param diagram the mind map
     */
    public static void updateRoot(UMindMapDiagram diagram) {
        IMMTopicPresentation root = diagram.getRoot();
        if (root != null) {
            correctPositions(root);
        }
    }

    /**
     * Lays a mind map out again, after topics were added to it: its topic trees are repaired and
     * the topics on both sides of the root placed anew.
     *
     * @param diagram the diagram
     */
    public static void layoutMindMap(UMindMapDiagram diagram) {
        // The trees are repaired first, so the layout places only children still on the diagram,
        // on their proper sides.
        correctPresentations(diagram);
        diagram.startLayout();
    }

    /**
     * Lays out the mind maps that presentations were added to: each mind map that one of the
     * topics is on is laid out again. Presentations of other kinds keep the places they were
     * given, so a diagram that is no mind map is left as it is.
     *
     * @param diagram the diagram the presentations were added to
     * @param presentations the presentations added
     */
    public static void layoutDiagram(UDiagram diagram, IUPresentation[] presentations) {
        if (!(diagram instanceof UMindMapDiagram)) {
            return;
        }
        // One layout covers the whole call, however many topics were added; with no topic among
        // the presentations, nothing is laid out.
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                layoutMindMap((UMindMapDiagram) diagram);
                return;
            }
        }
    }

    /**
     * @param view the diagram editor, or null
     * @return the first topic selected in the editor that is not the root, or null when the
     *     editor shows no mind map or none is selected
     */
    public static IMMTopicPresentation getSelectedTopic(DiagramView view) {
        // A null view and a diagram that is no mind map give null alike.
        if (view == null || !DiagramStateUtil.isMindMap(view.getDiagram())) {
            return null;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        // A null selection counts as an empty one.
        for (int i = 0; selected != null && i < selected.length; i++) {
            if (selected[i] instanceof IMMTopicPresentation
                    && !((IMMTopicPresentation) selected[i]).isRoot()) {
                return (IMMTopicPresentation) selected[i];
            }
        }
        return null;
    }
}
