/*
 * Shows one page of a Book as a scaled preview image inside the print preview dialog. paint
 * renders the page lazily through renderPage and keeps the result in a SoftReference, so the page
 * is drawn again only when no image exists yet or the garbage collector has reclaimed it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.ref.SoftReference;

import javax.swing.JLabel;

public class PagePreviewLabel extends JLabel {
    private int pageIndex;
    private Book book;
    private SoftReference cachedImage;
    private final PrintPreviewDialog owner;

    public PagePreviewLabel(PrintPreviewDialog pPrintPreviewDialog, Book book, int index) {
        owner = pPrintPreviewDialog;
        pageIndex = 0;
        this.book = book;
        pageIndex = index;
        setOpaque(false);
    }

    public void paint(Graphics g1) {
        Graphics2D g = (Graphics2D) g1;
        if (cachedImage == null || cachedImage.get() == null)
            renderPage();
        Image i = (Image) cachedImage.get();
        if (i != null) {
            g.drawImage(i, 0, 0, this);
        }
    }

    public void renderPage() {
        // The image matches the label's current size, and the scale is the dialog's shared zoom,
        // so a page 600 points wide at 0.5 fills 300 pixels.
        Image image = createImage(getSize().width, getSize().height);
        Graphics2D g2d = (Graphics2D) image.getGraphics();
        g2d.setClip(0, 0, getSize().width, getSize().height);
        g2d.scale(PrintPreviewDialog.getPrintScale(), PrintPreviewDialog.getPrintScale());
        PageFormat pageFormat = book.getPageFormat(pageIndex);
        // The white framed page is drawn first so the Printable paints on top of it; if the
        // Printable throws PrinterException, the preview shows only the blank framed page.
        drawPageFrame(g2d, pageFormat);
        printPage(g2d, pageFormat);
        g2d.dispose();
        cachedImage = new SoftReference(image);
    }

    private void printPage(Graphics2D g2d, PageFormat format) {
        Printable print = book.getPrintable(pageIndex);
        try {
            print.print(g2d, format, pageIndex);
        } catch (PrinterException e) {
        }
    }

    private void drawPageFrame(Graphics2D g2d, PageFormat format) {
        Rectangle2D.Double rectangle = new Rectangle2D.Double(0, 0, format.getWidth(), format.getHeight());
        g2d.setPaint(Color.WHITE);
        g2d.fill(rectangle);
        g2d.setPaint(Color.BLACK);
        g2d.draw(rectangle);
    }
}
