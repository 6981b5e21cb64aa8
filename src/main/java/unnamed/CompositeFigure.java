package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The figure of a state that holds other states (a composite, submachine or subactivity state).
 * A subclass makes and places the body, the name label and what is special to its kind; this
 * base keeps what every such state has under its name: the connector, the line that separates
 * the name row from the actions the state lists, shown only while it lists some.
 *
 * A figure of this kind is made hidden; it shows itself the first time its name label is brought
 * up to date (updateNameLabel), that is once its parts are laid out, and from then on follows the
 * visibility of its presentation.
 */
public abstract class CompositeFigure extends EdgeFigureBase {

    /** The line under the name row, or null before createConnectors. */
    private SeparatorLine connector;

    /** How far the connector stays inside the sides of the state. */
    private int sideMargin = 0;

    /** How far the connector lies under the name label. */
    private int nameMargin = 0;

    /**
     * Makes the connector once. It is hidden until updateNameLabel finds actions to separate.
     */
    public void createConnectors() {
        // The connector is made only once; later calls keep the same connector and its children.
        if (connector == null) {
            connector = new SeparatorLine(new Pnt2d[] {new Pnt2d(), new Pnt2d()});
            connector.setSelectable(false);
            connector.setEditable(false);
            // It stays hidden until placeConnector finds actions, so a state without actions shows
            // no line.
            connector.setVisible(false);
            addChild(connector);
        }
    }

    /**
     * @param depth the depth of the parts this base keeps (the connector); the subclass's own
     *     parts keep theirs
     */
    public void setComponentDepth(int depth) {
        if (connector != null) {
            connector.setDepth(depth);
        }
    }

    /**
     * Sets where the connector lies and puts it there at once.
     *
     * @param side how far the connector stays inside each side of the state
     * @param name how far the connector lies under the name label
     */
    public void setMargins(int side, int name) {
        sideMargin = side;
        nameMargin = name;
        // The connector is placed at once, so new margins show without waiting for
        // updateNameLabel.
        placeConnector();
    }

    /**
     * Brings the name label in line with the laid-out figure: the label shows the element of the
     * figure (so a hit on it or an edit in it reaches the state), the connector is put under it,
     * and the figure and its label are shown while the presentation is visible.
     */
    public void updateNameLabel() {
        // The label carries the figure's user data, so a hit on the name or an edit in it reaches
        // the state.
        nameLabel.setUserData(getUserData());
        placeConnector();
        // The figure is visible by default when the presentation is not a label presentation, or
        // there is none.
        boolean visible = true;
        IUPresentation presentation = getPresentation();
        if (presentation instanceof ILabelPresentation) {
            visible = ((ILabelPresentation) presentation).getVisibility();
        }
        nameLabel.setVisible(visible);
        // This is what first shows a figure made hidden.
        setVisible(visible);
    }

    /*
     * Puts the connector across the state just under the name label, and shows it only while
     * the state lists actions under its name.
     */
    private void placeConnector() {
        IUPresentation presentation = getPresentation();
        // Until the connector, the name label and a label presentation all exist, nothing moves;
        // the margins are kept for the next call.
        if (connector == null || nameLabel == null || !(presentation instanceof ILabelPresentation)) {
            return;
        }
        ILabelPresentation state = (ILabelPresentation) presentation;
        Pnt2d location = state.getLocation();
        // For example, a label at y 10 with height 20 and a name margin of 4 puts the line at y
        // 34.
        double y = nameLabel.getY() + nameLabel.getHeight() + nameMargin;
        // With x 100, width 200 and side margin 5, the line runs from x 105 to x 295.
        connector.setPoints(new Pnt2d[] {
            new Pnt2d(location.x + sideMargin, y),
            new Pnt2d(location.x + state.getWidth() - sideMargin, y)});
        // The line is hidden for a state with no actions and for any presentation that is not a
        // composite state's.
        connector.setVisible(presentation instanceof ICompositeStatePresentation
            && ((ICompositeStatePresentation) presentation).getNumOfAction() > 0);
    }

    /*
     * The presentation the figure shows, from its user data; null while it has none.
     */
    private IUPresentation getPresentation() {
        Object data = getUserData();
        // Any other user data, or none, gives no presentation.
        if (data instanceof NodeUserData) {
            return ((NodeUserData) data).getPresentation();
        }
        return null;
    }
}
