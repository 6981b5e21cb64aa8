package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.DiagramView2;
import unnamed.ErrorHandler;
import unnamed.FontChooser;

/**
 * Changes the look and feel of the program (View &gt; Look and Feel): the look and feel is set,
 * every window and the diagram editors' popup menus are drawn again in it, and the choice is
 * kept in the setting "ui.look_and_feel", from which Jude.setLookAndFeel sets it at the next
 * start.
 * <p>
 * The argument ("ChangeLookAndFeel%&lt;name&gt;") names an installed look and feel by its
 * display name, as LookAndFeelMenuListener's items do, or by its class name.
 * </p>
 */
public class ChangeLookAndFeelCommand extends BaseCommand {

    /** The setting that keeps the class name of the look and feel chosen. */
    private static final String LOOK_AND_FEEL = "ui.look_and_feel";

    /** The display name or class name of the look and feel to set. */
    private String lookAndFeel = null;

    /**
     * @param argument the display name or class name of an installed look and feel
     */
    public void setArgument(String argument) {
        lookAndFeel = argument;
    }

    /**
     * Sets the look and feel. A name that no installed look and feel has changes nothing; a
     * look and feel that cannot be set is reported, and the result is then 1.
     */
    public void execute() {
        String className = findClassName(lookAndFeel);
        // A null or unknown name gives the result 1. The setting is then left as it was.
        if (className == null) {
            setResult(1);
            return;
        }
        // When the look and feel is already in use, nothing is redrawn, but the setting is still
        // saved.
        if (!className.equals(UIManager.getLookAndFeel().getClass().getName())) {
            try {
                UIManager.setLookAndFeel(className);
            } catch (Exception e) {
                setResult(1);
                ErrorHandler.logException(e);
                return;
            }
            // A tree sizes its rows as it takes the new look, before its renderer does, so
            // they kept the old look's sizes (the project tree's rows too narrow to show a
            // hyperlink mark); a second pass sizes them with the renderer in the new look.
            Window[] windows = Window.getWindows();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < windows.length; i++) {
                    SwingUtilities.updateComponentTreeUI(windows[i]);
                }
            }
            // The popup menus of the open diagram editors, kept while hidden and so in no
            // window, take it too (DiagramView2.updateUI).
            List editors = AppContext.viewManager.getEditors();
            for (int i = 0; i < editors.size(); i++) {
                // Only diagram editors have these popup menus.
                if (editors.get(i) instanceof DiagramView) {
                    ((DiagramView2) ((DiagramView) editors.get(i)).getFrame()).updateUI();
                }
            }
            // The font dialog's editor, kept between uses (Font...), takes it too.
            SwingUtilities.updateComponentTreeUI(FontChooser.getInstance().getEditor());
        }
        // The setting is saved only after the look and feel is in use. It always holds the class
        // name, even when a display name was given: "Metal" is saved as
        // "javax.swing.plaf.metal.MetalLookAndFeel".
        AppContext.properties.setProperty(LOOK_AND_FEEL, className);
    }

    /*
     * The class name of the installed look and feel of that display name or class name; null
     * when none is installed.
     */
    private static String findClassName(String name) {
        UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < infos.length; i++) {
            // The first installed look and feel whose display name or class name matches is taken.
            if (infos[i].getName().equals(name) || infos[i].getClassName().equals(name)) {
                return infos[i].getClassName();
            }
        }
        return null;
    }
}
