/*
 * Saves the open project over its current file and keeps a wait cursor shown throughout; the
 * finally block restores the default cursor. When the server session holds project info, the
 * project file store is saved before the document. A bad transaction gets one retry after it is
 * aborted. A failed save shows a message and sets result 1, but the view positions and the
 * recent-file entry are still updated afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.IOException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * プロジェクトを上書き保存するコマンド。
 *
 * @see         BaseCommand
 */
public class SavePrjCommand extends BaseCommand {


    public void execute() {
        // プロジェクトの保存中は、つねに「待ってね」カーソル状態とする。
        AppContext.viewManager.showWaitCursor();

        // These flags are set before the project check, so the static settings are updated even
        // when no project is open.
        ModelDocument.setCompressSave(AppContext.properties.getBooleanWithDefault("file.compress_save"));
        ModelDocument.setCreateBackupFile(AppContext.properties.getBooleanWithDefault("file.create_backup_file_project_file"));

        try {
            Project prj = AppContext.projectManager.getProject();
            if (prj == null) {
                return;
            }

            try {
                // サーバーのプロジェクト情報がある場合は、ファイル情報も保存する。
                if (AppContext.serverSession.projectInfo != null) {
                    // The store is written before the document, so it is kept even if the document
                    // save then fails.
                    AppContext.projectFileStore.store();
                }
                // プロジェクトの保存を行う。
                prj.doc.save();
            } catch (BadTransactionException e) {
                try {
                    // リトライする。
                    prj.doc.abortTransaction();
                    // A second BadTransactionException is not caught here. It reaches the
                    // Throwable handler, which sets result 1 and skips the recent-file update.
                    prj.doc.save();
                } catch (SaveFailedException | IOException exe) {
                    // プロジェクトが保存失敗したら、警告ウィンドウは出すけど処理は続行する。
                    setResult( 1 );
                    ErrorHandler.showErrorMessage("app", "tell_save_fail.message");
                }
            } catch (SaveFailedException | IOException e) {
                // プロジェクトが保存失敗したら、警告ウィンドウは出すけど処理は続行する。
                setResult( 1 );
                ErrorHandler.showErrorMessage("app", "tell_save_fail.message");
            }

            // カレントの視点位置をマクロレイヤーにバックアップする。
            AppContext.viewManager.backupViewPositions();
            // 使用中の表示タイプ種別を保存する
            String typeKey
                = AppContext.viewManager.getViewTypeKey();
            // 作業中のプロジェクト情報の
            // プロジェクト名と表示条件を更新する。
            AppContext.projectManager.addRecentFile(
                prj.doc.getFilePath(), typeKey );
        } catch (Throwable t) {
            setResult( 1 );
            if (t instanceof OutOfMemoryError) {
                ErrorHandler.showErrorMessage("app", "out_of_memory_error.message");
            } else {
                ErrorHandler.logException( t );
            }
        } finally {
            // 保存中のカーソル状態をデフォルトにもどす。
            AppContext.viewManager.showDefaultCursor();
        }
    }
}
