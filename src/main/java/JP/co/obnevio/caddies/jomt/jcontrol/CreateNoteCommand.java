/*
 * Creates a UML comment (a note) for a presentation that is already set on the command, and
 * attaches it to the configured diagram in one document transaction. Callers set the presentation,
 * the diagram and the redraw flag through the setters before calling execute. execute reads the
 * current project's document and records it as the SimpleUmlUtil entity store. It then builds the
 * comment, links it to the diagram's parent element and binds the presentation to it. Transaction
 * and model-type failures are logged and the transaction is aborted; any other exception is only
 * logged by the outer handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;
import unnamed.AppLogger;

/**
 * Noteを作成する Command クラス。
 *
 */
public class CreateNoteCommand extends BaseCommand {

    /** 
     * 新しく作成されたモデルに対応する presentation を指定します。
     */
    private INotePresentation notePresentation = null;
    
    /**
     * Diagram that receives the note. execute converts it with SimpleUmlUtil.getSimpleUml and
     * casts the result to SimpleDiagram, so it must be set before execute.
     */
    private UDiagram diagram;

    /**
     * <p>
     * true の場合は実行後再描画を行います。
     * </p>
     */
    private boolean redraw = false;

    public void setNotePresentation(INotePresentation presentation) {
        this.notePresentation = presentation;
    }

    /**
     * @param redraw 再描画する場合は true。
     */
    public void setRedraw(boolean redraw) {
        this.redraw = redraw;
    }

    /**
     * 関連付けるDiagramを設定します。
     * @param diagram Diagram
     */
    public void setDiagram(final UDiagram diagram) {
        this.diagram = diagram;
    }

    public void execute() {
        try {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // If the presentation is missing or the project has no document, execute stops before
            // any transaction begins and writes only a log line.
            if (this.notePresentation == null || doc == null) {
                AppLogger.print(" CreateNoteCommand#execute(): parameter error");
                return;
            }

            // EntityStore の設定
            SimpleUmlUtil.setEntityStore(doc);

            try {
                doc.beginTransaction();
                SimpleDiagram diag = (SimpleDiagram)
                SimpleUmlUtil.getSimpleUml(diagram);
                SimpleComment comment = new SimpleComment(doc);
                // createComment receives null here; the next line ties the comment to the
                // diagram's parent element through addAnnotatedElement.
                UComment m = comment.createComment(null);
                comment.addAnnotatedElement(diag.getParent());

                // プレゼンテーションの追加
                doc.register(notePresentation);
                diag.addPresentation(notePresentation, m);
                notePresentation.setBodyColorWithDefault();
                // トランザクション完了
                doc.endTransaction();
                // The refresh runs only after endTransaction has committed the note, and the
                // redraw field is passed on to it.
                AppContext.viewManager.refresh(redraw);
            } catch (BadTransactionException exception) {
                // Both failure paths abort the open transaction, so the partly built comment and
                // the registration do not stay in the document.
                AppLogger.reportError("TestCreateClassCommand#execute() : bad transaction");
                ErrorHandler.logException(exception);
                doc.abortTransaction();
            } catch (IllegalModelTypeException exception) {
                AppLogger
                        .reportError(" CreateClassCommand#execute() : IllegalModelTypeException");
                ErrorHandler.logException(exception);
                doc.abortTransaction();
            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }

}
