package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The icon of an information or a process: a sheet with its top right corner folded down.
 */
public class InformationFigure extends RectFigureBase {

    private final IRectPresentation presentation;

    private final SeparatorLine sheet;

    private final SeparatorLine fold;

    public InformationFigure(IRectPresentation presentation) {
        this.presentation = presentation;
        sheet = new SeparatorLine();
        fold = new SeparatorLine();
        addChild(sheet, true);
        addListener(sheet);
        addChild(fold, true);
        addListener(fold);
    }

    /**
     * The fold is a quarter of the sheet's width.
     */
    public void refresh() {
        Rectangle2d r = getIconRect(presentation, 0.8);
        // The fold size comes from the width alone and is used both ways, so the cut is at 45
        // degrees whatever the height. For a sheet 40 wide the fold is 10.
        double f = r.width / 4.0;
        double right = r.x + r.width;
        double bottom = r.y + r.height;
        // The outline repeats its first point at the end so that it closes.
        sheet.setPoints(new Pnt2d[] {new Pnt2d(r.x, r.y), new Pnt2d(right - f, r.y),
            new Pnt2d(right, r.y + f), new Pnt2d(right, bottom), new Pnt2d(r.x, bottom),
            new Pnt2d(r.x, r.y)});
        // The fold runs down from where the top edge stops, then right to where the right edge
        // starts.
        fold.setPoints(new Pnt2d[] {new Pnt2d(right - f, r.y), new Pnt2d(right - f, r.y + f),
            new Pnt2d(right, r.y + f)});
    }
}
