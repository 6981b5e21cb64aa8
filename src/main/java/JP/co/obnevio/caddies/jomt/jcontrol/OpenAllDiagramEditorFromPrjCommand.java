/*
 * Opens an editor for each visible diagram under the package selected in the project tree. The
 * package comes from the first selected tree node. SimpleUmlUtil, after being pointed at the
 * project document, lists its diagrams, and the list is filtered by visibility. Each diagram is
 * opened by running one reused OpenDiagramEditorCommand with a new view info. When the
 * multi-editor property is off, diagrams already shown in an open DiagramView are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.NodeUserData;
import unnamed.ElementVisibilityChecker;
import unnamed.ErrorHandler;

public class OpenAllDiagramEditorFromPrjCommand extends BaseCommand {
    
    /**
     * Empty unless multi-editor is off, in which case it holds the editors that were open when
     * execute started; editors opened during the loop are not added.
     */
    private List openedEditors = new ArrayList();
    
    public void execute() {
        try {
            UPackage uPackage = getSelectedPackage();
            if (uPackage == null) {
                return;
            }
            SimpleUmlUtil.setEntityStore(AppContext.projectManager.getProject().doc);
            List entityList = SimpleUmlUtil.getSimpleUml(uPackage).getDiagrams(true);
            List visibleEntityList = ElementVisibilityChecker.getInstance().filterVisible(entityList);
            boolean allowMultiEditor =
            AppContext.properties.getBooleanWithDefault("basic.allow_multi_editor");
            if (!allowMultiEditor) {
                openedEditors = AppContext.viewManager.getEditors();
            }
            // A single command object is reused; each iteration gives it a new DiagramViewInfo
            // with a fresh CoordinateTransform before running it.
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            for (Iterator iter = visibleEntityList.iterator(); iter.hasNext();) {
                UDiagram diagram = (UDiagram) iter.next();
                if (!allowMultiEditor) {
                    if (isDiagramOpen(diagram)) {
                        continue;
                    }
                    
                }
                DiagramViewInfo info = new DiagramViewInfo(diagram, new CoordinateTransform());
                command.setViewInfo(info);
                runCommand(command);
            }
        } catch (Exception ex) {
            ErrorHandler.logException(ex);
        }
    }
    
    /**
     * Matches by identity of the diagram object, considering only editors that are DiagramView
     * instances.
     */
    private boolean isDiagramOpen(UDiagram diagram) {
        boolean result = false;
        for (Iterator iter = openedEditors.iterator(); iter.hasNext();) {
            Object editor = iter.next();
            if (editor instanceof DiagramView && ((DiagramView) editor).getDiagram() == diagram) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    
    /**
     * Only the first selected object counts; returns null when nothing is selected or when that
     * object is not a node wrapping a package.
     */
    private UPackage getSelectedPackage() {
        Object[] selObjs = AppContext.viewManager.getProjectTreeView().getSelectedObjects();
        if (selObjs == null || selObjs.length == 0) {
            return null;
        }
        if (selObjs[0] instanceof NodeUserData) {
            UElement e = ((NodeUserData) selObjs[0]).getElement();
            if (e instanceof UPackage) {
                return (UPackage) e;
            }
        }
        return null;
    }
    
}
