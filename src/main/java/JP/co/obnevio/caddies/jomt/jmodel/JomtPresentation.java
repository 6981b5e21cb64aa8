package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * Base of the presentations of this editor: adds the location, the depth, the container, the
 * composite parent and the notation to the common presentation.
 */
public abstract class JomtPresentation extends UPresentation implements IJomtPresentation {

    public static final long serialVersionUID = -1867204339164127012L;

    /** Location on the diagram; the top left corner for shapes. */
    public Pnt2d location = new Pnt2d();

    /** Drawing order; a smaller depth is drawn over a larger one. */
    public int depth = 0;

    /** The presentation this one is placed in, or null. */
    public IRectPresentation container;

    /** The presentation that owns this one as a part, or null. */
    public IJomtPresentation compositeParent;

    /** 0 for the plain notation, 1 for the icon notation. */
    public int notationType = 0;

    /** Whether the stereotypes of the model are shown. */
    public boolean stereotypeVisibility = true;

    /** Whether the constraints of the model are shown. */
    public boolean constraintVisibility = true;

    /**
     * How far the presentation was moved by hand (move) in all: a part its owner places, as the
     * guard of an operand, keeps this offset from the place its owner computes.
     */
    public Vec2d localMovement = new Vec2d();

    /**
     * Set for a moment while several changes are made, so resizing waits until the last one.
     * It is not part of the saved state.
     */
    public transient boolean suppressResize = false;

    public JomtPresentation() {
        super();
    }

    /**
     * A copy, so callers may change the result freely.
     */
    public Pnt2d getLocation() {
        return new Pnt2d(location);
    }

    public void setLocation(Pnt2d location) {
        // A copy is kept, so later changes to the caller's point do not move this presentation.
        setChanged();
        this.location = new Pnt2d(location);
    }

    public void move(Vec2d vec) {
        // Also adds the vector to localMovement: moves by (5, 0) then (0, 3) leave it at (5, 3).
        setChanged();
        location.add(vec);
        localMovement.set(localMovement.x + vec.x, localMovement.y + vec.y);
    }

    /**
     * @return how far the presentation was moved by hand in all (a copy)
     */
    public Vec2d getLocalMovement() {
        return new Vec2d(localMovement);
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        setChanged();
        this.depth = depth;
    }

    /**
     * Puts a presentation in a server slot, in place of the one there: the old one no longer has
     * this presentation as a client, the new one has. Empty slots before it hold null.
     *
     * @param index the slot
     * @param server the presentation, or null to empty the slot
     */
    protected void setServer(int index, IUPresentation server) {
        setChanged();
        // Pads with null so the slot exists: slot 2 on an empty list gives [null, null, server].
        while (servers.size() <= index) {
            servers.add(null);
        }
        IUPresentation old = (IUPresentation) servers.get(index);
        // Already in place: the client links stay as they are, though setChanged has already run.
        if (old == server) {
            return;
        }
        servers.set(index, server);
        // The old server may fill another slot as well; it keeps this client while any slot still
        // holds it.
        if (old != null && !servers.contains(old)) {
            old.removeClient(this);
        }
        // Checked first, so this call does not add the client a second time.
        if (server != null && !server.getClients().contains(this)) {
            server.addClient(this);
        }
    }

    /**
     * @param i the index of a stereotype of the model
     * @return its name in guillemets («name»), or "" when the model has no stereotype there
     */
    public String getStereotypeString(int i) {
        // Without a model, or with the index out of range, this gives "" instead of throwing.
        if (model == null || i < 0 || i >= model.getStereotypes().size()) {
            return "";
        }
        return "\u00ab" + ((UStereotype) model.getStereotypes().get(i)).getNameString() + "\u00bb";
    }

    /**
     * @param i the index of a constraint of the model
     * @return its text, or "" when the model has no constraint there
     */
    public String getConstraintString(int i) {
        if (model == null || i < 0 || i >= model.getConstraints().size()) {
            return "";
        }
        String text = ((UConstraint) model.getConstraints().get(i)).getNameString();
        // A constraint without a name gives "", so getConstraintStringWithBracket shows "{}".
        return text == null ? "" : text;
    }

    /**
     * @param i the index of a constraint of the model
     * @return its text in braces ({text})
     */
    public String getConstraintStringWithBracket(int i) {
        return "{" + getConstraintString(i) + "}";
    }

    public IRectPresentation getContainer() {
        return container;
    }

    public void setContainer(IRectPresentation container) {
        setChanged();
        this.container = container;
    }

    /**
     * Tells whether the presentation may be placed inside another one, as its container: by
     * default inside a package (which owns what is drawn in it) other than itself. Kinds that
     * sit in other containers say so.
     *
     * @param parent the presentation that would contain this one
     * @return true when this one may be placed in it
     */
    public boolean isLegalParent(IJomtPresentation parent) {
        return parent instanceof IPackagePresentation && parent != this;
    }

    public IJomtPresentation getCompositeParent() {
        return compositeParent;
    }

    public void setCompositeParent(IJomtPresentation parent) {
        setChanged();
        this.compositeParent = parent;
    }

