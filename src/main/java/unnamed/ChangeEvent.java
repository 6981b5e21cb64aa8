package unnamed;

import java.util.EventObject;

/**
 * Tells the listeners of a figure node that the node changed. A node that was moved gives the
 * distance it moved by, so that the nodes hanging on it (a label on its box, for example) can
 * follow; a change of size or look gives a distance of 0.
 */
public class ChangeEvent extends EventObject {

    public static final long serialVersionUID = 1L;

    private final double dx;

    private final double dy;

    /**
     * @param source the node that changed
     * @param dx how far it moved to the right
     * @param dy how far it moved down
     */
    public ChangeEvent(ActionNode source, double dx, double dy) {
        super(source);
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * @return the node that changed
     */
    public ActionNode getNode() {
        // The cast holds because the constructor takes only an ActionNode as source.
        return (ActionNode) getSource();
    }

    public double getDx() {
        return dx;
    }

    public double getDy() {
        return dy;
    }

    /**
     * @return true when the node moved (and did not only change its size or look)
     */
    public boolean isMove() {
        // Compares exactly, so any distance other than 0, however small, counts as a move. A
        // resize or a change of look reported with 0, 0 does not.
        return dx != 0.0 || dy != 0.0;
    }
}
