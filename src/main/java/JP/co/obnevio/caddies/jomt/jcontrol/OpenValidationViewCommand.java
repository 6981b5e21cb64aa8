package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ResourceManager;
import unnamed.ValidationPanel;

/**
 * モデル検証ビューを開くコマンド (Tool &gt; Validate Model): a window beside the main window that
 * holds the validation view (ValidationPanel), whose button checks the model of the current
 * project and lists the problems found. There is one such window; opening it again brings it
 * to the front with its results.
 */
public class OpenValidationViewCommand extends BaseCommand {

    /** The window of the validation view, made on the first run and kept. */
    private static JDialog window = null;

    /**
     * Shows the window of the validation view, made on the first run.
     */
    public void execute() {
        // The window is static, so every instance of this command shares it and it lasts until the
        // program ends. The first run fixes its owner, title, size and place.
        if (window == null) {
            Frame owner = (Frame) AppContext.viewManager.getMainWindow().getFrame();
            // false makes the dialog modeless, so the main window stays usable beside it.
            window = new JDialog(owner, false);
            window.setTitle(ResourceManager.getInstance()
                .getString("projectview.view.validation.label"));
            window.getContentPane().add(new ValidationPanel(), BorderLayout.CENTER);
            window.setSize(600, 300);
            window.setLocationRelativeTo(owner);
        }
        // toFront also raises a window that is already visible but lies behind others.
        window.setVisible(true);
        window.toFront();
    }
}
