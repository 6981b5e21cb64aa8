package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The icon of an actor: a stick figure with a round head, arms and two legs, twice as high as
 * it is wide.
 */
public class ActorFigure extends RectFigureBase {

    private final IRectPresentation presentation;

    private final DrawableShape head;

    private final SeparatorLine body;

    private final SeparatorLine arms;

    private final SeparatorLine legs;

    public ActorFigure(IRectPresentation presentation) {
        this.presentation = presentation;
        head = new DrawableShape();
        head.setShapeType(1);
        body = new SeparatorLine();
        arms = new SeparatorLine();
        legs = new SeparatorLine();
        ActionNode[] parts = {head, body, arms, legs};
        for (int i = 0; i < parts.length; i++) {
            addChild(parts[i], true);
            addListener(parts[i]);
        }
    }

    /**
     * The head takes the top quarter; the arms cross the body a third of the way down; the legs
     * go from the body's end to the bottom corners.
     */
    public void refresh() {
        Rectangle2d r = getIconRect(presentation, 0.5);
        double cx = r.x + r.width / 2.0;
        double headSize = Math.min(r.width, r.height / 4.0);
        head.setBounds(cx - headSize / 2.0, r.y, headSize, headSize);
        double neck = r.y + headSize;
        double hip = r.y + r.height * 0.65;
        body.setPoints(new Pnt2d[] {new Pnt2d(cx, neck), new Pnt2d(cx, hip)});
        double armY = neck + (hip - neck) / 3.0;
        arms.setPoints(new Pnt2d[] {new Pnt2d(r.x, armY), new Pnt2d(r.x + r.width, armY)});
        legs.setPoints(new Pnt2d[] {new Pnt2d(r.x, r.y + r.height), new Pnt2d(cx, hip),
            new Pnt2d(r.x + r.width, r.y + r.height)});
    }
}
