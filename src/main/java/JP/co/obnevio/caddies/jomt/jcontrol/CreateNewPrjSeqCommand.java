/*
 * Starts a new project from whatever session state the app is in. It logs out of a client session
 * or disconnects an admin session, each only after a prompt. It then offers to save a dirty
 * project, closes the project and runs the shared CreateNewPrjCommand. Returning early at any
 * prompt leaves the current project and sessions as they were at that point.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 * 新規プロジェクト作成コマンド.
 */
public class CreateNewPrjSeqCommand extends BaseCommand {


    /**
     * A single static CreateNewPrjCommand serves every instance, so flags set on it carry over to
     * later runs.
     */
    private static CreateNewPrjCommand newPrjCommand = new CreateNewPrjCommand();

    /**
     * 新しいプロジェクトを作成する.
     */
    public void execute() {

        try {

            if (AppContext.connection.clientSession != null) {
                // Any nonzero answer to this prompt cancels the whole command before the session
                // is touched.
                if (ErrorHandler.countErrors("app", "ask_logout.message") != 0) {
                    return;
                }
                AppContext.connection.clientSession.logout();
                AppContext.connection.clientSession.close();
                AppContext.serverSession.updateSession(false, "", "", "", false);
                AppContext.connection.setClientSession(null);
                AppContext.connection.connected = false;
            }
            if (AppContext.connection.adminSession != null) {
                if (ErrorHandler.countErrors("app", "admin_logout.message") != 0) {
                    return;
                }
                AppContext.connection.adminSession.disconnect();
                AppContext.serverSession.updateSession(false, "", "", "", false);
                AppContext.connection.setAdminSession(null);
            }
            Project project = AppContext.projectManager.getProject();

            if (project != null) {
                if (project.doc.isDirty()) {
                    // Answer 0 saves first and stops if the save did not complete, 2 cancels, and
                    // any other answer discards the changes and proceeds.
                    int choice = ErrorHandler.countWarnings("app", "ask_save_file.message");
                    if (choice == 0) {    // ファイル保存
                        SavePrjSeqCommand savePrjCommand = new SavePrjSeqCommand();
                        runCommand(savePrjCommand);
                        if(!savePrjCommand.isSaved()) return;
                    } else if (choice == 2) {
                        return;
                    }
                }

                ClosePrjCommand closePrjCommand = new ClosePrjCommand();
                closePrjCommand.setProject(project);
                runCommand(closePrjCommand);
            }

            runCommand(newPrjCommand);
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }


}
