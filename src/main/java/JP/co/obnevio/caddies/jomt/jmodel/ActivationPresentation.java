package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An activation: the bar on a lifeline of a sequence diagram while its object does something,
 * from the message that activates it (its activator) down past the messages it sends. The
 * lifeline is its father (server 0). Activations nested in it (calls to itself) lie to its
 * right, and it to their left. On the edge of a frame or of an interaction use it stands for a
 * gate, of no size, with the gate on the other side of an interaction use as its opposite.
 */
public class ActivationPresentation extends RectPresentation implements IActivationPresentation {

    public static final long serialVersionUID = 4127759320183546611L;

    /** The width of a new activation. */
    public static final double DEFAULT_WIDTH = 10.0;

    /** The height of a new activation. */
    public static final double DEFAULT_HEIGHT = 25.0;

    /** The space under the lowest message on the activation when it fits itself to them. */
    public static final double BOTTOM_MARGIN = 10.0;

    /**
     * The model message that starts this activation; getActivatorMp finds its line among the
     * messages received.
     */
    public UMessage activator = null;

    public List incomeMessages = new ArrayList(0);

    public List outMessages = new ArrayList(0);

    /**
     * The first entry is the activation this one is nested in; the nesting walks follow only that
     * one.
     */
    public List leftActivations = new ArrayList(0);

    public List rightActivations = new ArrayList(0);

    public ITerminationPresentation relatedTp = null;

    public IActivationPresentation oppositeAp = null;

    /**
     * When false, resize leaves the height as it is.
     */
    public boolean autoResize = true;

    public boolean visibility = true;

    public ActivationPresentation() {
        super();
    }

    /**
     * An activation takes no model element, or a gate.
     */
    public boolean isValidModel(UModelElement model) {
        // Null is accepted here; any other model is left to the superclass.
        return model == null || super.isValidModel(model);
    }

    /**
     * @return true for an activation on a lifeline, false for a gate on a frame
     */
    public boolean isNormalActivationPresentation() {
        return isOnClassifierRole();
    }

    public ILabelPresentation getFather() {
        IUPresentation server = getServer(0);
        // A server 0 that is no label gives null, which makes this activation count as a gate.
        return server instanceof ILabelPresentation ? (ILabelPresentation) server : null;
    }

    public boolean isOnClassifierRole() {
        return getFather() instanceof IClassifierRolePresentation;
    }

    public void setRelatedTp(ITerminationPresentation tp) {
        setChanged();
        this.relatedTp = tp;
    }

    public ITerminationPresentation getRelatedTp() {
        return relatedTp;
    }

    /**
     * @return the termination ending the lifeline this activation lies on, or null: for a gate,
     *     or when no destroy message ends the lifeline
     */
    public ITerminationPresentation getTermPs() {
        // This is the lifeline's termination, which may differ from relatedTp.
        return isOnClassifierRole()
            ? ((IClassifierRolePresentation) getFather()).getTermination() : null;
    }

    /**
     * Ends the lifeline this activation lies on with the termination, at this activation: the
     * termination hangs from the lifeline, the two are linked to each other, and the termination
     * is put on the end of the lifeline. A gate lies on no lifeline; it is left as it is.
     *
     * @param terminationPresentation the termination
     */
    public void setTermPs(ITerminationPresentation terminationPresentation) {
        if (!isOnClassifierRole()) {
            return;
        }
        IClassifierRolePresentation role = (IClassifierRolePresentation) getFather();
        // The termination hangs from the lifeline and both links are set before the lifeline
        // updates its termination.
        terminationPresentation.addServer(role, 0);
        setRelatedTp(terminationPresentation);
        terminationPresentation.setRelatedAp(this);
        role.updateTermination();
    }

    // ------------------------------------------------------------------------------------------
    // Nested activations

    public List getAllLeftActivation() {
        // Returns the field itself. Adding through it skips setChanged and the duplicate check.
        return leftActivations;
    }

    public void addLeftActivation(IActivationPresentation lAp) {
        // Duplicates are skipped and mark nothing changed. Removing always marks the activation
        // changed, even when nothing is removed.
        if (!leftActivations.contains(lAp)) {
            setChanged();
            leftActivations.add(lAp);
        }
    }

