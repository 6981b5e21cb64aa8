package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.MindMapUtil;
import unnamed.ModelDocument;

/**
 * The mind-map topic popup's Add Sibling Topic: adds a topic under the parent of the selected
 * topic, as Add Topic on that parent does, on the selected topic's side of the root.
 */
public class CreateMMBrotherTopicCommand extends BaseCommand {

    /**
     * Adds the sibling of the first selected topic that is not the root; the root has none, and
     * without such a topic nothing happens. A sibling of a topic of the root goes on that topic's
     * side, not on the side the root's next topic takes; one transaction.
     */
    public void execute() {
        IMMTopicPresentation topic =
            MindMapUtil.getSelectedTopic(AppContext.viewManager.getCurrentDiagramView());
        if (topic == null) {
            return;
        }
        UMindMapDiagram diagram = (UMindMapDiagram) topic.getDiagram();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        CreateMMTopicCommand command = new CreateMMTopicCommand();
        command.setDiagram(diagram);
        command.setParentTopic(topic.getParent());
        // Run without its own transaction, so the topic and any move of it below share this one
        // transaction and are aborted together.
        command.setTransactional(false);
        try {
            doc.beginTransaction();
            command.execute();
            IMMTopicPresentation sibling = command.getCreatedTopic();
            // When no topic is made, the transaction is aborted instead of ended, so nothing is
            // committed.
            if (sibling == null) {
                doc.abortTransaction();
                return;
            }
            // Only topics of the root have a side. A sibling placed on the other side is moved to
            // the selected topic's side, and the layout is run again.
            if (topic.getParent().isRoot() && !topic.getPosition().equals(sibling.getPosition())) {
                ModelDocument.prepareForChange(sibling);
                sibling.setPosition(topic.getPosition());
                diagram.startLayout();
            }
            // The views are set updating only while endTransaction commits.
            AppContext.viewManager.setUpdating(true);
            doc.endTransaction();
            AppContext.viewManager.setUpdating(false);
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
