/*
 * Places an image presentation on a diagram, creating one at the mouse position when none was set.
 * The image comes from a preset ImageData, a preset file, or a file picked in a dialog. Picking
 * uses an AWT FileDialog on macOS and the application's FileChooser elsewhere, both limited to
 * JPEG, GIF and PNG, and the chosen folder becomes the new work directory. loadImage accepts only
 * those extensions and returns null otherwise, which shows an open-failure message. Registration
 * and addition to the diagram run in one undo transaction, which is aborted on any caught failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DepthCalculator;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.FileChooser;
import unnamed.CursorManager;
import unnamed.ImageData;
import unnamed.ModelDocument;
import unnamed.ProjectFileFilter;
import unnamed.ResourceManager;

/**
 * イメージ表現を図に配置するコマンド。
 *
 */
public class CreateImageCommand extends BaseCommand {

    /**
     * Presentation to place; when null, execute creates one at the mouse location.
     */
    private ImagePresentation imagePresentation;

    /**
     * Target diagram; when null, the diagram of the current diagram view is used.
     */
    private UDiagram diagram;

    private boolean locked = false;
    
    /**
     * Preset image file; when set, no file dialog is shown and the work directory is not changed.
     */
    private File file = null;
    
    /**
     * When true, registration and the diagram addition form one undo transaction, and each caught
     * failure aborts it.
     */
    private boolean useTransaction = true;

    /**
     * Preset image; when set, both file selection and loading are skipped.
     */
    private ImageData image;

    /**
     * イメージ プレゼンテーションを設定します。
     * 
     * @param image 設定する image プレゼンテーション
     */
    public void setImagePresentation(ImagePresentation image) {
        this.imagePresentation = image;
    }

