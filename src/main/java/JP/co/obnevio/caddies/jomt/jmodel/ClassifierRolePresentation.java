package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

/**
 * A classifier role on a sequence diagram: the object box with its lifeline hanging from the
 * middle of its bottom. The activations lie on the lifeline (they are its clients), and a
 * termination ends it where a destroy message reaches it.
 */
public class ClassifierRolePresentation extends ObjectPresentation
        implements IClassifierRolePresentation {

    public static final long serialVersionUID = -2216845081479934217L;

    /** The length of the lifeline of a new object. */
    public static final double DEFAULT_LIFELINE_LENGTH = 300.0;

    /** The space left on the lifeline under the lowest thing on it. */
    public static final double LIFELINE_MARGIN = 10.0;

    public double lifelineLength = DEFAULT_LIFELINE_LENGTH;

    public ClassifierRolePresentation() {
        super();
    }

    /**
     * The model changed (the role renamed): a valid lifeline whose size follows its label is
     * sized again, then its figures hear of it.
     */
    public void update(Observable o, Object arg) {
        if (isValid() && getAutoResize()) {
            // Sized before super.update, so the figures hear of the new size.
            resize();
        }
        super.update(o, arg);
    }

    /**
     * A box already drawn keeps its middle when sized to its label, so the lifeline and the
     * activations and messages on it stay where they are.
     */
    public void resize() {
        // Middle and width are read before super.resize() changes the width.
        double centerX = getCenterX();
        double oldWidth = getWidth();
        super.resize();
        // A width of zero means the box has not been drawn yet, so it keeps its location. E.g.
        // middle 100, width 80 grown to 120 moves x to 100 - 60 = 40.
        if (oldWidth > 0.0 && getWidth() != oldWidth) {
            setLocation(new Pnt2d(centerX - getWidth() / 2, getLocation().y));
        }
    }

    public Pnt2d getLifelineLocation() {
        return new Pnt2d(getCenterX(), getMaxY());
    }

    public void setLifelineLength(double length) {
        // Marks the lifeline changed even when the length stays the same.
        setChanged();
        this.lifelineLength = length;
    }

    /**
     * @return the length of the lifeline, from its start down
     */
    public double getLifelineLength() {
        return lifelineLength;
    }

    /**
     * The lifeline reaches past the lowest activation on it by the margin; with nothing on it,
     * the margin alone.
     */
    public double getLifelineMinLength() {
        double lowest = getMaxY();
        List activations = getActivations();
        for (int i = 0; i < activations.size(); i++) {
            lowest = Math.max(lowest, ((IActivationPresentation) activations.get(i)).getMaxY());
        }
        // The lowest point starts at the box's bottom, so activations above it never shorten the
        // lifeline below the margin. E.g. box bottom 50, lowest activation bottom 250: 250 - 50 +
        // 10 = 210.
        return lowest - getMaxY() + LIFELINE_MARGIN;
    }

    public double getMinLifelineMaxY() {
        return getMaxY() + getLifelineMinLength();
    }

    /**
     * A lifeline ended by a termination ends at the termination's middle; any other is made
     * long enough for what lies on it.
     */
    public void updateLifeline() {
        ITerminationPresentation termination = getTermination();
        if (termination != null) {
            // Taken from the termination as it is, with no check against the minimum length.
            setLifelineLength(termination.getCenterY() - getMaxY());
        } else if (lifelineLength < getLifelineMinLength()) {
            setLifelineLength(getLifelineMinLength());
        }
    }

    /**
     * Puts the middle of each termination on the end of the lifeline: the one a second destroy
     * message gives the lifeline as well, which else stayed at the diagram's corner.
     */
    public void updateTermination() {
        List clients = getClients();
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) instanceof ITerminationPresentation) {
                ITerminationPresentation termination = (ITerminationPresentation) clients.get(i);
                termination.setChanged();
                // E.g. middle x 100, termination 20 by 20, box bottom 50, length 300: location
                // (90, 340).
                termination.setLocation(new Pnt2d(getCenterX() - termination.getWidth() / 2,
                    getMaxY() + lifelineLength - termination.getHeight() / 2));
            }
        }
    }

    /**
     * @return the termination ending the lifeline, or null
     */
    public ITerminationPresentation getTermination() {
        List clients = getClients();
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) instanceof ITerminationPresentation) {
                // Only the first termination among the clients is returned.
                return (ITerminationPresentation) clients.get(i);
            }
        }
        return null;
    }

    /**
     * @return the activations on the lifeline
     */
    public List getActivations() {
        List activations = new ArrayList();
        List clients = getClients();
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) instanceof IActivationPresentation) {
                activations.add(clients.get(i));
            }
        }
        return activations;
    }

    public IActivationPresentation getTopestActivation() {
        IActivationPresentation top = null;
        List activations = getActivations();
        for (int i = 0; i < activations.size(); i++) {
            IActivationPresentation ap = (IActivationPresentation) activations.get(i);
            // Strictly less, so on a tie the earlier client is kept; null with no activations.
            if (top == null || ap.getMinY() < top.getMinY()) {
                top = ap;
            }
        }
        return top;
    }

    public IActivationPresentation getCreateActivation() {
        List activations = getActivations();
        for (int i = 0; i < activations.size(); i++) {
            IActivationPresentation ap = (IActivationPresentation) activations.get(i);
            if (ap.isTargetApOfCreateMsg()) {
                return ap;
            }
        }
        return null;
    }

    public IActivationPresentation getLowestMaxYNonDestroyActivation() {
        IActivationPresentation lowest = null;
        List activations = getActivations();
        for (int i = 0; i < activations.size(); i++) {
            IActivationPresentation ap = (IActivationPresentation) activations.get(i);
            if (!ap.isTargetApOfDestroyMsg()
                    && (lowest == null || ap.getMaxY() > lowest.getMaxY())) {
                lowest = ap;
            }
        }
        return lowest;
    }

    public String getIconID() {
        return getExtensionProperty("icon.id");
    }

    public void storeState(Hashtable state) {
        // The key and the Double type must match what restoreState reads.
        state.put("lifelineLength", Double.valueOf(lifelineLength));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        setChanged();
        Object val = state.get("lifelineLength");
        // A state without the key keeps the current length.
        if (val != null) {
            lifelineLength = ((Double) val).doubleValue();
        }
        super.restoreState(state);
    }
}
