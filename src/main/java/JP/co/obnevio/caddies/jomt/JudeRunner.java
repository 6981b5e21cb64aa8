/*
 * Runs a batch command against a project from the command line. The first argument is the project
 * path and the second is the command name, followed by that command's own arguments. main starts
 * the open API without a window, opens the project, runs the command and quits. Failures while
 * starting, opening or quitting are ignored, so the command still runs and "done." is always
 * printed.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.api.FailedToSaveException;
import JP.co.obnevio.caddies.jomt.api.JudeNotActiveException;
import JP.co.obnevio.caddies.jomt.api.JudeOpenAPI;
import JP.co.obnevio.caddies.jomt.api.ProjectNotActiveException;
import JP.co.obnevio.caddies.jomt.extension.atelier.control.ExportApplicationCommand;
import JP.co.obnevio.caddies.jomt.extension.atelier.control.ExportXPDLCommand;
import JP.co.obnevio.caddies.jomt.extension.atelier.control.MergeReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ExportXMICommand;

import java.io.File;

/**
 * Commandline runner
 *
 */
public class JudeRunner {

    public static void main(String[] args) {
        if (!isJavaVersionSupported()) {
            System.err.println("Jude needs Java 1.4 or higher.");
            return;
        }
        // At least two arguments are required, the project path and the command name.
        if (args.length < 2) {
            System.err.println("no command!");
            return;
        }
        try {
            // run(false) starts the API without its user interface, and the project must be open
            // before runCommand executes.
            JudeOpenAPI.getInstance().run(false);
            JudeOpenAPI.getInstance().openProject(args[0]);
        } catch (Exception e) {
            // 何もしない
        }

        runCommand(args);

        try {
            JudeOpenAPI.getInstance().quit();
        } catch (Exception e) {
            // do nothing
        }

        System.out.println("done.");
    }

    private static void runCommand(final String[] args) {
        // Each command needs an exact argument count, and a mismatch returns without any message.
        // For example, "p xml out.xml" exports, but "p xml" does nothing.
        if (args[1].equalsIgnoreCase("xml")) {
            if (args.length != 3) {
                return;
            }
            exportXml(args[2]);
        } else if (args[1].equalsIgnoreCase("xpdl")) {
            if (args.length != 4) {
                return;
            }
            // The third argument must be "activity" or "process", ignoring case. Any other value
            // does nothing.
            if (args[2].equalsIgnoreCase("activity")) {
                exportActivityXpdl(args[3]);
            } else if (args[2].equalsIgnoreCase("process")) {
                exportProcessXpdl(args[3]);
            }
        } else if (args[1].equalsIgnoreCase("refresh-with-referred-files")) {
            if (args.length != 2) {
                return;
            }
            refreshWithReferredFiles();
        }
    }

    private static void refreshWithReferredFiles() {
        System.out.println("start to refresh with referred files...");
        MergeReferedModelsCommand cmd = new MergeReferedModelsCommand();
        // The merge takes its referred files from tagged values, and its result is saved back to
        // the open project.
        cmd.setIsUseFilesInTaggedValue(true);
        cmd.execute();
        try {
            JudeOpenAPI.getInstance().saveProject();
        } catch (JudeNotActiveException e) {
            // 何もしない
        } catch (ProjectNotActiveException e) {
            // 何もしない
        } catch (FailedToSaveException e) {
            // Only a failed save is reported. An inactive API or an inactive project is silently
            // ignored.
            System.err.println("failed to save");
        }
    }

    private static void exportXml(String path) {
        System.out.println("start to export xml...");
        ExportXMICommand cmd = new ExportXMICommand();
        cmd.setFile(new File(path));
        cmd.execute();
    }

    private static void exportActivityXpdl(String path) {
        System.out.println("start to export xpdl of activities...");
        ExportApplicationCommand cmd = new ExportApplicationCommand();
        cmd.setFile(new File(path));
        cmd.execute();
    }

    private static void exportProcessXpdl(String path) {
        System.out.println("start to export xpdl of processes...");
        ExportXPDLCommand cmd = new ExportXPDLCommand();
        cmd.setFile(new File(path));
        cmd.execute();
    }

    private static boolean isJavaVersionSupported() {
        String version = System.getProperty("java.version");
        // The same lexicographic check as in Jude. "1.3.1" fails, and "1.5.0" passes.
        if (version.compareTo("1.4") >= 0) {
            return true;
        }
        return false;
    }
}
