package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.MindMapUtil;

/**
 * The mind-map topic popup's Add Sibling Topic: adds a topic under the parent of the selected
 * topic, as Add Topic on that parent does.
 */
public class CreateMMBrotherTopicCommand extends BaseCommand {

    /**
     * Adds the sibling of the first selected topic that is not the root; the root has none, and
     * without such a topic nothing happens.
     */
    public void execute() {
        IMMTopicPresentation topic =
            MindMapUtil.getSelectedTopic(AppContext.viewManager.getCurrentDiagramView());
        if (topic == null) {
            return;
        }
        CreateMMTopicCommand command = new CreateMMTopicCommand();
        command.setDiagram((UMindMapDiagram) topic.getDiagram());
        command.setParentTopic(topic.getParent());
        command.execute();
    }
}