    /**
     * 図を設定します。
     * 
     * @param diagram 設定する図
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }
    
    /**
     * ロックするかどうか。
     * @param locked ロックするとき
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    /**
     * {@inheritDoc}
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;

        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        try {
            // Without a preset presentation, one is placed at the mouse location (kept in view
            // coordinates, so taken into the diagram's), one depth below the smallest depth on
            // the shown diagram.
            if (this.imagePresentation == null) {

                imagePresentation = new ImagePresentation();
                imagePresentation.setLocation(new Pnt2d(
                    view.getCoordinateTransform().toModelX(getMouseLocation().x),
                    view.getCoordinateTransform().toModelY(getMouseLocation().y)));

                //イメージプレゼンテーションの深さを計算する。
                int depth = DepthCalculator.minDepth(view.getDiagram());
                imagePresentation.setDepth(depth - 1);
            }
            
            if (diagram == null) {
                diagram = view.getDiagram();
            }
            // A presentation is always set by this point, so this returns only when no diagram or
            // no document is available.
            if (this.imagePresentation == null || diagram == null
                        || doc == null) { return; }
            try {
                //画像ファイルのフルパスを取得。
                if (image == null) {
                    //ファイルが指定されていない場合の処理
                    if (file == null) {
                        // On macOS the AWT dialog is used; show blocks until the dialog closes,
                        // and getFile returns null on cancel, which ends the command with no
                        // change.
                        if (ResourceManager.isMacOS()) {
                            Frame owner =
                                (Frame) ((CursorManager) AppContext.viewManager
                                    .getProjectDocument().getFrameHolder()).getFrame();
                            // ファイル ダイアログ オブジェクトの作成
                            FileDialog dlg = new FileDialog(owner);
                            dlg.setMode(FileDialog.LOAD);
                            ProjectFileFilter filter = new ProjectFileFilter();
                            filter.setAllowJpeg(true);
                            filter.setAllowGif(true);
                            filter.setAllowPng(true);
                            dlg.setFilenameFilter(filter);
                            // The dialog opens in the remembered work directory.
                            dlg.setDirectory(AppContext.getWorkDir());
                            dlg.show();
                            if (dlg.getFile() == null) { return; }
                            String filename =
                                dlg.getDirectory() + dlg.getFile();
                            file = new File(filename);
                        } else {
                            FileChooser fc = createOpenDialog();
                            // A cancelled chooser ends the command before anything changes.
                            if (!fc.showDialog()) { return; }
                            file = fc.getSelectedFile();
                        }
    
                        // After either dialog, the chosen file's folder becomes the work directory
                        // for the next dialog.
                        AppContext.setWorkDir(file.getParent());
                    }
    
                    //ファイルを読み込む。
                    if (!file.canRead()) {
                        // An unreadable file shows the open-failure message and ends the command
                        // before any transaction begins.
                        ErrorHandler.showMessage("app", "tell_open_fail.message");
                        return;
                    }
                    // loadImage returns null for an unsupported extension, which leads to the same
                    // open-failure message in the else branch below.
                    image = loadImage(file);
                }
                if (image != null) {
                    if (useTransaction) {
                        doc.beginTransaction();  // begin undo transaction
                    }

                    //イメージプレゼンテーションをセットする。
                    imagePresentation.setImage(image);
                    // The presentation is registered before SimpleDiagram adds it, and it is added
                    // with null as its model element.
                    doc.register(imagePresentation);
                    SimpleDiagram ddd = new SimpleDiagram(doc, diagram);
                    ddd.addPresentation(imagePresentation, null);

                    if (useTransaction) {
                        doc.endTransaction(); //end undo transaction
                    }
                    // The view lock is released here, after the transaction has ended.
                    AppContext.viewManager.releaseLock(locked);
                    return;
                    
                } else {
                    //読み込みエラーのメッセージ出力。
                    ErrorHandler.showMessage("app", "tell_open_fail.message");
                }
                
            } catch (BadEntityException bee) {
                //コマンドの実行に失敗した場合の処理
                ErrorHandler.logException(bee);

                // Each failure path aborts the transaction when transactions are in use; Error is
                // caught as well as Exception, so those failures are logged and undone too.
                if (useTransaction) {
                    doc.abortTransaction();
                } //undo

            } catch (Exception ex) {

                //コマンドの実行に失敗した場合の処理
                ErrorHandler.logException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                } //undo

            } catch (Error er) {

                //コマンドの実行に失敗した場合の処理
                ErrorHandler.logException(er);
                if (useTransaction) {
                    doc.abortTransaction();
                } //undo

            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }

    /**
     * ファイル選択ダイアログを作成します。
     * 
     * @return ファイル選択ダイアログ
     */
    public FileChooser createOpenDialog() {
        String curDir = AppContext.getWorkDir();
        FileChooser dialog = AppContext.componentFactory.createFileChooser(
            curDir, "Open Dialog");
        // These are the same four extensions loadImage accepts, and the default filter shows all
        // of them together.
        dialog.addFilter(new String[] { "jpg", "jpeg" }, "JPEG Compressed Image Files");
        dialog.addFilter("gif", "GIF Image Files");
        dialog.addFilter("png", "PNG Image Files");
        dialog.setDefaultFilter(new String[] { "jpg", "jpeg", "gif",
                "png" }, "Supported Image Files");
        return dialog;
    }

    /**
     * イメージを読み取ります。
     * 
     * @param targetFile 読み取り対象ファイル
     * @return 作成したイメージ
     */
    public ImageData loadImage(File targetFile) {
        // The lowercased absolute path is checked, so Photo.JPG passes as .jpg; any other
        // extension returns null before the file is read.
        String ext = targetFile.getAbsolutePath().toLowerCase();
        if (!ext.endsWith(".jpg") && !ext.endsWith(".jpeg")
                && !ext.endsWith(".gif") && !ext.endsWith(".png")) { return null; }
        ImageData inImage =
            AppContext.componentFactory
                .createImageFromPath(targetFile.getAbsolutePath());
        return inImage;
    }

    /**
     * ファイルを設定します。
     * 
     * @param file 設定するファイル
     */
    public void setFile(File file) {
        this.file = file;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }
}
