/*
 * Modal print preview that lays out one PagePreviewLabel per page of a Book in a scrollable grid,
 * with a toolbar to print, zoom, set pages per row, open diagram and page settings, and close.
 * Zoom and column count are static, so PagePreviewLabel reads the same zoom when it renders.
 * Buttons route through actionPerformed by action command; settings changes replace the book and
 * call rebuildPages(true), while column changes call rebuildPages(false) and keep the labels.
 * Printing is queued on the event thread, through either PrinterJob's dialog or a PrintService
 * chosen in ServiceUI.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.MissingResourceException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PrintPreviewDialog extends JDialog implements ActionListener {
    // Shared by all preview dialogs so the last choice is kept
    private static int pagesPerRow = 1;
    /**
     * Scale from page points to preview pixels; it must equal one ZoomLevel's scale for the zoom
     * combo to show it selected.
     */
    private static float printScale = 0.5F;

    private PageSetupDialog pageSetup;
    private Book book;
    private JScrollPane scrollPane;
    private PrinterJob printerJob;
    private Frame parentFrame;

    private PagePreviewLabel[] pageLabels;

    private DocPrintJob docPrintJob;
    private Doc doc;
    private PrintRequestAttributeSet attributes;

    public PrintPreviewDialog(Frame owner, PageSetupDialog dialog, Book book) {
        super(owner, true);
        pageSetup = dialog;
        this.book = book;
        parentFrame = owner;
        printerJob = pageSetup.getPrinterJob();
        Container content = getContentPane();
        setTitle(getMessage("basic.print_preview.dialog.label"));
        JPanel panel = buildToolbar();
        content.setLayout(new BorderLayout());
        content.add(panel, BorderLayout.NORTH);
        scrollPane = new JScrollPane();
        scrollPane.getVerticalScrollBar().setUnitIncrement(40);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(40);
        // rebuildPages fills scrollPane, so the scroll pane is created first, and it runs before
        // pack so the grid's preferred size is known.
        rebuildPages(true);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Rebuilds the page grid inside the scroll pane. flag true creates fresh labels, needed when
     * the book or the zoom changed; false reuses the labels and their cached images, enough when
     * only the column count changed. A missing or empty book leaves the view as it is.
     */
    private void rebuildPages(boolean flag) {

        if (book == null || book.getNumberOfPages() == 0)
            return;
        // A count below 1 is reset to 1, which keeps the division and the GridLayout column count
        // valid.
        if (pagesPerRow < 1)
            pagesPerRow = 1;
        int j = book.getNumberOfPages();
        // Rows are pages divided by columns, rounded up: 7 pages at 3 per row give 2 plus 1 for
        // the remainder, so 3 rows.
        int k = j / pagesPerRow;
        if (j % pagesPerRow != 0)
            k++;
        JPanel panel = new JPanel(new GridLayout(0, pagesPerRow, 10, 10));
        Dimension dim = getPageSize();
        Dimension preferredSize = computeLayoutSize(k, pagesPerRow);
        panel.setMinimumSize(preferredSize);
        panel.setPreferredSize(preferredSize);
        if (flag)
            createPageLabels(j, dim);
        for (int i1 = 0; i1 < pageLabels.length; i1++) {
            JPanel panelLabel = new JPanel();
            PagePreviewLabel previewLabel = pageLabels[i1];
            panelLabel.add(previewLabel);
            String text = "Page ";
            text += i1 + 1;
            text += " of ";
            text += j;
            JLabel narrative = new JLabel(text);
            panelLabel.add(narrative);
            // Each cell holds the page and its caption, with 30 extra pixels of height for the
            // caption.
            panelLabel.setMinimumSize(new Dimension((int) dim.getWidth(), (int) dim.getHeight() + 30));
            panel.add(panelLabel);
        }
        // The grid sits in a plain JPanel, whose FlowLayout keeps it at its preferred size instead
        // of stretching it to the viewport.
        JPanel panel2 = new JPanel();
        panel2.add(panel);
        scrollPane.setViewportView(panel2);
        scrollPane.setViewport(scrollPane.getViewport());
        repaint();
    }

    private void createPageLabels(int numberOfPages, Dimension pageSize) {
        pageLabels = new PagePreviewLabel[numberOfPages];
        for (int i = 0; i < numberOfPages; i++) {
            PagePreviewLabel label = new PagePreviewLabel(this, book, i);
            label.setMaximumSize(pageSize);
            label.setMinimumSize(pageSize);
            label.setPreferredSize(pageSize);
            pageLabels[i] = label;
        }
    }

    /**
     * Each page adds 10 pixels of width and 40 of height for gaps and caption; a 300x400 preview
     * page in 2 columns and 3 rows gives 620 by 1320.
     */
    private Dimension computeLayoutSize(int rows, int columns) {
        Dimension dim = getPageSize();
        int w = dim.width * columns + 10 * columns;
        int h = dim.height * rows + 40 * rows;
        return new Dimension(w, h);
    }

    /**
     * Every page is sized from page 0's format, scaled by printScale and truncated to whole
     * pixels; a 601-point width at 0.5 gives 300.
     */
    private Dimension getPageSize() {
        Dimension pageSize = null;
        double h = book.getPageFormat(0).getHeight() * printScale;
        double w = book.getPageFormat(0).getWidth() * printScale;
        pageSize = new Dimension((int) w, (int) h);
        return pageSize;
    }

    private JPanel buildToolbar() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(createPrintButton());
        panel.add(createZoomCombo());
        panel.add(new JLabel(getMessage("basic.print_preview.column.label")));
        JComboBox pagesPerRowCombo = createColumnCombo();
        panel.add(pagesPerRowCombo);
        // Close comes first when isCancelFirst returns true and last otherwise; the other buttons
        // keep their order.
        if (ResourceManager.isCancelFirst()) {
            panel.add(createCloseButton());
            panel.add(createConfigButton());
            panel.add(createPageSetupButton());
        } else {
            panel.add(createConfigButton());
            panel.add(createPageSetupButton());
            panel.add(createCloseButton());
        }
        return panel;
    }

    public void actionPerformed(ActionEvent evt) {
        String action = evt.getActionCommand();
        if (action.equals("CONFIG")) {
            DiagramConfigDialog diagramConfigDialog = DiagramConfigDialog.create(parentFrame);
            diagramConfigDialog.setVisible(true);
            // Only result 1 goes on to rebuild the book; any other result leaves the preview
            // unchanged, as does a null book from createBook.
            int res = diagramConfigDialog.getResult();
            if (res != 1)
                return;
            Book newbook = pageSetup.createBook();
            if (newbook != null) {
                book = newbook;
                rebuildPages(true);
            }
            return;
        }
        if (action.equals("PAGE")) {
            PageFormat oldPage = book.getPageFormat(0);
            // PrinterJob.pageDialog returns the same PageFormat object when the user cancels, so
            // the identity test skips the rebuild on cancel.
            PageFormat newPage = printerJob.pageDialog(oldPage);
            if (oldPage != newPage) {
                pageSetup.applyPageFormat(newPage);
                book = pageSetup.createBook();
                rebuildPages(true);
            }
        } else if (action.equals("CLOSE")) {
            dispose();
        } else if (action.equals("PRINT")) {
            // Choice mode 0 uses PrinterJob's own dialog; any other mode picks a PrintService
            // through ServiceUI.
            if (PrintConfig.getChoiceMode() == 0) {
                printWithDialog();
            } else {
                printWithPrintService();
            }
        }
    }

    private void printWithPrintService() {
        DocFlavor.SERVICE_FORMATTED sf = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        // Only services that can print a Pageable are offered.
        PrintService[] ps = PrintServiceLookup.lookupPrintServices(sf, null);
        attributes = pageSetup.buildAttributes();
        // A null attribute set from the page setup ends printing before any dialog appears.
        if (attributes == null) {
            return;
        }
        int ps_size = book.getNumberOfPages();
        attributes.add(new PageRanges(1, ps_size));
        final int x = 100;
        final int y = 100;
        PrintService ds = PrintServiceLookup.lookupDefaultPrintService();
        // The dialog opens at screen position 100,100 with the default service preselected; it
        // returns null on cancel and writes the user's choices into the attribute set.
        PrintService pss = ServiceUI.printDialog(null, x, y, ps, ds, null, attributes);
        if (pss == null) {
            return;
        }
        // The page setup reads those edited attributes back so its page format matches what was
        // chosen.
        pageSetup.loadPageFormatFromAttributes(attributes);

        printerJob.setPageable(book);
        // doc, docPrintJob and attributes are kept in fields so the queued Runnable can reach them
        // through the static accessors.
        doc = new SimpleDoc(book, sf, null);
        docPrintJob = pss.createPrintJob();

        // invokeLater lets the button event finish first; the wait cursor covers the whole print,
        // any exception becomes an error message, and finally restores the cursor.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    AppContext.viewManager.showWaitCursor();
                    PrintPreviewDialog.getDocPrintJob(PrintPreviewDialog.this).print(PrintPreviewDialog.getDoc(PrintPreviewDialog.this), PrintPreviewDialog.getAttributes(PrintPreviewDialog.this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ErrorHandler.showMessage("app", "tell_printer_err.message");
                } finally {
                    AppContext.viewManager.showDefaultCursor();
                }
            }
        });

    }

    private void printWithDialog() {
        // The book is set before the dialog so the dialog and the later print both work on this
        // book.
        printerJob.setPageable(book);
        if (printerJob.printDialog()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        AppContext.viewManager.showWaitCursor();
                        PrintPreviewDialog.getPrinterJob(PrintPreviewDialog.this).print();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ErrorHandler.showMessage("app", "tell_printer_err.message");
                    } finally {
                        AppContext.viewManager.showDefaultCursor();
                    }
                }
            });
        }
    }

    private JButton createConfigButton() {
        JButton button = new JButton(getMessage("basic.print_preview.diagram_config.label"));
        button.setActionCommand("CONFIG");
        button.addActionListener(this);
        return button;
    }

    private JButton createPageSetupButton() {
        JButton button = new JButton(getMessage("basic.print_preview.page_setup.label"));
        button.setActionCommand("PAGE");
        button.addActionListener(this);
        return button;
    }

    private JButton createCloseButton() {
        JButton button = new JButton(getMessage("basic.print_preview.close.label"));
        button.setActionCommand("CLOSE");
        button.addActionListener(this);
        return button;
    }

    private JButton createPrintButton() {
        JButton button = new JButton(getMessage("basic.print_preview.print.label"));
        button.setActionCommand("PRINT");
        button.addActionListener(this);
        return button;
    }

    private JComboBox createColumnCombo() {
        JComboBox list = new JComboBox();
        // Entries carry a trailing space, so the selection below is built the same way; a count
        // outside 1 to 8 matches no entry.
        list.addItem("1 ");
        list.addItem("2 ");
        list.addItem("3 ");
        list.addItem("4 ");
        list.addItem("5 ");
        list.addItem("6 ");
        list.addItem("7 ");
        list.addItem("8 ");
        list.setSelectedItem(String.valueOf(pagesPerRow) + " ");

        list.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                JComboBox combo = (JComboBox) e.getSource();
                Object oldItem = e.getItem();
                String newItem = (String) combo.getSelectedItem();
                // A change fires once for the deselected old item and once for the new one; only
                // the first differs from the current selection, so the grid is rebuilt once per
                // change.
                if (!newItem.equals(oldItem)) {
                    // Parsing only the first character holds because every entry is a single
                    // digit; false keeps the labels, as the page size is unchanged.
                    pagesPerRow = Integer.parseInt(newItem.substring(0, 1));
                    rebuildPages(false);
                }
            }
        });

        Dimension d = list.getPreferredSize();
        d.width += 10;
        list.setPreferredSize(d);
        return list;
    }

    private JComboBox createZoomCombo() {
        JComboBox list = new JComboBox();
        list.addItem(new ZoomLevel(10));
        list.addItem(new ZoomLevel(25));
        list.addItem(new ZoomLevel(50));
        list.addItem(new ZoomLevel(75));
        list.addItem(new ZoomLevel(100));
        list.addItem(new ZoomLevel(150));
        list.addItem(new ZoomLevel(200));
        list.addItem(new ZoomLevel(500));
        Dimension d = list.getPreferredSize();
        d.width += 10;
        list.setPreferredSize(d);
        int index = 0;
        while (index < list.getItemCount()) {
            ZoomLevel level = (ZoomLevel) list.getItemAt(index);
            // Preselects the entry whose scale equals printScale; 50 gives 50/100f = 0.5, which
            // matches the default exactly.
            if (level.getScale() == printScale) {
                list.setSelectedItem(level);
                break;
            }
            index++;
        }
        list.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                JComboBox combo = (JComboBox) e.getSource();
                ZoomLevel oldItem = (ZoomLevel) e.getItem();
                ZoomLevel newItem = (ZoomLevel) combo.getSelectedItem();
                // Same once-per-change filter as the column combo; new labels are made because the
                // page size changes with the zoom.
                if (newItem.getScale() != oldItem.getScale()) {
                    printScale = newItem.getScale();
                    PrintPreviewDialog.refreshPreview(PrintPreviewDialog.this, true);
                }
            }

        });
        return list;
    }

    /**
     * Falls back to the key itself when the resource is missing, so the label still shows some
     * text.
     */
    public String getMessage(String pKey) {
        try {
            return AppContext.resources.getDefaultValue(pKey);
        } catch (MissingResourceException e) {
            return pKey;
        }

    }

    /**
     * These static accessors let the anonymous Runnables read this dialog's fields.
     */
    public static Doc getDoc(PrintPreviewDialog print_preview_dialog) {
        return print_preview_dialog.doc;
    }

    public static PrintRequestAttributeSet getAttributes(PrintPreviewDialog print_preview_dialog) {
        return print_preview_dialog.attributes;
    }

    public static DocPrintJob getDocPrintJob(PrintPreviewDialog print_preview_dialog) {
        return print_preview_dialog.docPrintJob;
    }

    public static PrinterJob getPrinterJob(PrintPreviewDialog print_preview_dialog) {
        return print_preview_dialog.printerJob;
    }

    public static int setPagesPerRow(int j) {
        return (pagesPerRow = j);
    }

    public static void refreshPreview(PrintPreviewDialog pPrintPreviewDialog, boolean flag) {
        pPrintPreviewDialog.rebuildPages(flag);
    }

    public static float setPrintScale(float f) {
        return (printScale = f);
    }

    public static float getPrintScale() {
        return printScale;
    }

    // Zoom entry shown as "<percent>%"
    private static class ZoomLevel {
        private int percent;

        ZoomLevel(int percent) {
            this.percent = percent;
        }

        /**
         * 150 percent gives a scale of 1.5.
         */
        public float getScale() {
            return percent / 100.0F;
        }

        public String toString() {
            return percent + "%";
        }
    }

}
