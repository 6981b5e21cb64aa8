package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;

/**
 * The figure of an interaction use: a frame with a tab marked "ref" at its top left and the name
 * of the interaction used in the middle.
 */
public class InteractionUseElement extends RectElementBase {

    private SeparatorLine tab;

    private ActionLabel ref;

    public InteractionUseElement(IInteractionUsePresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        // The tab and the "ref" label are made on the first layout only; later layouts just move
        // them to the new bounds.
        if (tab == null) {
            tab = addLinePart();
            ref = AppContext.figureFactory.createLabel((NodeUserData) getUserData());
            ref.setText("ref");
            ref.setEditable(false);
            ref.setSelectable(false);
            addChild(ref);
        }
        // The tab's outline: from 15 below the top left, 25 across, a 5-by-5 cut corner up to 10
        // below the top, then straight up to the top at 30.
        placeLine(tab, new double[] {r.x, r.y + 15.0, r.x + 25.0, r.y + 15.0, r.x + 30.0,
            r.y + 10.0, r.x + 30.0, r.y});
        // Fits the label inside the tab: 28 wide from x + 2 and 15 high, the tab's height.
        ref.setBounds(r.x + 2.0, r.y, 28.0, 15.0);
        ref.setDepth(getDepth() - 2);
    }
}