    public void removeLeftActivation(IActivationPresentation lgate) {
        setChanged();
        leftActivations.remove(lgate);
    }

    public void removeAllLeftActivations() {
        setChanged();
        leftActivations.clear();
    }

    public List getAllRightActivations() {
        return rightActivations;
    }

    public void addRightActivation(IActivationPresentation rGate) {
        if (!rightActivations.contains(rGate)) {
            setChanged();
            rightActivations.add(rGate);
        }
    }

    public void removeRightActivation(IActivationPresentation rGate) {
        setChanged();
        rightActivations.remove(rGate);
    }

    public void removeAllRightActivationPs() {
        setChanged();
        rightActivations.clear();
    }

    /**
     * @return the outermost activation this one is nested in: following the left activations
     *     until one has none; this one when it is not nested
     */
    public IActivationPresentation getMostLeftActivation() {
        IActivationPresentation ap = this;
        // Only the first left activation is followed. The left links must not form a circle, or
        // this loop does not end.
        while (!ap.getAllLeftActivation().isEmpty()) {
            ap = (IActivationPresentation) ap.getAllLeftActivation().get(0);
        }
        return ap;
    }

    /**
     * @return how deep this activation is nested: the number of activations to its left
     */
    public int getNumberOfLeftSelfAp() {
        int n = 0;
        IActivationPresentation ap = this;
        while (!ap.getAllLeftActivation().isEmpty()) {
            ap = (IActivationPresentation) ap.getAllLeftActivation().get(0);
            n++;
        }
        return n;
    }

    /**
     * @param refAP an activation this one may be nested in
     * @return how many activations lie between this one and refAP going left, refAP counted;
     *     0 when this one is not nested in refAP
     */
    public int getNumberOfCallNode(IActivationPresentation refAP) {
        int n = 0;
        IActivationPresentation ap = this;
        while (!ap.getAllLeftActivation().isEmpty()) {
            // Only the first left activation is followed, and refAP is matched by identity. If
            // this is nested in B, which is nested in A, the call with A gives 2 and with B gives
            // 1. With this itself it gives 0.
            ap = (IActivationPresentation) ap.getAllLeftActivation().get(0);
            n++;
            if (ap == refAP) {
                return n;
            }
        }
        return 0;
    }

    /**
     * @param ap an activation nested in this one
     * @return how many calls to itself lead from this activation to ap, 0 when ap is not nested
     *     in it
     */
    public int getNumberOfSelfCall(IActivationPresentation ap) {
        return ap.getNumberOfCallNode(this);
    }

    // ------------------------------------------------------------------------------------------
    // Messages

    public void setActivator(UMessage activator) {
        setChanged();
        this.activator = activator;
    }

    public UMessage getActivator() {
        return activator;
    }

