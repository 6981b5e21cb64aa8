/*
 * Presents a UInteractionUse as a labelled frame whose label is the model name, followed by the
 * argument in parentheses when one is set. Clients that are IActivationPresentation instances set
 * the frame's extent. updateBody stretches the frame vertically to cover their y positions. resize
 * widens the frame to fit the label and passes the gain to updateGatesHorizontally, which moves
 * clients on the edges. The message getters collect messages from those same clients. After a
 * resize, every presentation of each covered classifier role has its lifeline updated, and every
 * loop over clients skips those of any other type.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.TextMetrics;

public class InteractionUsePresentation
    extends LabelPresentation
    implements IInteractionUsePresentation {
    public static final long serialVersionUID = 1411274787217657828L;

    /**
     * Lower bounds applied by getDefaultWidth and getDefaultHeight and returned by getMinWidth and
     * getMinHeight.
     */
    public static final double MIN_WIDTH = 80;

    public static final double MIN_HEIGHT = 60;

    /**
     * Space above and below the label when getDefaultHeight adds it to the label height.
     */
    public static final double NAME_TOP_OFFSET = 5;

    public static final double NAME_BOTTOM_OFFSET = 5;

    /**
     * With no model the label is empty; with an argument it is name(argument), e.g. name "login"
     * and argument "u" give "login(u)", and an empty argument gives the name alone.
     */
    public String getLabel() {
        if (getInteractionUse() == null) {
            return "";
        }
        if (!getInteractionUse().getArgument().equals("")) {
            return getModel().getNameString()
                + "("
                + getInteractionUse().getArgument()
                + ")";
        }
        return getModel().getNameString();
    }

    public double getMinWidth() {
        return MIN_WIDTH;
    }

    public double getMinHeight() {
        return MIN_HEIGHT;
    }

    public double getDefaultHeight() {
        // e.g. a label 14 high gives 5 + 14 + 5 = 24, which the 60 minimum then overrides.
        double defHeight =
            NAME_TOP_OFFSET + getNameHeight() + NAME_BOTTOM_OFFSET;
        return Math.max(defHeight, getMinHeight());
    }

    public double getDefaultWidth() {
        // Ten units of padding on each side of the label; e.g. a label 100 wide gives 120, which
        // is kept because it exceeds the 80 minimum.
        double defWidth =
            10 + getNameWidth() + 10;
        return Math.max(defWidth, getMinWidth());
    }

    public void update(Observable o, Object arg) {
        // Invalid presentations ignore notifications; a valid one passes null instead of arg to
        // the superclass and then refits its body to the activation clients.
        if (isValid()) {
            super.update(o, null);
            updateBody();
        }
    }

    public void updateBody() {
        // minY starts at Double.MAX_VALUE and maxY at Double.MIN_VALUE, the smallest positive
        // double, so a value still at its start marks that no activation client changed it.
        double minY = Double.MAX_VALUE;
        double maxY = Double.MIN_VALUE;
        IActivationPresentation ps;
        for (int i = 0; i < getClients().size(); i++) {
            if (!(getClients().get(i) instanceof IActivationPresentation))
                continue;
            ps = (IActivationPresentation) getClients().get(i);
            Pnt2d loc = ps.getLocation();
            minY = Math.min(minY, loc.y);
            maxY = Math.max(maxY, loc.y);
        }

        // Extends upward only: the top moves to the highest client while the bottom stays put;
        // e.g. y 100 and height 50 with a client at 80 give height 70 at y 80.
        if ((minY < this.getLocation().y) && (minY != Double.MAX_VALUE)) {
            setHeight(getLocation().y + getHeight() - minY);
            setLocation(new Pnt2d(getLocation().x, minY));
        }

        // This test uses the location already moved above; continuing the example, a client at 200
        // sets the height to 200 - 80 = 120. The frame is never shrunk here.
        if ((maxY > (this.getLocation().y + this.getHeight()))
            && (maxY != Double.MIN_VALUE)) {
            setHeight(maxY - getLocation().y);
        }
    }

    public double getNameWidth() {
        // Both label measurements use the shared TextMetrics context and follow getLabel, so the
        // argument text counts toward the size.
        return TextMetrics.stringWidth(TextMetrics.getContext(), getLabel());
    }

    public double getNameHeight() {
        return TextMetrics.stringHeight(TextMetrics.getContext(), getLabel());
    }

    public UInteractionUse getInteractionUse() {
        return (UInteractionUse) getModel();
    }

    /**
     * Measures the operator text of UInteractionUse, not the label.
     */
    public double getHeadNameWidth() {
        return TextMetrics.stringWidth(
            TextMetrics.getContext(),
            UInteractionUse.OPERATOR.toString());
    }

    public double getHeadNameHeight() {
        return TextMetrics.stringHeight(
            TextMetrics.getContext(),
            UInteractionUse.OPERATOR.toString());
    }

    public void resize() {
        // While suppressResize is set, neither the size nor any lifeline is touched.
        if (suppressResize)
            return;
        if (isValid()) {
            double defWidth = getDefaultWidth();
            // Width only ever grows to the default; the gain is passed on after setWidth, because
            // updateGatesHorizontally compares client positions against the already widened frame.
            if (defWidth > getWidth()) {
                double diff = defWidth - getWidth();
                setWidth(defWidth);
                updateGatesHorizontally(diff);
            }
            double defHeight = getDefaultHeight();
            // Height likewise only grows, and no client positions change with it.
            if (defHeight > getHeight()) {
                setHeight(defHeight);
            }
            // Whether or not the size changed, each covered element is cast to UClassifierRole,
            // and updateLifeline is called on every one of its presentations, cast to
            // IClassifierRolePresentation.
            Iterator it =
                ((UInteractionFragment) getModel())
                    .getCovereds()
                    .iterator();
            while (it.hasNext()) {
                UClassifierRole role = (UClassifierRole) it.next();
                List presList = role.getPresentations();
                Iterator presIt = presList.iterator();
                while (presIt.hasNext()) {
                    IClassifierRolePresentation pres =
                        (IClassifierRolePresentation) presIt.next();
                    pres.updateLifeline();
                }
            }

        }
    }

    /**
     * Returns the activation client with the smallest y, the first one on ties because the
     * comparison is strict, or null when there is none.
     */
    public IActivationPresentation getTopGatePs() {
        double minY = Double.MAX_VALUE;
        IActivationPresentation tmp = null;
        for (int i = 0; i < getClients().size(); i++) {
            Object obj = getClients().get(i);
            if (obj instanceof IActivationPresentation) {
                if (((IActivationPresentation) obj).getLocation().y
                    < minY) {
                    minY = ((IActivationPresentation) obj).getLocation().y;
                    tmp = (IActivationPresentation) obj;
                }
            }
        }
        return tmp;
    }

    /**
     * Returns the activation client with the largest y, first on ties; the search starts at
     * Double.MIN_VALUE, so a client at y 0 or below is never chosen, and null comes back when none
     * qualifies.
     */
    public IActivationPresentation getBottomGatePs() {
        double maxY = Double.MIN_VALUE;
        IActivationPresentation tmp = null;
        for (int i = 0; i < getClients().size(); i++) {
            Object obj = getClients().get(i);
            if (obj instanceof IActivationPresentation) {
                if (((IActivationPresentation) obj).getLocation().y
                    > maxY) {
                    maxY = ((IActivationPresentation) obj).getLocation().y;
                    tmp = (IActivationPresentation) obj;
                }
            }
        }
        return tmp;
    }

    public List getAllRelatedMessages() {
        // Concatenates each activation client's messages in client order, so a message reported by
        // two clients appears twice.
        List relatedList = new ArrayList(0);
        for (int i = 0; i < getClients().size(); i++) {
            IActivationPresentation ps;
            Object obj = getClients().get(i);
            if (obj instanceof IActivationPresentation) {
                ps = (IActivationPresentation) obj;
                relatedList.addAll(ps.getAllMessages());
            }
        }
        return relatedList;
    }

    /**
     * Like getAllRelatedMessages, any client that is not an activation presentation is skipped.
     */
    public List getAllOutgoingMessages() {
        List outList = new ArrayList(0);

        for (int i = 0; i < getClients().size(); i++) {
            if (!(getClients().get(i) instanceof IActivationPresentation))
                continue;
            IActivationPresentation ps =
                (IActivationPresentation) getClients().get(i);
            outList.addAll(ps.getAllOutMessages());
        }
        return outList;
    }

    public List getAllIncomingMessages() {
        // Gathered the same way as the outgoing list, from each activation client's incoming
        // messages.
        List inList = new ArrayList(0);

        for (int i = 0; i < getClients().size(); i++) {
            if (!(getClients().get(i) instanceof IActivationPresentation))
                continue;
            IActivationPresentation ps =
                (IActivationPresentation) getClients().get(i);
            inList.addAll(ps.getAllIncomeMessages());
        }
        return inList;
    }

    // Gates that sat on the frame's left or right edge before the width grew by dx follow the new edge.
    public void updateGatesHorizontally(double dx) {
        for (int i = 0; i < getClients().size(); i++) {
            Object obj = getClients().get(i);
            if (!(obj instanceof IActivationPresentation))
                continue;
            else {
                IActivationPresentation ps = (IActivationPresentation) obj;
                IActivationPresentation opAps = ps.getOppositeAp();
                // Each client is tested against the left edge shifted back by dx and against the
                // right edge as it was before widening, within 0.5 either way; e.g. a frame at x
                // 0, now 120 wide after growing by 20, matches a right client near x 100.
                double leftDiff = getLocation().x - dx - ps.getLocation().x;
                double rightDiff =
                    getLocation().x + getWidth() - dx - ps.getLocation().x;
                if (leftDiff >= -0.5 && leftDiff <= 0.5) {

                    // A left-matched client whose opposite activation lies beyond the right edge
                    // jumps to the right edge; otherwise it shifts by dx.
                    if (opAps.getLocation().x
                        > getLocation().x + getWidth()) {
                        ps.setLocation(
                            new Pnt2d(
                                getLocation().x + getWidth(),
                                ps.getLocation().y));
                    } else
                        ps.move(new Vec2d(dx, 0));
                } else if (rightDiff >= -0.5 && rightDiff <= 0.5) {
                    // A right-matched client whose opposite activation lies left of the frame
                    // jumps to the left edge; otherwise it shifts by dx, e.g. from 100 to the new
                    // edge at 120.
                    if (opAps.getLocation().x < getLocation().x) {
                        ps.setLocation(
                            new Pnt2d(getLocation().x, ps.getLocation().y));
                    } else
                        ps.move(new Vec2d(dx, 0));
                }
            }
        }
    }

    /**
     * Returns the first presentation of the fragment that encloses this use's operand, cast to
     * ICombinedFragmentPresentation, or null when the use sits in no operand.
     */
    public ICombinedFragmentPresentation getParentCombinedFragment() {
        UInteractionOperand enclosingOperand =
            ((UInteractionUse) getModel()).getEnclosingOperand();
        if (enclosingOperand != null) {
            return (ICombinedFragmentPresentation) enclosingOperand
                .getEnclosingFragment()
                .getPresentations()
                .get(0);
        } else {
            return null;
        }
    }

}
