/*
 * Lays out a component figure: the name area starts past the tab width, and two unselectable tabs,
 * made on the first layout, are placed on the box's left edge and colored from the body on every
 * layout.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a component: a box with two small tabs on its left side.
 */
public class ComponentElement extends RectElementBase {

    private DrawableShape upperTab;

    private DrawableShape lowerTab;

    public ComponentElement(IRectPresentation presentation) {
        super(presentation);
    }

    /**
     * The name lies right of the tabs.
     */
    protected Rectangle2d getTextBounds(Rectangle2d r) {
        // Shifts the text right by the tab width and clamps the width at zero, so a box narrower
        // than the tabs gives an empty area, not a negative one.
        return new Rectangle2d(r.x + ComponentPresentation.TAB_WIDTH, r.y,
            Math.max(0.0, r.width - ComponentPresentation.TAB_WIDTH), r.height);
    }

    protected void layoutParts(Rectangle2d r) {
        if (upperTab == null) {
            upperTab = new DrawableShape();
            lowerTab = new DrawableShape();
            upperTab.setSelectable(false);
            lowerTab.setSelectable(false);
            addChild(upperTab, true);
            addChild(lowerTab, true);
        }
        DrawableShape[] tabs = {upperTab, lowerTab};
        for (int i = 0; i < tabs.length; i++) {
            // Each 12 by 8 tab straddles the left edge (from x - 6) at a third and two thirds of
            // the height; for a height of 60 the tops are at y + 15 and y + 35.
            tabs[i].setBounds(r.x - 6.0, r.y + r.height * (i + 1) / 3.0 - 5.0, 12.0, 8.0);
            tabs[i].setFilled(body.isFilled());
            tabs[i].setFillColor(new ColorTheme(body.fillColor != null ? body.fillColor
                : java.awt.Color.WHITE));
            tabs[i].setDepth(getDepth() - 2);
            // The tabs are outlined in the body's line color.
            ColorSpec line = StyleUtil.getLineColorValue(presentation);
            if (line != null) {
                tabs[i].setLineColor(line);
            }
        }
    }
}
