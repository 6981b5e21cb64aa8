package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ViewContainer;

/**
 * Opens an editor for a diagram in the diagram area of the main window. Unless the setting
 * basic.allow_multi_editor allows several editors of one diagram, a diagram that already has an
 * editor gets that editor brought to the front instead.
 * <p>
 * The diagram is given before the command runs, with setViewInfo or setTarget.
 */
public class OpenDiagramEditorCommand extends BaseCommand {

    private DiagramViewInfo viewInfo;

    /**
     * Sets the diagram to open and the camera its editor shows it through.
     */
    public void setViewInfo(DiagramViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }

    /**
     * Sets the diagram to open, shown from its origin at scale 1.
     *
     * @param target the diagram
     */
    public void setTarget(Object target) {
        // A target that is not a UDiagram fails here with a ClassCastException.
        viewInfo = new DiagramViewInfo((UDiagram) target, new CoordinateTransform());
    }

    public void execute() {
        // The diagram must have been given with setViewInfo or setTarget before the command runs,
        // or this throws.
        UDiagram diagram = viewInfo.getDiagram();
        if (!AppContext.properties.getBooleanWithDefault("basic.allow_multi_editor")) {
            // When the setting is off, an existing editor of the diagram is reused and no second
            // editor is made.
            DiagramView openView = findOpenView(diagram);
            if (openView != null) {
                activate(openView);
                return;
            }
        }
        ViewContainer container = AppContext.viewManager.getMainWindow().getViewContainer();
        // The editor is initialized before it is registered and shown, and it gets the project
        // before it is displayed.
        DiagramView view = new DiagramView(viewInfo, container);
        view.initialize();
        AppContext.viewManager.addEditor(view);
        view.setProject(AppContext.projectManager.getProject());
        view.display();
        // The selection mode goes to the current editor, which after addEditor is taken to be the
        // new one.
        AppContext.modeManager.setMode("DefaultSelectionMode");
    }

    /**
     * Returns the first open editor of the diagram, or null when it has none.
     */
    public DiagramView findOpenView(UDiagram diagram) {
        List editors = AppContext.viewManager.getEditors();
        for (int i = 0; i < editors.size(); i++) {
            Object editor = editors.get(i);
            // Matching is by identity: only an editor of this very diagram object counts, and
            // editors that are not diagram views are skipped.
            if (editor instanceof DiagramView && ((DiagramView) editor).getDiagram() == diagram) {
                return (DiagramView) editor;
            }
        }
        return null;
    }

    /**
     * Returns the modes a new editor has on its canvas (those every editor has), in the order
     * they get its events.
     */
    public List collectSelectors(DiagramView view) {
        return view.getSelectorManager().getSelectors();
    }

    /**
     * Gives a new editor, before it is shown, the selection tool as its tool, so that it has one
     * even when it does not become the current editor (the tool set through the mode manager
     * goes to the current editor only).
     *
     * @throws BadTransactionException declared for the commands that open editors, which give up
     *         the opening when the preparation meets a transaction of the project left open;
     *         setting the tool, as here, opens none
     */
    public void initializeView(DiagramView view) throws BadTransactionException {
        view.setToolMode(new DefaultSelectionMode());
    }

    /**
     * Brings the editor to the front and gives it the focus.
     */
    public void activate(DiagramView view) {
        AppContext.viewManager.selectEditor(view);
    }
}
