package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;

/**
 * The figure of a link between two objects of an object diagram: a solid line, with its name
 * written where its name label is, and the role names of its two ends written near them (end
 * A's at the start, end B's at the end). The figure follows the ends, so a role name set from
 * the link's popup shows at once.
 */
public class ObjectLinkElement extends PathElementBase {

    /** The role names of end A and end B; made on the first refresh. */
    private ActionLabel[] roleLabels;

    public ObjectLinkElement(IObjectLinkPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line and writes the name and the role names where the presentation puts them.
     */
    public void refresh() {
        super.refresh();
        // Other presentations get only the line; the name and the role labels need an
        // ObjectLinkPresentation.
        if (!(presentation instanceof ObjectLinkPresentation)) {
            return;
        }
        ObjectLinkPresentation link = (ObjectLinkPresentation) presentation;
        placeName(link.getNamePresentation());
        ULinkEnd[] ends = {link.getLinkEndA(), link.getLinkEndB()};
        // The two role labels are made once, on the first refresh that gets this far, and later
        // refreshes only move them.
        if (roleLabels == null) {
            roleLabels = new ActionLabel[ends.length];
            for (int i = 0; i < ends.length; i++) {
                roleLabels[i] = addLabel(ends[i]);
            }
        }
        // Index 0 is end A and index 1 is end B, in the same order as ends and roleLabels.
        Pnt2d[] points = {link.getDefaultRoleAPnt(), link.getDefaultRoleBPnt()};
        for (int i = 0; i < ends.length; i++) {
            // A missing end gives its label a null text.
            placeLabel(roleLabels[i], ends[i] == null ? null : ends[i].getNameString(),
                points[i]);
        }
    }
}
