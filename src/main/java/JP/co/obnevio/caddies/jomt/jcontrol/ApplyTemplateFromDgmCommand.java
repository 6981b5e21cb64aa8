package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.MMStyleUtil;
import unnamed.ModelDocument;

/**
 * Gives the mind map of the current editor a style template (the diagram popup's Change
 * Template and Style Templates...): with an argument, the template at that place of
 * MindmapStyleTemplate.getAllTemplates; without, the one chosen in the style template chooser,
 * where new templates are made. The mind map takes the template's values and is laid out again,
 * in one undoable transaction.
 */
public class ApplyTemplateFromDgmCommand extends BaseCommand {

    /** The place of the template, or null to choose it. */
    private String argument;

    /**
     * @param argument the place of the template among MindmapStyleTemplate.getAllTemplates
     */
    public void setArgument(String argument) {
        this.argument = argument;
    }

    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Nothing happens without a project or when the current editor is not a mind map.
        if (AppContext.projectManager.getProject() == null || view == null
                || !(view.getDiagram() instanceof UMindMapDiagram)) {
            return;
        }
        UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
        List templates = MindmapStyleTemplate.getAllTemplates();
        MindmapStyleTemplate template;
        if (argument == null) {
            template = AppContext.componentFactory.createMindmapStyleDialog(
                AppContext.viewManager.getMainWindow(), templates,
                MindmapStyleTemplate.getAppliedTemplate(), diagram).showDialog();
        } else {
            // The argument must be a decimal place in the list, such as "0" for the first
            // template. Anything else throws here, before any transaction begins.
            template = (MindmapStyleTemplate) templates.get(Integer.parseInt(argument));
        }
        // When no template comes back from the chooser, nothing changes.
        if (template == null) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            MMStyleUtil.applyTemplate(diagram, template.getName());
            // The layout runs inside the same transaction, so one undo reverses both the style and
            // the layout.
            diagram.startLayout(true);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
