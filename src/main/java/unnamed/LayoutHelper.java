package unnamed;

import javax.swing.Action;
import javax.swing.text.DefaultEditorKit;

/**
 * The editing actions of the text fields of the use-case description editor, which the items of
 * its popup menu run: cut, copy, paste and select all, acting on the text field that has the
 * focus.
 */
public class LayoutHelper {

    /**
     * @return new actions, each under its NAME: "cut-to-clipboard", "copy-to-clipboard",
     *     "paste-from-clipboard" and "select-all"
     */
    public Action[] createActions() {
        // These text actions act on whichever text component has the focus, so one set serves
        // every field of the editor.
        return new Action[] {
            new DefaultEditorKit.CutAction(),
            new DefaultEditorKit.CopyAction(),
            new DefaultEditorKit.PasteAction(),
            selectAll()
        };
    }

    /*
     * The text kit's select-all action.
     */
    private static Action selectAll() {
        // DefaultEditorKit has no public select-all class, so the action is looked up among the
        // kit's actions by its name.
        Action[] actions = new DefaultEditorKit().getActions();
        for (int i = 0; i < actions.length; i++) {
            if (DefaultEditorKit.selectAllAction.equals(actions[i].getValue(Action.NAME))) {
                return actions[i];
            }
        }
        // Reached only when the kit's action set lacks select-all.
        throw new IllegalStateException("The text kit has no select-all action.");
    }
}
