package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.Frame;
import java.awt.print.Book;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CursorManager;
import unnamed.DiagramPageSetup;
import unnamed.DiagramView;
import unnamed.PageSetupDialog;
import unnamed.PrintPreviewDialog;

/**
 * Shows the pages the diagram last worked in prints on (File &gt; Print Preview), in the modal preview
 * from which they can be set up again and printed. Without a diagram editor open there is nothing
 * to preview and nothing happens.
 */
public class PrintPreviewCommand extends BaseCommand {

    public void execute() {
        DiagramView view = AppContext.viewManager.getDiagramEditor().getLastDiagramView();
        if (view == null) {
            return;
        }
        PageSetupDialog pageSetup = new DiagramPageSetup(view);
        // The book is built once here. The preview also receives the page setup, from which the
        // pages can be set up again and printed.
        Book book = pageSetup.createBook();
        Frame owner = (Frame) ((CursorManager) AppContext.viewManager.getProjectDocument()
                .getFrameHolder()).getFrame();
        // The preview is modal, so this call returns only when the preview is closed.
        new PrintPreviewDialog(owner, pageSetup, book).setVisible(true);
    }
}
