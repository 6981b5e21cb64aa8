/*
 * Places a collaboration message's label beside the link it travels along, and computes its arrow
 * and the labels for its name and stereotypes. The placement goes from the link's points, through
 * the point at pointRatio along the whole line (getLinkPoint) and the direction of the piece it
 * lands on (getLinkAngle), to getStackedPoint, which moves the point to the left of the link and
 * past the messages listed before this one among the link's clients. updateMessage rebuilds the
 * text and resizes before it places the label, because every offset uses the label's width and
 * height. updatePoints then sets the location, the arrow points and the name label, in that order.
 * The fields are saved to and restored from the undo table under "mcl_" keys, without any
 * placement being recomputed.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A message of a collaboration diagram: its label ("1: name") beside the link it is
 * sent along, with a short arrow along the link pointing from its sender to its receiver. It sits
 * at a ratio of the link's length (0.5: the middle), on the left of the link seen from its source;
 * the messages along one link stand one under another along it, or one over another beside a link
 * that is nearly level.
 */
public class MessageCLPresentation extends LabelPresentation implements IMessageCLPresentation {

    public static final long serialVersionUID = -5528463912749138470L;

    /** How far the label's side nearest the link is from the link. */
    public static final double LINK_OFFSET = 20.0;

    /** How much lower each message sits than the one before it on its link. */
    public static final double STACK_STEP = 2 * LINK_OFFSET;

    /** Half the length of the arrow drawn along the link. */
    public static final double ARROW_HALF_LENGTH = 15.0;

    /** The number of the message on its diagram ("1", "2", ...). */
    private String index = "";

    /** Where along the link the message sits, from 0 (source end) to 1 (target end). */
    private double pointRatio = 0.5;

    /** true when the message goes from the link's source to its target. */
    private boolean direction = true;

    /**
     * The link whose points place the message and whose clients list decides how far it is
     * stacked; setting it does not move the label.
     */
    private ILinkPresentation linkPresentation = null;

    /**
     * A separate label for the message's name, kept centred under this label by
     * updateNamePresentation.
     */
    private ILabelPresentation namePresentation = null;

    /** The two points of the arrow, from its tail to its head. */
    private Pnt2d[] messageCLPoints = null;

    /**
     * Labels for the message's stereotypes, matched by position to the model's stereotype list and
     * stacked above this label.
     */
    private List stereotypePresentations = new ArrayList(0);

    private boolean parameterVisibility = true;

    private boolean returnValueVisibility = true;

    public MessageCLPresentation() {
        super();
    }

    /**
     * Only message models are accepted.
     */
    public boolean isValidModel(UModelElement model) {
        return model instanceof UMessage;
    }

    // ------------------------------------------------------------------------------------------
    // Label

    public void setIndex(String index) {
        // Null becomes "", and the label is rebuilt at once so the new number shows.
        this.index = index == null ? "" : index;
        updateMessage();
    }

    public String getIndex() {
        return index;
    }

    public UMessage getMessage() {
        // The cast assumes a UMessage model, the only kind isValidModel accepts.
        return (UMessage) getModel();
    }

    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    public void setParameterVisibility(boolean visible) {
        parameterVisibility = visible;
    }

    public boolean getReturnValueVisibility() {
        return returnValueVisibility;
    }

    /**
     * Sets the label anew from the message ("index: name"), sizes it and puts it beside the link.
     */
    public void updateMessage() {
        UMessage message = getMessage();
        // Without a message the label text, size and place are all left as they are.
        if (message == null) {
            return;
        }
        StringBuffer text = new StringBuffer();
        // An index "3" with the name "open" gives "3: open"; with an empty index only "open" is
        // shown.
        if (index.length() > 0) {
            text.append(index).append(": ");
        }
        text.append(message.getNameString());
        setLabel(text.toString());
        // Resizing must come before placing, because the offsets from the link and the centring
        // both use the new width and height.
        resize();
        updatePoints();
    }

    public ILabelPresentation getNamePresentation() {
        return namePresentation;
    }

