package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.MindMapUtil;
import unnamed.ModelDocument;

/**
 * The mind-map topic popup's Open/Close Topic: folds the selected topic, which hides the topics
 * below it and the edges to them, or unfolds a folded one. The map is laid out anew in the same
 * undoable transaction.
 */
public class OpenCloseMMTopicCommand extends BaseCommand {

    /**
     * Switches the folding of the first selected topic that is not the root, when it has
     * children; else nothing happens.
     */
    public void execute() {
        IMMTopicPresentation topic =
            MindMapUtil.getSelectedTopic(AppContext.viewManager.getCurrentDiagramView());
        // A topic without children has nothing to hide, so it is not folded at all.
        if (topic != null && !topic.getChildren().isEmpty()) {
            fold(topic, (UMindMapDiagram) topic.getDiagram());
        }
    }

    /*
     * Switches the topic's flag; the topics below it are marked changed, so their figures show
     * or hide with it.
     */
    private void fold(IMMTopicPresentation topic, UMindMapDiagram diagram) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            // Every object is prepared before it changes, so the transaction can undo the change.
            ModelDocument.prepareForChange(topic);
            topic.setFolded(!topic.isFolded());
            List below = topic.getAllChildren();
            // Every topic getAllChildren returns is marked, so each of their figures follows the
            // new flag.
            for (int i = 0; i < below.size(); i++) {
                IUPresentation child = (IUPresentation) below.get(i);
                ModelDocument.prepareForChange(child);
                child.setChanged();
            }
            // The layout runs inside the transaction, so one undo reverts both the fold and the
            // new layout.
            diagram.startLayout();
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // On a failed transaction, the changes made so far are rolled back.
            doc.abortTransaction();
        }
    }
}
