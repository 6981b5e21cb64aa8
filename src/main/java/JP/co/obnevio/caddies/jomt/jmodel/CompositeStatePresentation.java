package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrawableShape;

/**
 * The presentation of a composite state: its name, the rows of its actions under it, and below
 * them its body, which holds the presentations of the vertices in the state. The box grows to
 * hold them.
 */
public class CompositeStatePresentation extends StatePresentation
        implements ICompositeStatePresentation {

    public static final long serialVersionUID = -5472239911304583615L;

    /**
     * @return the composite state shown
     */
    public UCompositeState getCompositeState() {
        // Throws ClassCastException if the model is not a composite state.
        return (UCompositeState) getModel();
    }

    public boolean isValidModel(UModelElement model) {
        return model instanceof UCompositeState && super.isValidModel(model);
    }

    /**
     * @return where a vertex put into the state without a place of its own goes: the top left
     *     corner of the body
     */
    public Pnt2d getDefaultLocation() {
        DrawableShape body = getInternalBodyBlockRect();
        return new Pnt2d(body.getX(), body.getY());
    }

    /**
     * @return the body: the box below the name and the action rows
     */
    public DrawableShape getInternalBodyBlockRect() {
        // The head is the name row plus one row per action: with a label height of 16 and two
        // actions it is 48. A box shorter than its head has a body of height 0.
        double head = getDefaultLabelHeight() * (1 + getNumOfAction());
        return new DrawableShape(location.x, location.y + head, width,
                Math.max(0.0, height - head));
    }

    /**
     * @return the box grown to its minimum size and to hold the presentations of the vertices in
     *     the state, with a margin inside the body
     */
    public DrawableShape getResizeRect() {
        // The insets put the body below the head, so a vertex over the name or the action rows
        // grows the box upward.
        return new DrawableShape(SubElementList.getHoldingRect(this, getSubvertexPresentations(),
                getBodyInsets()));
    }

    /*
     * How far the body lies inside the box's edges (left, top, right and bottom): below the name
     * and the action rows.
     */
    private double[] getBodyInsets() {
        // Must give the same head height as getInternalBodyBlockRect, or the body and the grown
        // box disagree.
        return new double[] {0.0, getDefaultLabelHeight() * (1 + getNumOfAction()), 0.0, 0.0};
    }

    /**
     * @return wide enough for the name, the action rows and the vertices in the state, and never
     *     narrower than the box: the box grows to hold them, keeping a larger size it was given
     */
    public double getDefaultWidth() {
        // Never narrower than the box's least width, even when the resize rectangle is smaller.
        return Math.max(getMinResizeRightWidth(), getResizeWidth());
    }

    /**
     * @return high enough for the name and the vertices in the state, and never lower than the
     *     box
     */
    public double getDefaultHeight() {
        // Never lower than the box's least height, even when the resize rectangle is smaller.
        return Math.max(getMinResizeDownHeight(), getResizeHeight());
    }

    /**
     * @return the least width the right handle leaves: wide enough for the name, the action rows
     *     and the vertices in the state (the body reaches the right and lower edges: no insets)
     */
    public double getMinResizeRightWidth() {
        return Math.max(getHeadWidth(),
            SubElementList.getHoldingSize(this, getSubvertexPresentations(), new double[4])[0]);
    }

    /**
     * @return the least width the left handle leaves, the right edge staying: wide enough for
     *     the name, the action rows and the vertices in the state
     */
    public double getMinResizeLeftWidth() {
        return Math.max(getHeadWidth(), SubElementList.getLeftUpHoldingSize(this,
            getSubvertexPresentations(), getBodyInsets())[0]);
    }

    /*
     * Wide enough for the name and the action rows; a submachine state's own default width,
     * which holds its name, its include line and its stub states.
     */
    private double getHeadWidth() {
        if (this instanceof ISubmachineStatePresentation) {
            return getDefaultWidth();
        }
        // The widest action row plus four label margins, or the width the name needs, whichever is
        // greater.
        return Math.max(super.getDefaultWidth(), getActionMaxWidth() + 4 * LABEL_MARGIN);
    }

    /*
     * High enough for the name; a submachine state's own default height.
     */
    private double getHeadHeight() {
        return this instanceof ISubmachineStatePresentation ? getDefaultHeight()
            : super.getDefaultHeight();
    }

    /**
     * @return the least height the lower handle leaves: high enough for the name and the
     *     vertices in the state
     */
    public double getMinResizeDownHeight() {
        return Math.max(getHeadHeight(),
            SubElementList.getHoldingSize(this, getSubvertexPresentations(), new double[4])[1]);
    }

    /**
     * @return the least height the upper handle leaves, the bottom staying: high enough for the
     *     name, and for the vertices in the state below the name and the action rows
     */
    public double getMinResizeUpHeight() {
        return Math.max(getHeadHeight(), SubElementList.getLeftUpHoldingSize(this,
            getSubvertexPresentations(), getBodyInsets())[1]);
    }

    /**
     * @return the width from the box's left edge to the right edge of its resize rectangle: the
     *     box keeps its place when resized, so a vertex near its left edge widens it only once
     */
    public double getResizeWidth() {
        DrawableShape rect = getResizeRect();
        // With the box at x 100 and a resize rectangle at x 90 that is 200 wide, this gives 190.
        return rect.getX() + rect.getWidth() - location.x;
    }

    /**
     * @return the height from the box's top to the bottom of its resize rectangle
     */
    public double getResizeHeight() {
        DrawableShape rect = getResizeRect();
        // With the box at y 50 and a resize rectangle at y 30 that is 120 high, this gives 100.
        return rect.getY() + rect.getHeight() - location.y;
    }

    /**
     * Grows the box to hold its name and the vertices in the state: a vertex over the name or
     * the action rows raises the top edge, the lower edge staying.
     */
    public void resize() {
        if (doAutoResize && !suppressResize) {
            // The top is moved before super.resize(), so the size is computed from the new top.
            // Nothing moves while auto-resize is off or resizing is suppressed.
            setLocation(new Pnt2d(location.x, getResizeRect().getY()));
        }
        super.resize();
    }

    public List getAllActionInfos() {
        return StateActions.getAllActionInfos(this);
    }

    public int getNumOfAction() {
        // Each action adds a label row to the head, and so to the body's top inset.
        return getAllActionInfos().size();
    }

    public double getActionMaxWidth() {
        return StateActions.getActionMaxWidth(this);
    }

    /**
     * Moves the box and the presentations of the vertices in the state by the vector.
     */
    public void move(Vec2d vec) {
        super.move(vec);
        // The list is built anew from the model on each call, so it holds only the vertices in the
        // state now.
        List inside = getSubvertexPresentations();
        for (int i = 0; i < inside.size(); i++) {
            ((IJomtPresentation) inside.get(i)).move(vec);
        }
    }

    /**
     * Sets the depth of the box alone, leaving the vertices in it as they are.
     */
    public void setDepthDirectly(int depth) {
        // Goes straight to the superclass, so the transitions keep their depths.
        super.setDepth(depth);
    }

    /**
     * Sets the depth of the box and draws the transitions of the state just over it.
     */
    public void setDepth(int depth) {
        super.setDepth(depth);
        // Guards the cast: a box without a vertex model sets no transition depths.
        if (getModel() instanceof UStateVertex) {
            setTransitionDepth((UStateVertex) getModel());
        }
    }

    /**
     * Draws the transitions that leave or enter a vertex over this box: their presentations on
     * this diagram take a depth one less than the box's.
     *
     * @param stateVertex the vertex
     */
    public void setTransitionDepth(UStateVertex stateVertex) {
        // Copied into a new list so that adding the incomings leaves the model's list of outgoings
        // unchanged. A self-transition appears twice and is given the same depth twice.
        List transitions = new ArrayList(stateVertex.getOutgoings());
        transitions.addAll(stateVertex.getIncomings());
        for (int i = 0; i < transitions.size(); i++) {
            List presentations = ((UTransition) transitions.get(i)).getPresentations();
            for (int j = 0; j < presentations.size(); j++) {
                IJomtPresentation line = (IJomtPresentation) presentations.get(j);
                // Only the lines on this diagram are set; presentations of the same transition on
                // other diagrams keep their depths.
                if (line.getDiagram() == getDiagram()) {
                    line.setDepth(getDepth() - 1);
                }
            }
        }
    }

    /**
     * Gives the relations attached to this box and to the presentations of the vertices in the
     * state the depth given; a relation already in the list is left as it is, and each one set
     * is added to the list.
     */
    public void setIncomingsAndOutgoingsDepth(int depth, List visitedStateVertex) {
        List owners = getSubvertexPresentations();
        // The box goes first. The list is freshly built, so adding to it changes nothing in the
        // model.
        owners.add(0, this);
        SubElementList.setRelationsDepth(owners, depth, visitedStateVertex);
    }

    /*
     * The presentations on this diagram of the vertices directly in the state.
     */
    private List getSubvertexPresentations() {
        List result = new ArrayList();
        // A box without a composite state holds no vertices, so its sizes come from the head
        // alone.
        if (!(getModel() instanceof UCompositeState)) {
            return result;
        }
        List subvertices = getCompositeState().getSubvertexes();
        for (int i = 0; i < subvertices.size(); i++) {
            List presentations = ((UModelElement) subvertices.get(i)).getPresentations();
            for (int j = 0; j < presentations.size(); j++) {
                // Presentations of the vertex on other diagrams are skipped.
                if (((IJomtPresentation) presentations.get(j)).getDiagram() == getDiagram()) {
                    result.add(presentations.get(j));
                }
            }
        }
        return result;
    }
}
