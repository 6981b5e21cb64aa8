package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ResourceManager;
import unnamed.VersionInfo;

/**
 * バージョン情報を表示するコマンド (Help &gt; About, and About in the application menu of a
 * Mac): a message box with the program's name and version.
 */
public class VersionInfoCommand extends BaseCommand {

    /**
     * Shows the name (the main window's title) and the version shipped in the main bundle.
     */
    public void execute() {
        // The name comes from the main window's title, so the window and the About box always show
        // the same name.
        String name = ResourceManager.getInstance().getString("management.main_window.title");
        // The array order fills the message's placeholders: the name first, then the version.
        ErrorHandler.showMessageWithArgs("app", "version_info.message",
            new Object[] {name, VersionInfo.getVersion()});
    }
}
