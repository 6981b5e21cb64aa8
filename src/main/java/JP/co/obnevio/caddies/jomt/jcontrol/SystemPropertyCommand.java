package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.Frame;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.PreferencesDialog;

/**
 * システムプロパティ (the program's preferences) を編集するコマンド, run by Preferences in the
 * application menu of a Mac: it shows the program's preferences dialog over the main window.
 */
public class SystemPropertyCommand extends BaseCommand {

    /**
     * Shows the preferences dialog; it is modal, and returns once the user has closed it.
     */
    public void execute() {
        // The main window's frame is cast to Frame to own the dialog, so the dialog stays over
        // that window.
        Frame owner = (Frame) AppContext.viewManager.getMainWindow().getFrame();
        PreferencesDialog.createDialog(owner).setVisible(true);
    }
}