    public void setNamePresentation(ILabelPresentation namePresentation) {
        this.namePresentation = namePresentation;
    }

    /**
     * The name label, when the message has one, shows the message's name at its default place.
     */
    public void updateNamePresentation() {
        // Without a name label or a message nothing is changed.
        if (namePresentation == null || getMessage() == null) {
            return;
        }
        namePresentation.setLabel(getMessage().getNameString());
        // Sized first, because the label is centred on the point with its new size.
        namePresentation.resize();
        Pnt2d pnt = getDefaultNamePnt();
        if (pnt != null) {
            namePresentation.setLocation(new Pnt2d(pnt.x - namePresentation.getWidth() / 2.0,
                pnt.y - namePresentation.getHeight() / 2.0));
        }
    }

    /**
     * The centre of the name label: under the message's label.
     */
    public Pnt2d getDefaultNamePnt() {
        Pnt2d location = getLocation();
        if (location == null) {
            return null;
        }
        // With no name label the height is 0. Example: location (10,20), width 60, height 24 and a
        // name label 16 high give (40,52), so the name label's top meets this label's bottom.
        double height = namePresentation == null ? 0.0 : namePresentation.getHeight();
        return new Pnt2d(location.x + getWidth() / 2.0, location.y + getHeight() + height / 2.0);
    }

    // ------------------------------------------------------------------------------------------
    // Place along the link

    public void setPointRatio(double ratio) {
        // Clamped to the link, e.g. 1.4 becomes 1.0 and -0.2 becomes 0.0, then the label is placed
        // again.
        pointRatio = Math.max(0.0, Math.min(1.0, ratio));
        updatePoints();
    }

    /**
     * @param ratio the ratio as text, as a file or a property keeps it; text that is no number
     *     leaves the ratio as it is
     */
    public void setPointRatio(String ratio) {
        // Null, like text that is not a number, leaves the ratio unchanged.
        if (ratio == null) {
            return;
        }
        try {
            setPointRatio(Double.parseDouble(ratio));
        } catch (NumberFormatException e) {
            // Not a number: the message keeps its place.
        }
    }

    public double getPointRatio() {
        return pointRatio;
    }

    public void setDirection(boolean direction) {
        // Only the arrow turns around; the label's place does not depend on the direction.
        this.direction = direction;
        updatePoints();
    }

    public boolean getDirection() {
        return direction;
    }

    public void setLinkPresentation(ILinkPresentation link) {
        // No placement is done here; updatePoints must be called after the link is set.
        linkPresentation = link;
    }

    public ILinkPresentation getLinkPresentation() {
        return linkPresentation;
    }

    /**
     * Puts the label beside the link at its ratio, its arrow along the link, and its name label
     * under it; without a link with points it stays where it is.
     */
    public void updatePoints() {
        Pnt2d center = getDefaultPoint();
        if (center == null) {
            return;
        }
        setChanged();
        // The location is the top-left corner, so half the size is taken off the centre.
        setLocation(new Pnt2d(center.x - getWidth() / 2.0, center.y - getHeight() / 2.0));
        // The arrow comes from the link and the label size, not from the location; the name label
        // is placed last because it follows the new location.
        messageCLPoints = getArrowPoints();
        updateNamePresentation();
    }

    public Pnt2d[] getMessageCLPoints() {
        return messageCLPoints;
    }

    public void setMessageCLPoints(Pnt2d[] messageCLPoints) {
        this.messageCLPoints = messageCLPoints;
    }

    /**
     * The centre of the label: the link's point at the ratio, moved to the left of the link seen
     * from its source, so far that the label's side nearest the link is LINK_OFFSET from it (for
     * a link from (0,0) to (100,0) at 0.5: (50,-20 - height / 2); for a link from (0,0) down to
     * (0,100): (20 + width / 2, 50)), and past the labels of the messages before it on the link
     * (getStackedPoint).
     */
    public Pnt2d getDefaultPoint() {
        Pnt2d linkPoint = getLinkPoint();
        if (linkPoint == null) {
            return null;
        }
        double angle = getLinkAngle();
        // The added term is half the label's extent across the link, e.g. at 45 degrees with width
        // 60 and height 20: (0.707 * 60 + 0.707 * 20) / 2 = 28.3, so the centre is 48.3 from the
        // link.
        return getStackedPoint(linkPoint, angle, LINK_OFFSET + (Math.abs(Math.sin(angle))
            * getWidth() + Math.abs(Math.cos(angle)) * getHeight()) / 2.0);
    }

