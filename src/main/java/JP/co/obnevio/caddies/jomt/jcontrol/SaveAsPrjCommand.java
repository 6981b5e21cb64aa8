/*
 * Saves the open project to a new file and then records that file in the work directory and the
 * recent-file list. Unless a target file was set beforehand, the destination is picked in a
 * dialog. execute loops over two steps: resolveSaveFile picks and checks a file, and then the
 * document is saved there. A bad transaction gets one retry after it is aborted. The shared
 * docFormat field is filled by chooseFile or resolveSaveFile and must be set before
 * appendExtension calls chooseExtension. Callers read the outcome through isProceed and
 * getErrorMessage.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DocumentFormat;
import unnamed.DocumentProvider;
import unnamed.ErrorHandler;
import unnamed.FileProvider;
import unnamed.CursorManager;
import unnamed.ModelDocument;
import unnamed.ProjectFileFilter;
import unnamed.ResourceManager;
import unnamed.ViewController;

/**
 *  プロジェクトに名前をつけて保存するコマンド。
 *
 *  @see BaseCommand
 */
public class SaveAsPrjCommand extends BaseCommand {

    /**
     * Destination file. When a setter presets it, resolveSaveFile skips the dialog, and setting it
     * back to null makes the next pass open the dialog again. Once execute has resolved a file,
     * this holds the path with the extension added.
     */
    private File targetFile;
    /**
     * Format of the document being saved, filled by chooseFile or lazily in resolveSaveFile.
     * chooseExtension reads it to choose between the two project extensions, so it must be
     * non-null by then.
     */
    private DocumentFormat docFormat;
    /**
     * Empty unless execute fails. It then holds the key tell_save_fail.message or the message of
     * the caught Throwable, and that message may be null.
     */
    private String errorMessage = "";

    public void setTargetFile( File f ) {
        targetFile = f;
    }

    /**
     * Becomes false only when the user cancels the file dialog or answers the overwrite prompt
     * with 2. A failed save leaves it true.
     */
    private boolean proceed = true;

    public boolean isProceed() { return proceed; }

    /**
     * When true, an existing destination triggers the overwrite prompt. When false, an existing
     * writable file is saved over without asking.
     */
    private boolean overwrite = true;
    public void setOverwrite( boolean b ) {
        overwrite = b;
    }

