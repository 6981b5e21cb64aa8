/*
 * Lets the user pick one or more .java files and passes them to javadoc, run with a doclet that
 * appends the parsed types to the current document. execute runs the whole flow in order: it
 * checks the static enabled flag, opens a chooser with an anonymous .java filter, builds the
 * javadoc argument array, then runs javadoc under a wait cursor. The security manager is disabled
 * once the frame is looked up. The outer finally block switches it back on, on each exit including
 * the early returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import com.sun.tools.javadoc.Main;

import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import unnamed.JavaFileChooser;
import unnamed.JavaFileEntry;
import unnamed.ErrorHandler;
import unnamed.DiagramEditor;
import unnamed.BaseCommand;
import unnamed.AppSecurity;
import unnamed.AppContext;

/**
 * Java ファイルを選択し、javadoc のドックレットを通して
 * 現在のプロジェクトにインポートするコマンド。
 * 
 * @see JP.co.obnevio.caddies.jomt.jcontrol.ImportJavaFileCommand
 */
public class OpenJavaFileCommand extends BaseCommand {

    /**
     * オプションの実行が有効になっているかどうか。
     * <p>
     * 一度インポートしたら以後は実行させない。
     */
    private static boolean enabled = true;

    /**
     * コンストラクタ。
     *  
     */
    public OpenJavaFileCommand() {
    }

    /**
     * Open Java File の実行。
     */
    public void execute() {
        JFrame frame = (JFrame) AppContext.viewManager.getMainWindow()
                .getFrame();
        try {
            // enabled is static, so once one import has started, every later instance in the same
            // JVM only shows the restriction message.
            if (!enabled) {
                ErrorHandler.showErrorMessage("app", "tell_ume_restrict.message");
                return;
            }
            // Turned off before the chooser opens; the outer finally turns it back on even when
            // the code below returns early.
            AppSecurity.getSecurityManager().setEnabled(false);
            JavaFileChooser chooser = new JavaFileChooser(frame,
                    "\\");
            // The instance initializer of this anonymous filter runs buildDescription once, at
            // construction.
            chooser.setFileFilter(new JavaFileFilter() {
                public String description;
                public String[] extensions;

                {
                    description = "Java files";
                    extensions = new String[1];
                    extensions[0] = "java";
                    buildDescription();
                }

                // 拡張子に "." を付け、説明文の末尾に " (*.ext; ...)" を付け足す
                public void buildDescription() {
                    // Must run only once, since it prefixes the dots in place: {"java"} becomes
                    // {".java"} and the description becomes "Java files (*.java)"; a second entry
                    // "jav" would give "Java files (*.java; *.jav)".
                    for (int i = 0; i < extensions.length; i++) {
                        extensions[i] = "." + extensions[i];
                    }
                    StringBuffer buffer = new StringBuffer(description);
                    buffer.append(" (");
                    // All but the last extension get a trailing "; ", so the list ends without a
                    // separator; an empty extensions array would make the index below go out of
                    // range.
                    for (int i = 0; i < extensions.length - 1; i++) {
                        buffer.append("*");
                        buffer.append(extensions[i]);
                        buffer.append("; ");
                    }
                    buffer.append("*");
                    buffer.append(extensions[extensions.length - 1]);
                    buffer.append(")");
                    description = buffer.toString();
                }

                // Matches on the name suffix including the dot added by buildDescription, so
                // "Foo.java" passes and "Foojava" does not; the object must be a JavaFileEntry.
                public boolean accept(Object o) {
                    String name = ((JavaFileEntry) o).getFile().getName();
                    for (int i = 0; i < extensions.length; i++) {
                        if (name.endsWith(extensions[i])) {
                            return true;
                        }
                    }
                    return false;
                }

                public String getDescription() {
                    return description;
                }
            });
            chooser.setLocation(new Point(150, 150));
            chooser.setTitle("Select Java File");
            chooser.setSize(600, 450);
            chooser.setVisible(true);
            // Cancelling returns without touching the enabled flag, so the user can try again.
            if (!chooser.isApproved()) {
                return;
            }
            List fileList = chooser.getSelectedFiles();
            File[] files = new File[fileList.size()];
            fileList.toArray(files);
            // An approved dialog with no files selected also returns with the flag still set.
            if (files.length <= 0) {
                return;
            }
            String pathSeparator = System.getProperty("path.separator");
            String fileSeparator = System.getProperty("file.separator");
            // Six fixed options come before the file paths: with two files the array has 8 slots
            // and the paths sit at 6 and 7.
            String[] args = new String[6 + files.length];
            args[0] = "-private";
            args[1] = "-classpath";
            // The result is "<java.home>/lib/tools.jar" and the running java.class.path, joined by
            // the platform path separator, for example ":" on Unix.
            args[2] = System.getProperty("java.home") + fileSeparator + "lib"
                    + fileSeparator + "tools.jar" + pathSeparator
                    + System.getProperty("java.class.path");
            args[3] = "-doclet";
            args[4] = "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet";
            args[5] = "-appendToCurrentDoc";
            ClassLoader fcl = null;
            for (int i = 0; i < files.length; i++) {
                args[6 + i] = files[i].getAbsolutePath();
            }
            // Cleared before javadoc runs, so even an import that fails blocks all later imports.
            enabled = false;
            try {
                DiagramEditor editor = AppContext.viewManager.getDiagramEditor();
                // The wait cursor is shown only when a diagram editor exists, and the same check
                // guards restoring the default cursor.
                if (editor != null) {
                    editor.getCursorManager().setCursor(
                            editor.getCursorManager().getWaitCursor());
                }
                // Runs javadoc synchronously in this JVM with the doclet named in args[4].
                Main.main(args);
                if (editor != null) {
                    editor.getCursorManager().setCursor(
                            editor.getCursorManager().getDefaultCursor());
                }
            } catch (SecurityException ex) {
                // A SecurityException while the security manager status is 0 shows nothing; any
                // other status reports that nothing was imported.
                if (AppSecurity.getSecurityManager().getStatus() == 0) {
                } else {
                    ErrorHandler.showErrorMessage("app", "tell_not_imported.message");
                }
            } finally {
                // Sits in the finally block, so this message is appended after every javadoc
                // attempt, including one that threw.
                ErrorHandler.appendLocalizedMessage("app", "tell_imported.message");
            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
        } finally {
            // Runs on every exit from the outer try, early returns included, and re-enables the
            // security manager turned off above.
            AppSecurity.getSecurityManager().setEnabled(true);
        }
    }
}
