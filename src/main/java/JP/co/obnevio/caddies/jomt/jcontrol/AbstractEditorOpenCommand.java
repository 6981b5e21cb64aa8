package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseCommand;

/**
 * The base of the commands that open an editor of a model element in a window of its own in the
 * diagram area of the main window (EditorWindow), such as the table editor of
 * OpenModelCommonTableEditorCommand. Such a command brings an open editor of the element to the
 * front instead of opening another, unless the setting basic.allow_multi_editor allows several.
 */
public abstract class AbstractEditorOpenCommand extends BaseCommand {
}
