package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramStateUtil;
import unnamed.DiagramView;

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
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || !DiagramStateUtil.isMindMap(view.getDiagram())) {
            return;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        for (int i = 0; selected != null && i < selected.length; i++) {
            if (selected[i] instanceof IMMTopicPresentation
                    && !((IMMTopicPresentation) selected[i]).isRoot()) {
                CreateMMTopicCommand command = new CreateMMTopicCommand();
                command.setDiagram((UMindMapDiagram) view.getDiagram());
                command.setParentTopic(((IMMTopicPresentation) selected[i]).getParent());
                command.execute();
                return;
            }
        }
    }
}
