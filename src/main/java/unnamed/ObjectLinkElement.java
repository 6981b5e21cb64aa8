package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * The figure of a link between two objects of an object diagram: a solid line, with the role
 * names of its two ends written near them (end A's at the start, end B's at the end). The
 * figure follows the ends, so a role name set from the link's popup shows at once.
 */
public class ObjectLinkElement extends PathElementBase {

    /** The role names of end A and end B; made on the first refresh. */
    private ActionLabel[] roleLabels;

    public ObjectLinkElement(IObjectLinkPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line and writes the role names where the presentation puts them.
     */
    public void refresh() {
        super.refresh();
        if (!(presentation instanceof ObjectLinkPresentation)) {
            return;
        }
        ObjectLinkPresentation link = (ObjectLinkPresentation) presentation;
        ULinkEnd[] ends = {link.getLinkEndA(), link.getLinkEndB()};
        if (roleLabels == null) {
            roleLabels = new ActionLabel[ends.length];
            for (int i = 0; i < ends.length; i++) {
                roleLabels[i] = AppContext.figureFactory.createLabel(
                    new NodeUserData(ends[i], presentation));
                roleLabels[i].setEditable(false);
                roleLabels[i].setFlags(64);
                addChild(roleLabels[i]);
                if (ends[i] instanceof ExObservable) {
                    ((ExObservable) ends[i]).addObserver(this);
                }
            }
        }
        Pnt2d[] points = {link.getDefaultRoleAPnt(), link.getDefaultRoleBPnt()};
        for (int i = 0; i < ends.length; i++) {
            String name = ends[i] == null ? null : ends[i].getNameString();
            boolean shown = name != null && name.length() > 0 && points[i] != null;
            roleLabels[i].setVisible(shown);
            if (shown) {
                roleLabels[i].setText(name);
                double w = TextMetrics.stringWidth(roleLabels[i].getFont(), name) + 4.0;
                roleLabels[i].setBounds(points[i].x - w / 2.0, points[i].y - 7.5, w, 15.0);
                roleLabels[i].setDepth(getDepth() - 2);
            }
        }
    }
}
