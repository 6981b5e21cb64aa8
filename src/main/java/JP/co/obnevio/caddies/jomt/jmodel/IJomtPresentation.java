package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A presentation placed on a diagram: it has a location, a depth (drawing order), an optional
 * container it sits in, and an optional composite parent that owns it (a name label belongs to
 * its path, for example).
 */
public interface IJomtPresentation extends IUPresentation {

    /**
     * @return a copy of the location (the top left corner for shapes)
     */
    public Pnt2d getLocation();

    /**
     * Sets the location outright; unlike move, it adds nothing to the local movement.
     */
    public void setLocation(Pnt2d location);

    /**
     * Moves the presentation by a vector.
     */
    public void move(Vec2d vec);

    /**
     * @return how far the presentation was moved by hand (move) in all
     */
    public Vec2d getLocalMovement();

    /**
     * Drawing order: a smaller depth is drawn over a larger one.
     */
    public int getDepth();

    public void setDepth(int depth);

    /**
     * @return the presentation this one is placed in (a package, a composite state ...), or null
     */
    public IRectPresentation getContainer();

    /**
     * The container is where the presentation is placed, not its owner; a part's owner is its
     * composite parent.
     */
    public void setContainer(IRectPresentation container);

    /**
     * @return the presentation that owns this one as a part, or null
     */
    public IJomtPresentation getCompositeParent();

    /**
     * Set for parts such as a path's name label, which belong to the presentation that owns them.
     */
    public void setCompositeParent(IJomtPresentation parent);

    /**
     * @return the smallest rectangle that holds everything drawn for this presentation
     */
    public Rectangle2d getBoundsRect();

    /**
     * @return true while the presentation shows an element it may show
     */
    public boolean isValid();

    /**
     * The notation: 0 is the plain (box) notation, 1 the icon notation.
     */
    public int getNotationType();

    /**
     * 0 for the plain notation, 1 for the icon notation.
     */
    public void setNotationType(int type);

    /**
     * @return the name of the stereotype the presentation shows its element with, or null
     */
    public String getStereotypeString();

    /**
     * @return whether the stereotypes of the model are shown
     */
    public boolean getStereotypeVisibility();

    /**
     * @param isVisible whether the stereotypes of the model are shown
     */
    public void setStereotypeVisibility(boolean isVisible);

    /**
     * @return whether the constraints of the model are shown
     */
    public boolean getConstraintVisibility();

    /**
     * @param isVisible whether the constraints of the model are shown
     */
    public void setConstraintVisibility(boolean isVisible);

    /**
     * Public here, so presentations can be copied through the interface.
     */
    public Object clone();

    /**
     * Detaches the presentation from its model element, which stops being observed by it.
     */
    public void unsetModel();
}
