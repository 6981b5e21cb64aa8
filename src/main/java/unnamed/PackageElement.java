package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;

/**
 * The figure of a package: a folder, a tab on the top left over a body. The name is written in
 * the tab, or in the body when the presentation puts it there.
 */
public class PackageElement extends RectElementBase {

    /** Height of the tab. */
    protected static final double TAB_HEIGHT = 15.0;

    private DrawableShape tab;

    public PackageElement(IPackagePresentation presentation) {
        super(presentation);
    }

    /*
     * The tab is a third of the width, at least wide enough for the name when it is in it.
     */
    private double getTabWidth(Rectangle2d r) {
        double w = r.width / 3.0;
        if (!isNameInBody()) {
            // A width of 90 gives a tab 30 wide; a name 40 wide widens it to 50, which is the name
            // plus 10.
            w = Math.max(w, TextMetrics.stringWidth(nameLabel.getFont(), getText()) + 10.0);
        }
        // The tab is never wider than the whole figure.
        return Math.min(w, r.width);
    }

    private boolean isNameInBody() {
        return ((IPackagePresentation) presentation).isWithinBodyName();
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        if (isNameInBody()) {
            // A name in the body gets a band under the tab that is at most 20 high and never
            // negative.
            return new Rectangle2d(r.x, r.y + TAB_HEIGHT, r.width,
                Math.min(20.0, Math.max(0.0, r.height - TAB_HEIGHT)));
        }
        return new Rectangle2d(r.x, r.y, getTabWidth(r), TAB_HEIGHT);
    }

    /**
     * The body starts under the tab.
     */
    protected void layoutParts(Rectangle2d r) {
        if (tab == null) {
            tab = new DrawableShape();
            tab.setSelectable(false);
            // The tab is made once, on the first layout, and is not selectable on its own.
            addChild(tab, true);
        }
        tab.setBounds(r.x, r.y, getTabWidth(r), TAB_HEIGHT);
        ColorSpec fill = StyleUtil.getFillColorValue(presentation);
        // The fill is set only when the style gives one; otherwise the tab keeps its own.
        if (fill != null) {
            tab.setFillColor(fill);
        }
        // The tab is outlined in the body's line color.
        ColorSpec line = StyleUtil.getLineColorValue(presentation);
        if (line != null) {
            tab.setLineColor(line);
        }
        tab.setFilled(body.isFilled());
        tab.setDepth(getDepth() - 1);
        // The body starts TAB_HEIGHT below the top. A figure shorter than the tab gets a body of
        // zero height.
        body.setBounds(r.x, r.y + TAB_HEIGHT, r.width, Math.max(0.0, r.height - TAB_HEIGHT));
    }
}
