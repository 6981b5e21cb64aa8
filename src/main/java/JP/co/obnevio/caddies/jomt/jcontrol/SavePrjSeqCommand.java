package JP.co.obnevio.caddies.jomt.jcontrol;

import java.io.File;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ModelDocument;
import unnamed.ViewController;

/**
 *  プロジェクトを保存する。まだ保存されていない状態であれば名前をつけて保存するコマンド。
 */
public class SavePrjSeqCommand extends BaseCommand {

    /**
     * Untitled projects go through Save As, read-only files also go to Save As, anything else is
     * saved in place.
     */
    public void execute() {
        // Assumes a current project; with none this throws NullPointerException.
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        File file = new File( doc.getFilePath() );
        if ( "no_title".equals( doc.getFilePath() ) ) {
            SaveAsPrjCommand com = new SaveAsPrjCommand();
            runCommand( com );
            // A cancelled Save As is recorded here; a save that failed, or was cancelled on the
            // read-only path, is found at the end.
            saved = com.isProceed();
        } else if ( file.exists() && !file.canWrite() ) {
            runCommand( new SaveAsPrjCommand() );
        } else {
            ViewController mvc = AppContext.viewManager.getActiveViewController();
            if ( mvc != null ) {
                // キャレットが出ていた場合は、処理を終了する。
                mvc.stopEditing();
                // 候補ウィンドウを出していた場合は、処理を終了する。
            }
            executeCommand( "SavePrj" );
        }
        // On any path, a save that failed or was cancelled leaves the document changed, and
        // nothing counts as saved then.
        saved = saved && !doc.isDirty();
    }

    private boolean saved = true;

    public boolean isSaved() {
        return saved;
    }

}
