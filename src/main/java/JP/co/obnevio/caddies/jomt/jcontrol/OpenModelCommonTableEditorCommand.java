/*
 * Opens one table editor per model element, each built with the resource bundle named by
 * setArgument. Targets come from setElements or setSingleElement. If neither was called, execute
 * collects the diagram editor's current selection the first time it runs. When multiple editors
 * are not allowed, an element that already has a ModelTableEditor gets that editor selected
 * instead of a new one. execute brackets its editor work with setUpdating(true) and
 * setUpdating(false) on the view manager.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDesktopPane;

import unnamed.EditorWindow;
import unnamed.DesktopContainer;
import unnamed.DiagramView;
import unnamed.NodeUserData;
import unnamed.ModelTableEditor;
import unnamed.ResourceBundleLoader;
import unnamed.AppContext;

/**
 * モデル要素用の共通テーブルエディターを開くコマンドクラス。
 * 
 * 表示に使うリソースバンドルは setArgument で指定する。
 */
public class OpenModelCommonTableEditorCommand extends AbstractEditorOpenCommand {

    private String bundleName;

    /**
     * Must be set before execute, because createEditor loads this bundle for every editor it
     * opens. The argument of the project tree's items ("OpenModelCommonTableEditor%&lt;bundle&gt;")
     * is the base name of the bundle.
     */
    public void setArgument(String name) {
        bundleName = name;
    }

	/**
	 * An argument that is not a UModelElement is ignored and leaves elements unchanged.
	 */
	public void setSingleElement(Object element) {
        if (element instanceof UModelElement) {
            List list = new ArrayList();
            list.add(element);
            setElements(list);
		}
	}

	public void execute() {
		Project project = AppContext.projectManager.getProject();
        // With no project or no document there is nothing to edit, so execute returns before
        // touching any view state.
        if (project == null)
            return;
        if (project.doc == null)
            return;

        // 対象が指定されていなければ、選択中の要素を対象にする
        if (elements == null) {
            // The collected list is stored in the field, so a second execute on this instance
            // reuses it instead of reading the selection again.
            elements = collectElements();
        }

        // An empty list returns before updating mode is switched on.
        if (elements.isEmpty())
            return;

		DiagramView view = AppContext.viewManager.getCurrentDiagramView();
		if (view != null) {
            view.stopEditing();
        }

		AppContext.viewManager.setUpdating(true);

        // The active editor is deactivated before any editor is selected or added below.
        AppContext.viewManager.getEditorPane().deactivate(
				AppContext.viewManager.getActiveEditor());

		boolean isAllowDuplicate = AppContext.properties
				.getBooleanWithDefault("basic.allow_multi_editor");

		// A snapshot taken once: editors opened by this loop are not in it, so a target listed
		// twice gets two new editors.
		Object e[] = AppContext.viewManager.getEditors()
				.toArray();

        for (Iterator i = elements.iterator(); i.hasNext();) {
            UModelElement target = (UModelElement) i.next();

            boolean openedFlag = false;
            if (!isAllowDuplicate) {
                for (int j = 0; j < e.length; j++) {
                    EditorWindow editor = (EditorWindow) e[j];

                    if (editor instanceof ModelTableEditor) {
						final ModelTableEditor tableEditor = (ModelTableEditor) editor;
                        UModelElement modelElement = tableEditor.getModelElement();
                        // Matches by identity, not equals. The scan does not stop at a match, so
                        // if several table editors show the same element, each is selected in turn
                        // and the last one stays selected.
                        if (modelElement == target) {
							AppContext.viewManager
									.selectEditor(editor);
                            openedFlag = true;
                        }
                    }
                }
            }

            // 既に開いていなければ新しく開く
            if (!openedFlag) {

				JDesktopPane pane = ((DesktopContainer) AppContext
						.viewManager.getMainWindow()
						.getViewContainer()).getDesktopPane();

                // setArgument で設定したバンドルを使う
				ModelTableEditor editor = createEditor(target, pane);

                editor.initialize();
				AppContext.viewManager
						.addEditor(editor);

				AppContext.viewManager.selectEditor(editor);
            }
		}
		AppContext.viewManager.setUpdating(false);
    }

    public ModelTableEditor createEditor(
            UModelElement pkg,
            JDesktopPane desktop) {
        ResourceBundle bundle = ResourceBundleLoader.getBundle(bundleName);
        ModelTableEditor editor = new ModelTableEditor(
                pkg,
                new DesktopContainer(desktop),
                bundle);
        return editor;
    }

    // 選択中の要素を集める
    private List collectElements() {
		List tmp = new ArrayList();
        Object[] cs = AppContext.viewManager.getDiagramEditor()
                .getSelectedObjects();
        for (int i = 0; i < cs.length; i++) {
            // Each selected object must be a NodeUserData holding a UModelElement, or the casts
            // throw ClassCastException.
            Object obj = (Object) ((NodeUserData) cs[i]).getElement();
            tmp.add((UModelElement) obj);
        }
        return tmp;
    }

    /**
     * Null until setElements or execute fills it; a non-null value stays for later executes.
     */
    private List elements;

    public void setElements(List elements) {
		this.elements = elements;
	}

}
