/*
 * Draws one choice presentation as two child figures, a border shape and a text rectangle, both
 * placed and sized from the presentation. The constructor stores the presentation in the user
 * data, builds the figures, then calls refreshFigures, which copies the depth, recomputes child
 * depths and re-reads location and size. update repeats that refresh on each notification unless
 * the presentation is no longer valid. Every method reads the presentation back through the
 * NodeUserData cast, so the user data must be set before any figure is built.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

public class ChoicePresentationHandler extends ThemeManager {
    private DrawableShape borderFigure;
    private RectangleFigure textFigure;

    public ChoicePresentationHandler(IUPresentation presentation) {
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        initFigures();
        refreshFigures();
    }

    /**
     * @return the border, selected with the figure, which shows the handles
     */
    protected ActionNode getSelectionPart() {
        return borderFigure;
    }

    public void update(Observable obs, Object obj) {
        IChoicePresentation node = (IChoicePresentation) ((NodeUserData) getUserData()).getPresentation();
        // An invalid presentation is skipped, so its figures keep the last geometry drawn.
        if (!node.isValid()) {
            return;
        }
        refreshFigures();
    }

    public void refreshFigures() {
        IChoicePresentation node = (IChoicePresentation) ((NodeUserData) getUserData()).getPresentation();
        setDepth(node.getDepth());
        updateDepths();
        updateGeometry();
        // a figure made while its diagram was hidden (a paste, a drop) is shown once drawn anew
        setVisible(true);
    }

    public void updateDepths() {
        // Children sit just below the handler's own depth, the border two steps and the text one
        // step; depth 10 gives border 8 and text 9.
        int baseDepth = getDepth();
        borderFigure.setDepth(baseDepth - 2);
        textFigure.setDepth(baseDepth - 1);
    }

    // The text figure must exist first: the border figure registers it as a listener
    private void initFigures() {
        createTextFigure();
        createBorderFigure();
        styleFigures();
        setFigureLayers();
    }

    private void createBorderFigure() {
        NodeUserData nodeData = (NodeUserData) getUserData();
        IChoicePresentation pres = (IChoicePresentation) nodeData.getPresentation();
        int depth = pres.getDepth();
        // The null checks let the creation methods run again without adding a second child figure.
        if (borderFigure == null) {
            borderFigure = new DrawableShape();
            borderFigure.setFlags(0 | 1 | 4);
            borderFigure.setUserData(nodeData);
            borderFigure.setDepth(depth - 1);
            borderFigure.setRotation(0.0f);
            borderFigure.setShapeType(2);
            // The border registers itself, this handler and the text figure as listeners, so all
            // three receive its events.
            borderFigure.addListener((PresentationListener) borderFigure);
            borderFigure.addListener((PresentationListener) this);
            borderFigure.addListener((PresentationListener) textFigure);
            addChild(borderFigure, true);
        }
    }

    private void createTextFigure() {
        NodeUserData nodeData = (NodeUserData) getUserData();
        IChoicePresentation pres = (IChoicePresentation) nodeData.getPresentation();
        Pnt2d loc = pres.getLocation();
        int depth = pres.getDepth();
        if (textFigure == null) {
            textFigure = new RectangleFigure(loc.x, loc.y, pres.getWidth(), pres.getHeight());
            textFigure.setUserData(nodeData);
            // Auto-resize is on, yet updateGeometry still overwrites width and height from the
            // presentation on each refresh.
            textFigure.setAutoResize(true);
            textFigure.setDepth(depth - 2);
            textFigure.setAlignment(2);
            addChild(textFigure);
        }
    }

    public void styleFigures() {
        textFigure.setFlags(7);
        textFigure.setLineStyle(1);
        textFigure.setFillMode(2);
        textFigure.setFillColor(colors[1]);
        borderFigure.setLineStyle(2);
    }

    public void setFigureLayers() {
        textFigure.setLayer(2);
        borderFigure.setLayer(1);
    }

    /**
     * Both figures get the same box, the presentation's location and size, so the border frames
     * the text exactly.
     */
    public void updateGeometry() {
        NodeUserData nodeData = (NodeUserData) getUserData();
        IChoicePresentation pres = (IChoicePresentation) nodeData.getPresentation();
        Pnt2d loc = pres.getLocation();
        double w = pres.getWidth();
        double h = pres.getHeight();
        borderFigure.setLocation(loc.x, loc.y);
        borderFigure.setWidth(w);
        borderFigure.setHeight(h);
        textFigure.setLocation(loc.x, loc.y);
        textFigure.setWidth(w);
        textFigure.setHeight(h);
    }

    public boolean hitTest(Rectangle2d r2d) {
        // An empty rectangle counts as a hit whenever the border exists; any other rectangle hits
        // only if it intersects the border, so the text figure plays no part in hit testing.
        if (borderFigure == null) {
            return false;
        }
        if (!r2d.isEmpty() && !borderFigure.intersects(r2d)) {
            return false;
        }
        return true;
    }
}