    /**
     * The arrow: along the link, half a LINK_OFFSET from it, between the link and the label
     * (beside the label's end nearer the link, for a leaning link), from the sender's side to
     * the receiver's side.
     */
    public Pnt2d[] getArrowPoints() {
        Pnt2d linkPoint = getLinkPoint();
        if (linkPoint == null) {
            return null;
        }
        double angle = getLinkAngle();
        // A shift along the link that is 0 for level or upright links; at 45 degrees with width 60
        // and height 20 it is 0.5 * (20 - 60) / 2 = -10, which moves the arrow 10 back toward the
        // source.
        double along = Math.sin(angle) * Math.cos(angle) * (getHeight() - getWidth()) / 2.0;
        // Half of LINK_OFFSET, 10, puts the arrow midway between the link and the label's nearest
        // side, with the same stacking as the label.
        Pnt2d center = getStackedPoint(new Pnt2d(linkPoint.x + Math.cos(angle) * along,
            linkPoint.y + Math.sin(angle) * along), angle, LINK_OFFSET / 2.0);
        // A message against the link's direction reverses the arrow by adding pi to the angle.
        return getNewPoints(center, direction ? angle : angle + Math.PI);
    }

    /**
     * @param centerPnt the middle of the arrow
     * @param angle the direction of the arrow, in radians from the x axis
     * @return the tail and the head of an arrow of 2 * ARROW_HALF_LENGTH through the point
     */
    public Pnt2d[] getNewPoints(Pnt2d centerPnt, double angle) {
        // At angle 0 this gives dx 15 and dy 0, so the tail is at (x - 15, y) and the head at (x +
        // 15, y).
        double dx = Math.cos(angle) * ARROW_HALF_LENGTH;
        double dy = Math.sin(angle) * ARROW_HALF_LENGTH;
        return new Pnt2d[] {new Pnt2d(centerPnt.x - dx, centerPnt.y - dy),
            new Pnt2d(centerPnt.x + dx, centerPnt.y + dy)};
    }

    /**
     * The point of the link's line at the ratio of its length, or null without a link or
     * points.
     */
    public Pnt2d getLinkPoint() {
        Pnt2d[] pnts = getLinkPoints();
        if (pnts == null) {
            return null;
        }
        double length = 0.0;
        for (int i = 1; i < pnts.length; i++) {
            length += pnts[i - 1].distance(pnts[i]);
        }
        // The distance along the line to walk before stopping.
        double rest = length * pointRatio;
        for (int i = 1; i < pnts.length; i++) {
            double piece = pnts[i - 1].distance(pnts[i]);
            // Pieces of zero length are skipped, which keeps the division below from being by 0.
            if (rest <= piece && piece > 0.0) {
                // Linear interpolation within the piece; for points (0,0), (100,0), (100,100) at
                // 0.75 the length is 200 and rest is 150, the first piece leaves 50, and the
                // result is (100,50).
                return new Pnt2d(pnts[i - 1].x + (pnts[i].x - pnts[i - 1].x) * rest / piece,
                    pnts[i - 1].y + (pnts[i].y - pnts[i - 1].y) * rest / piece);
            }
            rest -= piece;
        }
        // Reached when rounding leaves a little of rest or every piece has zero length; the result
        // is a new point at the last vertex.
        return new Pnt2d(pnts[pnts.length - 1]);
    }

