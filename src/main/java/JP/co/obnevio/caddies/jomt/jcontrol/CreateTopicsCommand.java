package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.EdgeUtil;
import unnamed.ErrorHandler;
import unnamed.MindMapUtil;
import unnamed.ModelDocument;

/**
 * Makes topics of a text on the mind map of the current diagram editor (as when text is
 * pasted): one topic for each line that is not empty, under the selected topic (the last one
 * selected), or under the root when no topic is selected, in one transaction.
 */
public class CreateTopicsCommand extends BaseCommand {

    /** The text; each line that is not empty becomes a topic. */
    private String text;

    /**
     * @param text the text the topics are made of
     */
    public void setArgument(String text) {
        this.text = text;
    }

    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (text == null || view == null || !(view.getDiagram() instanceof UMindMapDiagram)) {
            return;
        }
        UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
        // The root is the fallback parent when no topic is selected.
        IMMTopicPresentation parent = diagram.getRoot();
        UPresentation[] selected = view.getSelectedPresentations();
        // The loop keeps overwriting, so the last topic in the selection wins; other selected
        // kinds are skipped.
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof IMMTopicPresentation) {
                parent = (IMMTopicPresentation) selected[i];
            }
        }
        // A mind map with no root and no selected topic gets no topics.
        if (parent == null) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            SimpleDiagram simple = new SimpleDiagram(doc, diagram);
            // This splits on \r\n, \n or a lone \r. For example, "a\r\n\r\n b " gives "a", "" and
            // " b ", and only "a" and "b" become topics; trailing empty lines are dropped by
            // split.
            String[] lines = text.split("\\r?\\n|\\r");
            for (int i = 0; i < lines.length; i++) {
                String label = lines[i].trim();
                if (label.length() > 0) {
                    addTopic(doc, simple, diagram, parent, label);
                }
            }
            // The layout runs once, after all topics are added, inside the same transaction.
            MindMapUtil.layoutMindMap(diagram);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
        } catch (IllegalModelTypeException e) {
            doc.abortTransaction();
            ErrorHandler.logException(e);
        }
    }

    /*
     * One topic with its edge under the parent: under the root it goes on both sides in turn
     * when the mind map is laid out "left_and_right", otherwise on the right; further down on the
     * side of its parent.
     */
    private void addTopic(ModelDocument doc, SimpleDiagram simple, UMindMapDiagram diagram,
            IMMTopicPresentation parent, String label) throws IllegalModelTypeException {
        MMTopicPresentation topic = new MMTopicPresentation();
        topic.setLabel(label);
        doc.register(topic);
        // Topics and edges have no model element, so null is passed as their model.
        simple.addPresentation(topic, null);
        MMEdgePresentation edge = new MMEdgePresentation();
        doc.register(edge);
        simple.addPresentation(edge, null);
        edge.setParentTopic(parent);

        // The parent is prepared before its children change, so the change joins the open
        // transaction.
        ModelDocument.prepareForChange(parent);
        parent.addChildren(topic);
        topic.setParent(parent);
        topic.setEdge(edge);
        if (parent.isRoot()) {
            // The count is taken after addChildren, so it includes the new topic. In
            // "left_and_right", a count of 1 puts it right and a count of 2 puts it left.
            boolean even = parent.getAllChildrenTopicNumber() % 2 == 0;
            topic.setPosition(even && EdgeUtil.getLayoutStyle(diagram.getRoot())
                    .equals("left_and_right") ? "left" : "right");
        } else {
            // Below the root, a topic stays on its parent's side.
            topic.setPosition(parent.getPosition());
        }
        // The size is set last, once the label and side are known.
        topic.resize();
    }
}