    /**
     * @return the name of the model's first stereotype, or null when it has none
     */
    public String getStereotypeString() {
        // Unlike getStereotypeString(int), this gives null, not "", without a stereotype, and adds
        // no guillemets.
        if (model == null || model.getStereotypes().isEmpty()) {
            return null;
        }
        return ((UStereotype) model.getStereotypes().get(0)).getNameString();
    }

    /**
     * @return whether the stereotypes of the model are shown
     */
    public boolean getStereotypeVisibility() {
        return stereotypeVisibility;
    }

    public void setStereotypeVisibility(boolean isVisible) {
        setChanged();
        stereotypeVisibility = isVisible;
    }

    /**
     * @return whether the constraints of the model are shown
     */
    public boolean getConstraintVisibility() {
        return constraintVisibility;
    }

    public void setConstraintVisibility(boolean isVisible) {
        setChanged();
        constraintVisibility = isVisible;
    }

    public int getNotationType() {
        return notationType;
    }

    public void setNotationType(int type) {
        setChanged();
        this.notationType = type;
    }

    /**
     * A presentation is valid while its model may be shown by it.
     */
    public boolean isValid() {
        return isValidModel(model);
    }

    /**
     * Tells whether this presentation may show the element. Without an element (free shapes)
     * that is so; with one, the element must list this presentation among its presentations.
     * Kinds that show only some elements narrow this down.
     *
     * @param umodel the element
     * @return true when the element may be shown here
     */
    public boolean isValidModel(UModelElement umodel) {
        // Free shapes pass here; kinds that narrow the check, like IncludePresentation, test the
        // element's kind first, so null fails there.
        if (umodel == null) {
            return true;
        }
        // The element must list this presentation; holding it as the model is not enough.
        return umodel.getPresentations().contains(this);
    }

    /**
     * Copies the location, the depth and the notation as well as the look.
     */
    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        // From a presentation of another kind only the common look is copied.
        if (!(p instanceof JomtPresentation)) {
            return;
        }
        JomtPresentation other = (JomtPresentation) p;
        // Fresh objects, so the two presentations share no point or vector.
        location = new Pnt2d(other.location);
        depth = other.depth;
        notationType = other.notationType;
        constraintVisibility = other.constraintVisibility;
        localMovement = new Vec2d(other.localMovement);
    }

    public boolean attributesEqual(UPresentation p) {
        if (!(p instanceof JomtPresentation)) {
            return false;
        }
        JomtPresentation other = (JomtPresentation) p;
        return location.equals(other.location) && depth == other.depth
            && notationType == other.notationType
            && constraintVisibility == other.constraintVisibility && super.attributesEqual(p);
    }

    /**
     * The copy has its own location object.
     */
    public Object clone() {
        JomtPresentation c = (JomtPresentation) super.clone();
        // The copy gets its own point and vector, so moving one presentation leaves the other in
        // place.
        c.location = new Pnt2d(location);
        c.localMovement = new Vec2d(localMovement);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // Copies go into the table, so later moves do not change the stored state.
        h.put("jp_location", new Pnt2d(location));
        h.put("jp_depth", Integer.valueOf(depth));
        // Hashtable rejects null values, so a null container or parent goes in through nullable
        // and comes back through unmark.
        h.put("jp_container", nullable(container));
        h.put("jp_compositeParent", nullable(compositeParent));
        h.put("jp_notationType", Integer.valueOf(notationType));
        h.put("jp_constraintVisibility", Boolean.valueOf(constraintVisibility));
        h.put("jp_stereotypeVisibility", Boolean.valueOf(stereotypeVisibility));
        h.put("jp_localMovement", new Vec2d(localMovement));
    }

    public void restoreState(Hashtable h) {
        // Marked changed on every restore, even when no key is present.
        setChanged();
        Object o;
        if ((o = h.get("jp_location")) != null) {
            location = new Pnt2d((Pnt2d) o);
        }
        if ((o = h.get("jp_depth")) != null) {
            depth = ((Integer) o).intValue();
        }
        // Tested with containsKey, so a stored null container is restored as null rather than
        // skipped.
        if (h.containsKey("jp_container")) {
            container = (IRectPresentation) unmark(h.get("jp_container"));
        }
        if (h.containsKey("jp_compositeParent")) {
            compositeParent = (IJomtPresentation) unmark(h.get("jp_compositeParent"));
        }
        if ((o = h.get("jp_notationType")) != null) {
            notationType = ((Integer) o).intValue();
        }
        if ((o = h.get("jp_constraintVisibility")) != null) {
            constraintVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("jp_stereotypeVisibility")) != null) {
            stereotypeVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("jp_localMovement")) != null) {
            localMovement = new Vec2d((Vec2d) o);
        }
        // The base state is restored after these fields, the reverse of the order in storeState.
        super.restoreState(h);
    }

    /*
     * A file without a location gives the origin.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // suppressResize is transient, so a read presentation starts with it false.
        in.defaultReadObject();
        if (location == null) {
            location = new Pnt2d();
        }
        // Likewise a stream without the movement gives a zero vector, so move and getLocalMovement
        // have one to work on.
        if (localMovement == null) {
            localMovement = new Vec2d();
        }
    }

    public void unsetModel() {
        setModel(null);
    }
}