    /**
     * The direction, in radians from the x axis, of the piece of the link's line the ratio falls
     * on; 0 without a link.
     */
    public double getLinkAngle() {
        Pnt2d[] pnts = getLinkPoints();
        if (pnts == null) {
            return 0.0;
        }
        double length = 0.0;
        for (int i = 1; i < pnts.length; i++) {
            length += pnts[i - 1].distance(pnts[i]);
        }
        double rest = length * pointRatio;
        // Defaults to the last piece in case rounding lets rest exceed every piece.
        int piece = pnts.length - 1;
        for (int i = 1; i < pnts.length; i++) {
            double d = pnts[i - 1].distance(pnts[i]);
            if (rest <= d) {
                piece = i;
                break;
            }
            rest -= d;
        }
        Vec2d vec = new Vec2d(pnts[piece - 1], pnts[piece]);
        // atan2 of the piece vector; with y pointing down the screen, pi / 2 means a link going
        // downward, and a zero-length vector gives 0.
        return Math.atan2(vec.y, vec.x);
    }

    /*
     * The point offset to the left of the link's point, seen from the link's source, and moved
     * past the messages drawn along the link before this one (all of them while this one is not
     * yet on it): along a link steeper than 30 degrees a STACK_STEP lower along the link for
     * each, so that their labels stand one under another beside it; beside a flatter one further
     * from the link by each one's label and a LINK_OFFSET, so that the labels and arrows stand
     * one over another, each arrow between its label and the one before.
     */
    private Pnt2d getStackedPoint(Pnt2d linkPoint, double angle, double offset) {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double lower = 0.0;
        double further = 0.0;
        // Without a link nothing is stacked; clients that are not messages are passed over.
        List clients = linkPresentation == null ? new ArrayList(0) : linkPresentation.getClients();
        // Stops at this presentation, so only the messages before it count.
        for (int i = 0; i < clients.size() && clients.get(i) != this; i++) {
            if (clients.get(i) instanceof IMessageCLPresentation) {
                IMessageCLPresentation before = (IMessageCLPresentation) clients.get(i);
                // Example: two messages before this one make lower = 80.
                lower += STACK_STEP;
                // Each message before adds its own extent across the link plus 20, e.g. a level
                // link and a label 24 high add 44.
                further += Math.abs(sin) * before.getWidth() + Math.abs(cos) * before.getHeight()
                    + LINK_OFFSET;
            }
        }
        // |sin| >= 0.5 means the link is steeper than 30 degrees from level.
        if (Math.abs(sin) >= 0.5) {
            // (sin, -cos) * offset points to the left of the link; lower * cos / sin shifts x with
            // the drop in y so the point moves along the link, e.g. a link going straight down
            // with two messages before gives (x + offset, y + 80).
            return new Pnt2d(linkPoint.x + sin * offset + lower * cos / sin,
                linkPoint.y - cos * offset + lower);
        }
        // On a flatter link, a level link with one earlier label 24 high gives (x, y - (offset +
        // 44)), one label above the other.
        return new Pnt2d(linkPoint.x + sin * (offset + further),
            linkPoint.y - cos * (offset + further));
    }

    /*
     * The points of the link's line, or null when there are fewer than two.
     */
    private Pnt2d[] getLinkPoints() {
        if (linkPresentation == null) {
            return null;
        }
        // The outer points are used when the link has them, else all of its points.
        Pnt2d[] pnts = linkPresentation.getOuterPoints();
        if (pnts == null) {
            pnts = linkPresentation.getAllPoints();
        }
        // A line needs two points; with fewer, placement returns null and the angle is 0.
        return pnts == null || pnts.length < 2 ? null : pnts;
    }

    // ------------------------------------------------------------------------------------------
    // Kinds of message

    public boolean isReturnMsgPresentation() {
        // Without a message each of these kind checks is false.
        return getMessage() != null && getMessage().isReturnMsg();
    }

    /**
     * A message that creates its receiver carries the stereotype "create".
     */
    public boolean isCreateMsgPresentation() {
        return getMessage() != null
            && SimpleModelElement.containsSpecifiedStereotype(getMessage(), "create");
    }

    public boolean isDestroyMsgPresentation() {
        return getMessage() != null && getMessage().isDestroyMsg();
    }

