/*
 * Draws a generalization link whose source end is the parent and whose target end is the child.
 * The link can join a generalization group, held as server slot 3; while it belongs to one, its
 * route is two bend points on the group's shared bundle line rather than its own right-angle
 * routing. Removing the link also removes a group that would be left with no other member.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.Observable;

import unnamed.AppLogger;

public class GeneralizationPresentation
    extends BinaryRelationPresentation
    implements IGeneralizationPresentation {

    public static final long serialVersionUID = 6962151558466775836L;

    /**
     * Accepts only UGeneralization models that also pass the superclass check.
     */
    public boolean isValidModel(UModelElement umodel) {
        if ((umodel instanceof UGeneralization) &&
            super.isValidModel(umodel)) {
            return true;
        } else {
            return false;
        }
    }
    public void setSuperPresentation(IUPresentation p) {
        setSourcePresentation(p);
    }

    public IUPresentation getSuperPresentation() {
        return getSourcePresentation();
    }

    public void setSubPresentation(IUPresentation p) {
        setTargetPresentation(p);
    }

    public IUPresentation getSubPresentation() {
        return getTargetPresentation();
    }
    public boolean isShared() {
        return (getSharedGroup() != null);
    }

    /**
     * Registers the group as server 3 and at once reroutes the link onto the group's bundle line.
     */
    public void setSharedGroup(IGeneralizationGroupPresentation gg) {
        setChanged();
        addServer(gg, 3);
        updatePoints();

    }

    /**
     * Drops the bend points the link had on the bundle line once it leaves the group.
     */
    public void unsetSharedGroup() {
        if (isShared()) {
            setChanged();
            removeServer(getSharedGroup());
            points = new Pnt2d[0];
        }
    }

    public IGeneralizationGroupPresentation getSharedGroup() {
        return (IGeneralizationGroupPresentation)
                getServer(3);
    }

    /**
     * In a group, the source end comes from the group and two bend points lie on the bundle:
     * direction 0 puts both at the bundle point's y under the source and target ends, direction 1
     * at its x, and any other value is reported. E.g. direction 0, bundle point (100,50), ends at
     * x 80 and 200 give (80,50) and (200,50). The superclass update runs in both cases.
     */
    public void updatePoints() {
        if (isShared()) {
            setChanged();

            if (points.length != 2) {
                points = new Pnt2d[] {
                         new Pnt2d(),
                         new Pnt2d() };
            }

            IGeneralizationGroupPresentation gg = getSharedGroup();

            setSourceEnd(gg.getSourceEndX(), gg.getSourceEndY());

            int direction = gg.getBundledDirection();
            Pnt2d bp = gg.getBundledPoint();
            Pnt2d sourceEnd = getSourceEndPnt();
            Pnt2d targetEnd = getTargetEndPnt();

            if (direction == 0) {
                points[0].set(sourceEnd.x, bp.y);
                points[1].set(targetEnd.x, bp.y);
            } else if (direction == 1) {
                points[0].set(bp.x, sourceEnd.y);
                points[1].set(bp.x, targetEnd.y);
            } else {
                AppLogger.reportImpossibleActionWith("impossible direction");
            }
        }
        super.updatePoints();
    }

    /**
     * Grouped links skip right-angle routing because the group fixes their bend points.
     */
    public void updatePointsForRightAngle() {
        if (isShared()) {
            return;
        }
        super.updatePointsForRightAngle();
    }

    /**
     * Besides the superclass update, also notifies this link's own observers.
     */
    public void update(Observable o, Object arg) {
        if (isValid()) {
            super.update(o, null);
            notifyObservers(null);
        }
    }

    public void storeState(Hashtable state) {
        super.storeState(state);

    }
    public void restoreState(Hashtable state) {
        setChanged();
        super.restoreState(state);

    }
    public Object clone() {
        GeneralizationPresentation result = (GeneralizationPresentation) super.
                clone();

        return result;
    }


    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append("Generalization");
        buf.append(",");
        buf.append(super.toString());
        buf.append("]");

        return buf.toString();
    }

    /**
     * Each server that is a generalization group is removed when it has no clients or this link is
     * its only client, before the link itself goes.
     */
    public void remove() {
        IUPresentation[] clients = (IUPresentation[]) servers.toArray(new IUPresentation[0]);
        for( int i=0; i<clients.length; i++ ){
            if(clients[i] instanceof IGeneralizationGroupPresentation){
                if(! clients[i].hasClient()
                || (clients[i].getClients().size() == 1 && clients[i].getClients().get(0) == this)){
                    clients[i].remove();
                }
            }
        }
        super.remove();
    }
}
