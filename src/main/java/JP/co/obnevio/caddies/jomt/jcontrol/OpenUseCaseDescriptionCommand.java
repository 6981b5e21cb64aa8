package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.List;

import unnamed.AppContext;
import unnamed.UseCaseDescriptionEditor;

/**
 * Opens the description of a use case (UseCaseDescriptionEditor) in the diagram area of the main
 * window, as the project tree's description node asks on a double click. Unless the setting
 * basic.allow_multi_editor allows several, a description that is open already has its editor
 * brought to the front instead.
 */
public class OpenUseCaseDescriptionCommand extends AbstractEditorOpenCommand {

    private UUseCase useCase;

    /**
     * @param useCase the use case whose description is opened
     */
    public void setTarget(UUseCase useCase) {
        this.useCase = useCase;
    }

    public void execute() {
        // When several editors are not allowed, an open editor of this use case is reused. The
        // match is by identity, so a different but equal use case object gets an editor of its
        // own.
        if (!AppContext.properties.getBooleanWithDefault("basic.allow_multi_editor")) {
            List editors = AppContext.viewManager.getEditors();
            for (int i = 0; i < editors.size(); i++) {
                Object editor = editors.get(i);
                if (editor instanceof UseCaseDescriptionEditor
                        && ((UseCaseDescriptionEditor) editor).getUseCase() == useCase) {
                    AppContext.viewManager.selectEditor((UseCaseDescriptionEditor) editor);
                    return;
                }
            }
        }
        // This is reached when several editors are allowed, or when no open editor shows this use
        // case. The new editor is initialized, added, then brought to the front, in that order.
        UseCaseDescriptionEditor editor = new UseCaseDescriptionEditor(useCase,
            AppContext.viewManager.getEditorPane());
        editor.initialize();
        AppContext.viewManager.addEditor(editor);
        AppContext.viewManager.selectEditor(editor);
    }
}
