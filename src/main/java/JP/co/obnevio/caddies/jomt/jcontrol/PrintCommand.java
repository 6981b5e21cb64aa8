package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramPageSetup;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.PageSetupDialog;

/**
 * Prints the diagram last worked in (File &gt; Print): on the pages the print settings cut it into,
 * after the printer's print dialog. Without a print service, or when the printer fails, the
 * program's printer message is shown; without a diagram editor open nothing happens.
 */
public class PrintCommand extends BaseCommand {

    public void execute() {
        DiagramView view = AppContext.viewManager.getDiagramEditor().getLastDiagramView();
        if (view == null) {
            return;
        }
        PageSetupDialog pageSetup = new DiagramPageSetup(view);
        PrinterJob job = pageSetup.getPrinterJob();
        // Without a print service there is nothing to print on, so the message replaces both
        // dialogs.
        if (job.getPrintService() == null) {
            ErrorHandler.showMessage("app", "tell_printer_err.message");
            return;
        }
        // The page dialog may come first (as the print settings say); cancelling it prints
        // nothing.
        if (!pageSetup.confirmPageSetup()) {
            return;
        }
        // The book is made only after the page dialog, so it is cut on the page just confirmed.
        Book book = pageSetup.createBook();
        // An empty diagram has no pages to print.
        if (book.getNumberOfPages() == 0) {
            return;
        }
        // The book is set before printDialog, so the print dialog knows how many pages there are.
        job.setPageable(book);
        if (!job.printDialog()) {
            return;
        }
        // finally always restores the cursor, also when print throws something other than a
        // PrinterException.
        AppContext.viewManager.showWaitCursor();
        try {
            job.print();
        } catch (PrinterException e) {
            ErrorHandler.logException(e);
            ErrorHandler.showMessage("app", "tell_printer_err.message");
        } finally {
            AppContext.viewManager.showDefaultCursor();
        }
    }
}