    /**
     * @return the line of the activator among the messages received, or null
     */
    public IMessagePresentation getActivatorMp() {
        for (int i = 0; i < incomeMessages.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) incomeMessages.get(i);
            // With no activator nothing matches. Models are compared by identity.
            if (activator != null && mp.getModel() == activator) {
                return mp;
            }
        }
        return null;
    }

    public void addIncomeMessage(IMessagePresentation mp) {
        if (!incomeMessages.contains(mp)) {
            setChanged();
            incomeMessages.add(mp);
        }
    }

    public void removeAllIncomeMessages() {
        setChanged();
        incomeMessages.clear();
    }

    public void removeIncomeMessage(IMessagePresentation message) {
        setChanged();
        incomeMessages.remove(message);
    }

    public List getAllIncomeMessages() {
        return incomeMessages;
    }

    public void addOutMessage(IMessagePresentation op) {
        if (!outMessages.contains(op)) {
            setChanged();
            outMessages.add(op);
        }
    }

    public void removeAllOutMessages() {
        setChanged();
        outMessages.clear();
    }

    public void removeOutMessage(IMessagePresentation message) {
        setChanged();
        outMessages.remove(message);
    }

    public List getAllOutMessages() {
        return outMessages;
    }

    /**
     * @return the messages received, then those sent
     */
    public List getAllMessages() {
        // A new list is made on each call; changing it leaves the fields alone.
        List all = new ArrayList(incomeMessages);
        all.addAll(outMessages);
        return all;
    }

    public IMessagePresentation getDestroyIncomeMessage() {
        for (int i = 0; i < incomeMessages.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) incomeMessages.get(i);
            if (mp.isDestroyMsgPresentation()) {
                return mp;
            }
        }
        return null;
    }

    public boolean isTargetApOfCreateMsg() {
        for (int i = 0; i < incomeMessages.size(); i++) {
            if (((IMessagePresentation) incomeMessages.get(i)).isCreateMsgPresentation()) {
                return true;
            }
        }
        return false;
    }

    public boolean isTargetApOfDestroyMsg() {
        return getDestroyIncomeMessage() != null;
    }

    /**
     * @return true when the activation receives messages and all are return messages
     */
    public boolean isAllIncomeMsgsReturnMsg() {
        for (int i = 0; i < incomeMessages.size(); i++) {
            if (!((IMessagePresentation) incomeMessages.get(i)).isReturnMsgPresentation()) {
                return false;
            }
        }
        // An empty list gets past the loop, so it gives false here.
        return !incomeMessages.isEmpty();
    }

    /*
     * The height at which the message meets this activation.
     */
    private double endY(IMessagePresentation mp) {
        // A message sent from this activation to itself counts at its source end.
        return mp.getSourcePresentation() == this ? mp.getSourceEndPnt().y
            : mp.getTargetEndPnt().y;
    }

    /**
     * @param depY a height
     * @return the highest message sent at or below that height, or null
     */
    public IMessagePresentation getTopOutMessage(double depY) {
        IMessagePresentation top = null;
        for (int i = 0; i < outMessages.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) outMessages.get(i);
            // The height is inclusive. The strict < keeps the first of several messages at the
            // same height.
            if (endY(mp) >= depY && (top == null || endY(mp) < endY(top))) {
                top = mp;
            }
        }
        return top;
    }

    /**
     * @param locY a height
     * @return the lowest message sent at or above that height, or null
     */
    public IMessagePresentation getBottomOutMessage(double locY) {
        IMessagePresentation bottom = null;
        for (int i = 0; i < outMessages.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) outMessages.get(i);
            if (endY(mp) <= locY && (bottom == null || endY(mp) > endY(bottom))) {
                bottom = mp;
            }
        }
        return bottom;
    }

    public IMessagePresentation getTopestOutMessage() {
        // Negative infinity lets every message sent pass the height test.
        return getTopOutMessage(Double.NEGATIVE_INFINITY);
    }

    /**
     * @param msgs messages
     * @return true when none of them meets this activation
     */
    public boolean exclude(IMessagePresentation[] msgs) {
        List all = getAllMessages();
        for (int i = 0; i < msgs.length; i++) {
            if (all.contains(msgs[i])) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // Chains of activations along the messages

    /**
     * @return the activations the activator came from, back to the first: the sending
     *     activation of the activator, the one that activated that, and so on
     */
    public List getChainSourceAps() {
        List chain = new ArrayList();
        IActivationPresentation ap = this;
        while (ap.getActivatorMp() != null
                && ap.getActivatorMp().getSourcePresentation() instanceof IActivationPresentation) {
            ap = (IActivationPresentation) ap.getActivatorMp().getSourcePresentation();
            // This stops when the chain leads back to this activation or to one already listed.
            // This activation itself is never in the result.
            if (chain.contains(ap) || ap == this) {
                break;
            }
            chain.add(ap);
        }
        return chain;
    }

    /**
     * @return the activations this one activates, and those they activate, and so on
     */
    public List getChainTargetAps() {
        List chain = new ArrayList();
        collectTargets(this, chain);
        return chain;
    }

    private static void collectTargets(IActivationPresentation ap, List chain) {
        List out = ap.getAllOutMessages();
        for (int i = 0; i < out.size(); i++) {
            IUPresentation target = ((IMessagePresentation) out.get(i)).getTargetPresentation();
            // The chain is checked before recursing, so circular messages end. This activation
            // itself is added when a chain of messages leads back to it.
            if (target instanceof IActivationPresentation && !chain.contains(target)) {
                chain.add(target);
                collectTargets((IActivationPresentation) target, chain);
            }
        }
    }

    /**
     * @param whole the lifelines already collected, added to
     * @return the lifelines of the activations this one activates, directly or not
     */
    public List getChainCRpsOfRelatedActivator(List whole) {
        List targets = getChainTargetAps();
        for (int i = 0; i < targets.size(); i++) {
            ILabelPresentation father = ((IActivationPresentation) targets.get(i)).getFather();
            // Gates are skipped, each lifeline is added once, and the caller's list is returned
            // filled.
            if (father instanceof IClassifierRolePresentation && !whole.contains(father)) {
                whole.add(father);
            }
        }
        return whole;
    }

    /**
     * @param active an activation
     * @return true when that activation is on the chain this one was activated along
     */
    public boolean hasChainRelatedAsynActivator(IActivationPresentation active) {
        return getChainSourceAps().contains(active);
    }

    // ------------------------------------------------------------------------------------------
    // Size and movement

    public double getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public double getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    public void setAutoResize(boolean vl) {
        setChanged();
        this.autoResize = vl;
    }

    public boolean getAutoResize() {
        return autoResize;
    }

    public void setVisibility(boolean visibilty) {
        setChanged();
        this.visibility = visibilty;
    }

    public boolean getVisibility() {
        return visibility;
    }

    /**
     * Fits an auto-resized activation to its messages: it reaches the margin below the lowest of
     * them, and is never shorter than a new activation.
     */
    public void resize() {
        // The && binds tighter than ||, so this returns when auto-resize is off, or when the box
        // is zero by zero as a gate is. Otherwise, with the top at 100, the lowest message at 160
        // and a least height up to 70, the bottom goes to 170 and the height to 70; it never drops
        // below 25.
        if (!autoResize || width == 0 && height == 0) {
            return;
        }
        setHeight(Math.max(getDefaultHeight(), getResizeMaxY() - getMinY()));
    }

    /**
     * @param deltaY how far the return message at the bottom moved
     */
    public void resizeByMovingReturnMsg(double deltaY) {
        // A negative deltaY shrinks the activation, down to the least height.
        setHeight(Math.max(getMinHeight(), getHeight() + deltaY));
    }

    /**
     * @return the lowest the top may be dragged to: the highest message on the activation, or
     *     its bottom less the least height
     */
    public double getResizeMinY() {
        // The bound starts at the bottom less the least height. Any message above that pulls it
        // up, so the top never passes a message.
        double y = getMaxY() - getMinHeight();
        List all = getAllMessages();
        for (int i = 0; i < all.size(); i++) {
            y = Math.min(y, endY((IMessagePresentation) all.get(i)));
        }
        return y;
    }

    /**
     * @return the highest the bottom may be dragged to: the margin below the lowest message
     */
    public double getResizeMaxY() {
        return getResizeMaxY(new IMessagePresentation[1]);
    }

    /**
     * @param maxAplm gets the lowest message in its first slot, or keeps null
     * @return the highest the bottom may be dragged to: the margin below the lowest message, or
     *     the least height below the top
     */
    public double getResizeMaxY(IMessagePresentation[] maxAplm) {
        // The start value keeps the bottom at least the least height below the top. The strict >
        // keeps the first of several equally low messages in the slot. When no message lies
        // beyond, the slot keeps whatever the caller put there.
        double y = getMinY() + getMinHeight();
        List all = getAllMessages();
        for (int i = 0; i < all.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) all.get(i);
            if (endY(mp) + BOTTOM_MARGIN > y) {
                y = endY(mp) + BOTTOM_MARGIN;
                maxAplm[0] = mp;
            }
        }
        return y;
    }

    /**
     * @return the highest the activation may be moved to: the start of its lifeline
     */
    public double getMinLimitY() {
        ILabelPresentation father = getFather();
        // A gate lies on no lifeline and is bounded by its own top.
        return father instanceof IClassifierRolePresentation
            ? ((IClassifierRolePresentation) father).getMaxY() : getMinY();
    }

    public double getMinLimitMaxY() {
        return getMinLimitMaxY(new IMessagePresentation[1]);
    }

    /**
     * @param maxAplm gets the destroy message that ends the lifeline in its first slot, or keeps
     *     null
     * @return the lowest the bottom may be dragged to: the end of its lifeline, where a
     *     termination lies when a destroy message ends it
     */
    public double getMinLimitMaxY(IMessagePresentation[] maxAplm) {
        ITerminationPresentation end = getTermPs();
        if (end != null && end.getRelatedAp() != null) {
            // The slot is set only when the termination is linked to an activation. It may be set
            // to null when that activation received no destroy message.
            maxAplm[0] = end.getRelatedAp().getDestroyIncomeMessage();
        }
        ILabelPresentation father = getFather();
        // The end of the lifeline is the bottom of its head box plus the lifeline length. A gate
        // is bounded by its own bottom.
        return father instanceof IClassifierRolePresentation
            ? ((IClassifierRolePresentation) father).getMaxY()
                + ((IClassifierRolePresentation) father).getLifelineLength() : getMaxY();
    }

    public void moveRightActivationPs(Vec2d direction) {
        moveRightActivationPs(direction, true);
    }

    /**
     * Moves the activations nested in this one.
     *
     * @param direction how far
     * @param chained true to move those nested in them as well
     */
    public void moveRightActivationPs(Vec2d direction, boolean chained) {
        for (int i = 0; i < rightActivations.size(); i++) {
            IActivationPresentation ap = (IActivationPresentation) rightActivations.get(i);
            ap.setChanged();
            // Each move gets a fresh vector, so no callee shares the caller's.
            ap.move(new Vec2d(direction));
            if (chained) {
                // There is no record of activations already moved. Right links that lead back in a
                // circle would make this recurse without end.
                ap.moveRightActivationPs(direction, true);
            }
        }
    }

    /**
     * Brings the lifelines made by the create messages ap sends to the height of the message.
     */
    public void moveTargetPsOfCreateMsg(IActivationPresentation ap) {
        List out = ap.getAllOutMessages();
        for (int i = 0; i < out.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) out.get(i);
            if (mp.isCreateMsgPresentation()
                    && mp.getTargetPresentation() instanceof IActivationPresentation) {
                IActivationPresentation target =
                    (IActivationPresentation) mp.getTargetPresentation();
                // Moves the target's top onto the sending end. With the message at 140 and the
                // target's top at 100, it moves down 40.
                double dy = mp.getSourceEndPnt().y - target.getMinY();
                target.setChanged();
                target.move(new Vec2d(0, dy));
            }
        }
    }

    /**
     * Brings the terminations of the lifelines destroyed by the messages ap sends to the height
     * of the message.
     */
    public void moveTargetPsOfDestroyMsg(IActivationPresentation ap) {
        List out = ap.getAllOutMessages();
        for (int i = 0; i < out.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) out.get(i);
            if (mp.isDestroyMsgPresentation()
                    && mp.getTargetPresentation() instanceof IActivationPresentation) {
                ITerminationPresentation tp =
                    ((IActivationPresentation) mp.getTargetPresentation()).getRelatedTp();
                if (tp != null) {
                    // Centres the termination on the height of the message.
                    double dy = mp.getSourceEndPnt().y - tp.getCenterY();
                    tp.setChanged();
                    tp.move(new Vec2d(0, dy));
                }
            }
        }
    }

    /**
     * Moves this activation, those nested in it and those it activates, each once.
     *
     * @param direction how far
     * @param whole the activations moved so far, added to
     */
    public void moveAll(Vec2d direction, List whole) {
        // The same activation can be reached both by nesting and by messages, and messages may
        // lead in a circle; this check moves each one only once and ends the recursion.
        if (whole.contains(this)) {
            return;
        }
        whole.add(this);
        setChanged();
        move(new Vec2d(direction));
        for (int i = 0; i < rightActivations.size(); i++) {
            ((IActivationPresentation) rightActivations.get(i)).moveAll(direction, whole);
        }
        // Each target here also calls moveAll and reaches its own targets, which are already in
        // this list; the check above skips those.
        List targets = getChainTargetAps();
        for (int i = 0; i < targets.size(); i++) {
            ((IActivationPresentation) targets.get(i)).moveAll(direction, whole);
        }
    }

    /**
     * Moves the ends of the messages on this activation to the point, as ratios of its box.
     *
     * @param x the ratio of the width
     * @param y the ratio of the height
     */
    public void changeMessageEnd(double x, double y) {
        // A message found in both lists gets both its ends set.
        for (int i = 0; i < incomeMessages.size(); i++) {
            ((IMessagePresentation) incomeMessages.get(i)).setTargetEnd(x, y);
        }
        for (int i = 0; i < outMessages.size(); i++) {
            ((IMessagePresentation) outMessages.get(i)).setSourceEnd(x, y);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Gates

    public IActivationPresentation getOppositeAp() {
        return oppositeAp;
    }

    /**
     * Brings the gate on the other side of the interaction use to the height of this one.
     */
    public void UpdateOppsiteGate() {
        // Only the height is copied; the opposite gate keeps its own x. It is marked changed only
        // when it actually moves.
        if (oppositeAp != null && oppositeAp.getLocation().y != getLocation().y) {
            oppositeAp.setChanged();
            oppositeAp.setLocation(new Pnt2d(oppositeAp.getLocation().x, getLocation().y));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Undo and copies

    public void storeState(Hashtable h) {
        super.storeState(h);
        // The lists are copied, so later edits to the live lists leave the stored state as it was.
        h.put("ap_income", StringUtil.copyList(incomeMessages));
        h.put("ap_out", StringUtil.copyList(outMessages));
        h.put("ap_left", StringUtil.copyList(leftActivations));
        h.put("ap_right", StringUtil.copyList(rightActivations));
        h.put("ap_autoResize", Boolean.valueOf(autoResize));
        h.put("ap_visibility", Boolean.valueOf(visibility));
        // Hashtable takes no null value, and these three fields may be null. They go in through
        // nullable and come back through unmark, which restoreState reads with containsKey instead
        // of a null check.
        h.put("ap_activator", nullable(activator));
        h.put("ap_relatedTp", nullable(relatedTp));
        h.put("ap_opposite", nullable(oppositeAp));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        // A missing key leaves the field as it is. The list is copied again, so the stored state
        // stays unchanged for a later restore.
        if ((o = h.get("ap_income")) != null) {
            incomeMessages = StringUtil.copyList((List) o);
        }
        if ((o = h.get("ap_out")) != null) {
            outMessages = StringUtil.copyList((List) o);
        }
        if ((o = h.get("ap_left")) != null) {
            leftActivations = StringUtil.copyList((List) o);
        }
        if ((o = h.get("ap_right")) != null) {
            rightActivations = StringUtil.copyList((List) o);
        }
        if ((o = h.get("ap_autoResize")) != null) {
            autoResize = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("ap_visibility")) != null) {
            visibility = ((Boolean) o).booleanValue();
        }
        if (h.containsKey("ap_activator")) {
            activator = (UMessage) unmark(h.get("ap_activator"));
        }
        if (h.containsKey("ap_relatedTp")) {
            relatedTp = (ITerminationPresentation) unmark(h.get("ap_relatedTp"));
        }
        if (h.containsKey("ap_opposite")) {
            oppositeAp = (IActivationPresentation) unmark(h.get("ap_opposite"));
        }
        // The superclass state is restored after these fields, the reverse of storeState.
        super.restoreState(h);
    }

    /**
     * The copy has its own lists, holding the same presentations.
     */
    public Object clone() {
        // The activator, relatedTp and oppositeAp are left as super.clone set them.
        ActivationPresentation c = (ActivationPresentation) super.clone();
        c.incomeMessages = StringUtil.copyList(incomeMessages);
        c.outMessages = StringUtil.copyList(outMessages);
        c.leftActivations = StringUtil.copyList(leftActivations);
        c.rightActivations = StringUtil.copyList(rightActivations);
        return c;
    }
}
