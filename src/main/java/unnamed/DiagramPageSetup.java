package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * The page setup of a print of one diagram editor: each Book it builds (createBook) holds one
 * page (DiagramPrintPage) for each piece the diagram is cut into at the page format and print
 * settings of the time, so the preview's page and diagram settings take effect when it builds the
 * Book again.
 */
public class DiagramPageSetup extends PageSetupDialog {

    private final DiagramView view;

    /**
     * @param view the diagram editor to print
     */
    public DiagramPageSetup(DiagramView view) {
        super();
        this.view = view;
    }

    /**
     * Adds the pages of the diagram, cut at the page format createBook has just loaded, row by
     * row from the top left. An editor without its view gives no pages.
     */
    public void prepare() {
        // Only a DiagramView2 cuts the diagram into pages. Any other view, or none before
        // initialize, leaves the book empty.
        if (!(view.getFrame() instanceof DiagramView2)) {
            return;
        }
        // pageFormat is the format createBook loaded just before; each piece becomes one page, in
        // the list's order.
        List pages = ((DiagramView2) view.getFrame()).getPrintPages(pageFormat);
        for (int i = 0; i < pages.size(); i++) {
            addPrintable(new DiagramPrintPage(view, (Rectangle2D) pages.get(i)));
        }
    }
}
