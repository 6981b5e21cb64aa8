package unnamed;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

/**
 * The settings printed diagram pages are made and drawn with. PageSetupDialog fills them from the
 * user's print settings each time it builds a Book (createBook), before the pages are cut; the
 * pages (DiagramPrintPage) and the print preview read them. They are static, so every print and
 * preview of the program uses the same.
 */
public class PrintConfig {

    /** Diagram mode: the diagram is shrunk to fit on one page (the shipped setting). */
    public static final int MODE_ONE_PAGE = 0;

    /** Diagram mode: the diagram is printed at the scale set, on as many pages as it takes. */
    public static final int MODE_SCALE = 1;

    /** Diagram mode: the diagram is shrunk to fit on a number of pages across and down. */
    public static final int MODE_PAGES = 2;

    /** How a print is asked for: 0 through the PrinterJob's dialogs, 1 through javax.print. */
    private static int choiceMode = 0;

    private static int diagramMode = MODE_ONE_PAGE;

    /** The pages across and down, in MODE_PAGES. */
    private static int pagesX = 1;

    private static int pagesY = 1;

    /** The scale of MODE_SCALE, in percent. */
    private static double scale = 100;

    private static boolean diagramVisibility = false;

    private static boolean printGrid = false;

    private static boolean printFrame = false;

    private static boolean printLogo = false;

    private static ImageHolderImpl logo;

    /** Left, centre and right header texts; {@code &<Diagram>}, {@code &<Date>} and {@code &<Logo>} stand for values. */
    private static String[] headers = {"", "", ""};

    private static String[] footers = {"", "", ""};

    /**
     * Never instantiated: all settings are static and shared by every print and preview.
     */
    private PrintConfig() {
    }

    /**
     * @param mode 0 to print through the PrinterJob's dialogs, 1 through the javax.print service
     *     dialog, which also sets the page (then no page dialog is shown first)
     */
    public static void setChoiceMode(int mode) {
        choiceMode = mode;
    }

    public static int getChoiceMode() {
        return choiceMode;
    }

    /**
     * @param mode MODE_ONE_PAGE, MODE_SCALE or MODE_PAGES; any other value prints as
     *     MODE_ONE_PAGE
     */
    public static void setDiagramMode(int mode) {
        diagramMode = mode;
    }

    public static void setPagesX(int x) {
        pagesX = x;
    }

    public static void setPagesY(int y) {
        pagesY = y;
    }

    /**
     * @param percent the scale of MODE_SCALE, in percent (100 prints at the diagram's size)
     */
    public static void setScale(double percent) {
        scale = percent;
    }

    /**
     * Keeps whether the diagram's grid is shown; a print draws the grid only where the editor
     * shows it (DiagramPrintPage.drawFigures), and the editors take this setting when made.
     */
    public static void setDiagramVisibility(boolean visible) {
        diagramVisibility = visible;
    }

    /**
     * Keeps whether the grid the diagram editor shows is to be printed.
     */
    public static void setPrintGrid(boolean print) {
        printGrid = print;
    }

    public static boolean isPrintGrid() {
        return printGrid;
    }

    /**
     * @param print whether a frame is drawn around the printable area of each page
     */
    public static void setPrintFrame(boolean print) {
        printFrame = print;
    }

    public static boolean isPrintFrame() {
        return printFrame;
    }

    /**
     * @param print whether the logo is drawn where a header or footer holds {@code &<Logo>}
     */
    public static void setPrintLogo(boolean print) {
        printLogo = print;
    }

    public static boolean isPrintLogo() {
        return printLogo;
    }

    public static void setLogo(ImageHolderImpl image) {
        logo = image;
    }

    public static ImageHolderImpl getLogo() {
        return logo;
    }

    /**
     * @param texts the left, centre and right header texts, none null
     */
    public static void setHeaders(String[] texts) {
        // The array is kept as given, not copied, and getHeaders returns that same array, so a
        // later change to it reaches every later print.
        headers = texts;
    }

    public static String[] getHeaders() {
        return headers;
    }

    /**
     * @param texts the left, centre and right footer texts, none null
     */
    public static void setFooters(String[] texts) {
        // As with the headers, the array is kept and returned as given.
        footers = texts;
    }

    public static String[] getFooters() {
        return footers;
    }

    /**
     * Works out the scale a diagram is printed at, as the diagram mode says: in MODE_SCALE the
     * scale set; in MODE_PAGES the largest that fits the diagram on the pages across and down;
     * else the largest that fits it on one page. A diagram is shrunk to fit but never enlarged.
     * Example: a 1000 x 300 diagram on pages whose printable area is 500 x 700 prints at 0.5 to
     * fit one page, and at 1.0 on 2 x 1 pages.
     *
     * @param bounds the box of the diagram's figures, in the diagram's coordinates
     * @param format the page format; its printable (imageable) area takes the diagram
     * @return the number of points on paper a unit of the diagram takes
     */
    public static double getScale(Rectangle2D bounds, PageFormat format) {
        if (diagramMode == MODE_SCALE) {
            // The fit cap below does not apply here, so this may enlarge: 150 gives 1.5. A scale
            // of 0 or less prints at 100 percent.
            return scale > 0 ? scale / 100.0 : 1.0;
        }
        int across = 1;
        int down = 1;
        if (diagramMode == MODE_PAGES) {
            // Page counts under 1 are taken as 1, so a wrong setting can never give a scale of
            // zero or below.
            across = Math.max(pagesX, 1);
            down = Math.max(pagesY, 1);
        }
        // An empty box (0 wide or high) is taken as 1 unit, which keeps the division below from
        // dividing by zero.
        double width = Math.max(bounds.getWidth(), 1.0);
        double height = Math.max(bounds.getHeight(), 1.0);
        // The smaller ratio is the one that fits both ways. Example: a 3000 x 300 diagram on 3 x 1
        // pages of 500 x 700 gives min(1500/3000, 700/300) = 0.5.
        double fit = Math.min(across * format.getImageableWidth() / width,
                down * format.getImageableHeight() / height);
        // A diagram smaller than the pages is printed at its own size, not blown up.
        return Math.min(fit, 1.0);
    }
}