    public void setTargetPath( String path ) {
        targetFile = new File( path );
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void execute() {
        String oldPrjPath;
        try {
            ViewController mvc = AppContext.viewManager.getActiveViewController();
            if ( mvc != null ) {
                // キャレットが出ていた場合は、処理を終了する。
                mvc.stopEditing();
                // 候補ウィンドウを出していた場合は、処理を終了する。
            }
            // With no open project, execute returns with errorMessage still empty and proceed
            // still true.
            Project prj = AppContext.projectManager.getProject();
            if ( prj == null ) {
                return;
            }

            // Both flags are static on ModelDocument and are read from properties again on every
            // run, so a changed setting applies from the next save on.
            ModelDocument.setCompressSave(AppContext.properties.getBooleanWithDefault("file.compress_save"));
            ModelDocument.setCreateBackupFile(AppContext.properties.getBooleanWithDefault("file.create_backup_file_project_file"));

            // オリジナルのパスを保持しておく。
            oldPrjPath = prj.doc.getFilePath();
            // Each pass resolves a destination and saves to it. A pass repeats only when the saved
            // file is not found on disk, and targetFile is cleared first so the dialog opens again
            // instead of reusing the same path.
            while ( true ) {
                // プロジェクトの保存先ファイルを決定する。
                targetFile = resolveSaveFile( oldPrjPath );
                // resolveSaveFile returns null only on a cancel, which it has already marked by
                // setting proceed to false; the error key is set as well.
                if ( targetFile == null ) {
                    errorMessage = "tell_save_fail.message";
                    return;
                }
                try {
                    // プロジェクトの保存を行う。
                    prj.doc.saveAs( targetFile.getAbsolutePath() );
                    if ( !targetFile.exists() ) {
                        ErrorHandler.showErrorMessage(
                            "app", "tell_save_fail.message" );
                        targetFile = null;
                        continue;
                    }
                } catch ( BadTransactionException e ) {
                    // One retry after the open transaction is aborted. A second
                    // BadTransactionException is not caught by the inner handler, so it reaches
                    // the Throwable handler and is logged.
                    try {
                        // リトライ！
                        prj.doc.abortTransaction();
                        prj.doc.saveAs( targetFile.getAbsolutePath() );
                        if ( !targetFile.exists() ) {
                            ErrorHandler.showErrorMessage(
                                "app", "tell_save_fail.message" );
                            targetFile = null;
                            continue;
                        }
                    } catch (
                        SaveFailedException | IOException ex ) {
                        // プロジェクトの保存失敗！
                        ErrorHandler.showErrorMessage(
                            "app", "tell_save_fail.message" );
                        errorMessage = "tell_save_fail.message";
                        return;
                    }
                } catch (
                    SaveFailedException | IOException ex ) {
                    // プロジェクトの保存失敗！
                    ErrorHandler.showErrorMessage(
                        "app", "tell_save_fail.message" );
                    errorMessage = "tell_save_fail.message";
                    return;
                }
                // Reached only after a successful save, so the path and project-info updates
                // below run only when the save succeeded.
                break;
            }

            // OFFラインモードの処理を行う。
            if ( AppContext.serverSession.projectInfo != null ) {
                // Read after the save, so it can be paired with the path captured before the loop
                // when the file store updates its record.
                String newPrjPath = prj.doc.getFilePath();
                // 旧、新プロジェクトファイルパスを指定して
                // プロジェクトファイル保存機能クラスを呼び出す。
                AppContext.projectFileStore.changeFileInfo( oldPrjPath, newPrjPath );
                // プロジェクト情報にUP済の印をつける。
                AppContext.serverSession.uploaded = true;
            }

            // The saved file's folder becomes the work directory, and the macOS dialog in
            // chooseFile opens there the next time.
            String parent = targetFile.getParent();
            AppContext.setWorkDir( parent );
            AppContext.viewManager.backupViewPositions();
            // 使用中の表示タイプ種別を保存する
            String typeKey
                = AppContext.viewManager.getViewTypeKey();

            // 作業中のプロジェクト情報の
            // プロジェクト名と表示条件を更新する。
            AppContext.projectManager.addRecentFile(
                prj.doc.getFilePath(), typeKey );
        } catch ( Throwable e ) {
            errorMessage = e.getMessage();
            // An out-of-memory error gets a user message; any other Throwable is only logged.
            // errorMessage is set in both cases.
            if ( e instanceof OutOfMemoryError ) {
                ErrorHandler.showErrorMessage(
                    "app", "out_of_memory_error.message" );
            } else {
                ErrorHandler.logException( e );
            }
        }
    }

    /**
     *  プロジェクトファイルの拡張子を自動的に付加する。
     *  @param fileName プロジェクトファイル名
     *
     */
    private String appendExtension( String fileName ) {
        // The check ignores case, so "A.JUDE"-style names keep their extension; otherwise one is
        // appended from chooseExtension, which needs docFormat set by chooseFile or
        // resolveSaveFile.
        if ( !fileName.toLowerCase().endsWith( Project.FILE_EXTENTION )
            && !fileName.toLowerCase().endsWith(
                Project.FILE_EXTENTION_JUTH ) ) {
            // juステム形式のファイル名にも応えられるようにした
            fileName += chooseExtension( docFormat );
        }
        return fileName;
    }

    // 保存時の拡張子をdocFormatに応じて決める。
    private String chooseExtension( DocumentFormat docFormat ) {
        // Drops the first character of the project extension and looks the rest up in the format's
        // extension map. If the key is present, the project extension is used; otherwise the
        // alternative extension is used.
        String jStem = Project.FILE_EXTENTION.substring( 1 );
        if ( docFormat.getExtensionMap().keySet().contains( jStem ) ) {
            return Project.FILE_EXTENTION;
        } else
            return Project.FILE_EXTENTION_JUTH;
    }

    /**
     *  プロジェクトの保存先ファイルを選択する。
     *
     */
    private File resolveSaveFile( String fileName ) {
        File file;
        // The labelled loop ends through break try_for_safe once a file is accepted. The continue
        // statements and the overwrite answer 1 restart it with targetFile null, which reopens the
        // dialog.
        try_for_safe:
        while ( true ) {
            // 保存先が決定していない場合は、
            if ( targetFile == null ) {
                // 保存先ファイルを決定するダイアログを開く。
                targetFile = chooseFile( fileName );
                // ユーザがファイル選択ダイアログを
                if ( targetFile == null ) {
                    // Canceで終了させた場合は、処理を終了する。
                    proceed = false;
                    return null;
                }
            }
            // 指定されたファイルが既に存在する場合には、
            // 且つ、書き込み不可の場合には処理を終了する。
            if ( targetFile.exists() && !targetFile.canWrite() ) {
                ErrorHandler.showErrorMessage(
                    "app", "read_only.message" );
                targetFile = null;
                continue;
            }
            // When a setter preset the target, chooseFile never ran, so the format is taken here
            // from a provider created for the old project path.
            if ( docFormat == null ) {
                DocumentProvider provider = ( DocumentProvider )
                    AppContext.componentFactory.createProvider( fileName );
                docFormat = provider.getDocument().getDocumentFormat();
            }
            // The read-only check is repeated on the extended name because adding the extension
            // can point at a different file that already exists.
            String extendedName
                = appendExtension( targetFile.getAbsolutePath() );
            file = new File( extendedName );
            // 指定されたファイルが既に存在する場合には、
            // 且つ、書き込み不可の場合には処理を終了する。
            if ( file.exists() && !file.canWrite() ) {
                ErrorHandler.showErrorMessage(
                    "app", "read_only.message" );
                targetFile = null;
                continue;
            }

            if ( overwrite && file.exists() ) {
                // Answer 0 accepts the file. Answer 1 clears targetFile, and its plain break
                // leaves only the switch, so the loop reopens the dialog. Answer 2 cancels and
                // sets proceed to false. Any other value is treated like 0.
                int result = ErrorHandler.countWarnings(
                    "app", "ask_overwrite_file.message" );
                switch ( result ) {
                    case 0:
                        break try_for_safe;
                    case 1:
                        targetFile = null;
                        break;
                    case 2:
                        proceed = false;
                        return null;
                    default:
                        break try_for_safe;
                }
            } else {
                break try_for_safe;
            }
        }

        return file;
    }

    /**
     *  プロジェクト保存先ファイル選択ダイアログを表示し、保存先ファイルを選択させる。
     *  @return 保存先ファイル
     *
     */
    private File chooseFile( String fileName ) {
        // On macOS, an AWT save dialog is shown over the project window, filtered by
        // ProjectFileFilter and opened in the work directory. Elsewhere, the file comes from the
        // provider.
        if ( ResourceManager.isMacOS() ) {
            Frame window
                = ( Frame ) ( ( CursorManager ) AppContext.viewManager.getProjectDocument().getFrameHolder() ).getFrame();

            FileDialog dialog = new FileDialog( window );
            dialog.setMode( FileDialog.SAVE );
            dialog.setFilenameFilter(
                new ProjectFileFilter() );
            dialog.setDirectory( AppContext.getWorkDir() );

            // show blocks until the dialog closes. getFile then returns null if it was cancelled,
            // which resolveSaveFile treats as a cancel.
            dialog.show();

            if ( dialog.getFile() == null ) {
                return null;
            }

            File targetFile
                = new File( dialog.getDirectory() + dialog.getFile() );

            DocumentProvider proj = ( DocumentProvider )
                AppContext.componentFactory.createProvider( fileName );
            docFormat = 
                proj.getDocument().getDocumentFormat();
            return targetFile;
        } else {
            // クライアント環境のドキュメントプロバイダーを取得
            FileProvider provider
                = AppContext.componentFactory.createProvider( fileName );
            // クライアント環境のファイル取得
            File targetFile = provider.getFile();
            // ドキュメントフォーマットの取得
            docFormat = 
                ( ( DocumentProvider ) provider ).getDocument().getDocumentFormat();
            // resolveSaveFile also reads a null file from the provider as a cancel.
            return targetFile;
        }
    }
}