    public boolean isSelfMsgPresentation() {
        // A null sender is excluded, so a message with neither end set is not counted as a self
        // message.
        return getMessage() != null && getMessage().getSender() != null
            && getMessage().getSender() == getMessage().getReceiver();
    }

    // ------------------------------------------------------------------------------------------
    // Stereotypes

    public void addStereotypePresentation(ILabelPresentation stereotype) {
        // Appended at the end; its position must match that of its stereotype in the model for
        // updateStereotypePresentation.
        stereotypePresentations.add(stereotype);
    }

    public ILabelPresentation getStereotypePresentation(int order) {
        return (ILabelPresentation) stereotypePresentations.get(order);
    }

    public List getStereotypePresentations() {
        return stereotypePresentations;
    }

    public void setStereotypePresentations(List presentations) {
        // The list is kept as given, so later changes the caller makes to it show here.
        stereotypePresentations = presentations;
    }

    /**
     * The label of the i-th stereotype shows it in guillemets, stacked over the message's label.
     */
    public void updateStereotypePresentation(int i) {
        // Nothing happens for an index beyond either the label list or the model's stereotypes.
        if (getMessage() == null || i >= stereotypePresentations.size()
                || i >= getMessage().getStereotypes().size()) {
            return;
        }
        ILabelPresentation label = getStereotypePresentation(i);
        UStereotype stereotype = (UStereotype) getMessage().getStereotypes().get(i);
        label.setLabel("\u00ab" + stereotype.getNameString() + "\u00bb");
        label.resize();
        Pnt2d location = getLocation();
        if (location != null) {
            double above = 0.0;
            // The label sits above the labels that come after it, e.g. three labels 16 high: label
            // 0 ends up at y - 48 and label 2 at y - 16, just above this label.
            for (int j = i; j < stereotypePresentations.size(); j++) {
                above += getStereotypePresentation(j).getHeight();
            }
            // Centred over the message's label.
            label.setLocation(new Pnt2d(location.x + (getWidth() - label.getWidth()) / 2.0,
                location.y - above));
        }
    }

    public String getIconID() {
        // The same extension property that names a custom icon's image file.
        return getExtensionProperty("icon.id");
    }

    // ------------------------------------------------------------------------------------------
    // Undo

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("mcl_index", index);
        // Each value uses the "mcl_" prefix, keeping it apart from the keys the superclasses put
        // into the same table.
        h.put("mcl_ratio", Double.valueOf(pointRatio));
        h.put("mcl_direction", Boolean.valueOf(direction));
        h.put("mcl_params", Boolean.valueOf(parameterVisibility));
        h.put("mcl_stereotypes", StringUtil.copyList(stereotypePresentations));
        // Link, name label and arrow points go in through nullable and come back through unmark;
        // restore tests them with containsKey.
        h.put("mcl_link", nullable(linkPresentation));
        h.put("mcl_name", nullable(namePresentation));
        h.put("mcl_points", nullable(messageCLPoints));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        // Fields are set directly, without updateMessage or updatePoints, so the restored place
        // and arrow are the stored ones, not recomputed.
        if ((o = h.get("mcl_index")) != null) {
            index = (String) o;
        }
        if ((o = h.get("mcl_ratio")) != null) {
            pointRatio = ((Double) o).doubleValue();
        }
        if ((o = h.get("mcl_direction")) != null) {
            direction = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("mcl_params")) != null) {
            parameterVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("mcl_stereotypes")) != null) {
            stereotypePresentations = StringUtil.copyList((List) o);
        }
        if (h.containsKey("mcl_link")) {
            linkPresentation = (ILinkPresentation) unmark(h.get("mcl_link"));
        }
        if (h.containsKey("mcl_name")) {
            namePresentation = (ILabelPresentation) unmark(h.get("mcl_name"));
        }
        if (h.containsKey("mcl_points")) {
            messageCLPoints = (Pnt2d[]) unmark(h.get("mcl_points"));
        }
        // The superclass restores its keys, including the label, after these fields are set.
        super.restoreState(h);
    }
}
