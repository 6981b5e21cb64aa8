package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A message of a sequence diagram: a horizontal arrow from the activation that sends it to the
 * activation that receives it. A message may branch: its branches leave from the same point of
 * the sender, and each branch knows the message it branches from as its parent.
 */
public class MessagePresentation extends BinaryRelationPresentation
        implements IMessagePresentation {

    public static final long serialVersionUID = 3305571245360896810L;

    public String index = "";

    public boolean parameterVisibility = true;

    public boolean returnValueVisibility = true;

    /**
     * The messages that branch from this one; kept in step with their branchParentMessages by the
     * reset methods.
     */
    public List branchMessages = new ArrayList(0);

    /**
     * The messages this one branches from; non-empty means this message is a branch.
     */
    public List branchParentMessages = new ArrayList(0);

    public MessagePresentation() {
        super();
    }

    public boolean isValidModel(UModelElement model) {
        return model instanceof UMessage && super.isValidModel(model);
    }

    public void setIndex(String index) {
        setChanged();
        // A null index is stored as "", so getIndex never returns null.
        this.index = index == null ? "" : index;
    }

    public String getIndex() {
        return index;
    }

    public UMessage getMessage() {
        return (UMessage) getModel();
    }

    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    public void setParameterVisibility(boolean visible) {
        setChanged();
        parameterVisibility = visible;
    }

    public boolean getReturnValueVisibility() {
        return returnValueVisibility;
    }

    public String getIconID() {
        return getExtensionProperty("icon.id");
    }

    // ------------------------------------------------------------------------------------------
    // Kinds of message

    public boolean isReturnMsgPresentation() {
        // A presentation without a model is none of the kinds of message.
        return getMessage() != null && getMessage().isReturnMsg();
    }

    public boolean isCreateMsgPresentation() {
        return getMessage() != null
            && SimpleModelElement.containsSpecifiedStereotype(getMessage(), "create");
    }

    public boolean isDestroyMsgPresentation() {
        return getMessage() != null
            && (getMessage().isDestroyMsg()
                || SimpleModelElement.containsSpecifiedStereotype(getMessage(), "destroy"));
    }

    /**
     * A message to oneself goes between two activations of one lifeline.
     */
    public boolean isSelfMsgPresentation() {
        // Two activations that both have no father would compare equal, so a null father never
        // counts as one lifeline.
        return getSourcePresentation() instanceof IActivationPresentation
            && getTargetPresentation() instanceof IActivationPresentation
            && ((IActivationPresentation) getSourcePresentation()).getFather() != null
            && ((IActivationPresentation) getSourcePresentation()).getFather()
                == ((IActivationPresentation) getTargetPresentation()).getFather();
    }

    /**
     * @return true for a message drawn from right to left
     */
    public boolean isReserveMessage() {
        // Equal x counts as left to right.
        return getTargetEndPnt().x < getSourceEndPnt().x;
    }

    // ------------------------------------------------------------------------------------------
    // Branches

    public void addBrachMessage(IMessagePresentation brachMessage) {
        // A branch is held at most once, and adding it again does not mark a change.
        if (!branchMessages.contains(brachMessage)) {
            setChanged();
            branchMessages.add(brachMessage);
        }
    }

    public void removeBrachMessage(IMessagePresentation brachMessage) {
        // Marks a change even when the message was not a branch.
        setChanged();
        branchMessages.remove(brachMessage);
    }

    public void removeAllBrachMessage() {
        setChanged();
        branchMessages.clear();
    }

    public List getAllBrachMessage() {
        return branchMessages;
    }

    /**
     * @return the branches from the top down
     */
    public List getSortBranchMessage() {
        // Sorts a copy, so the stored order of the branches stays as added; a stable sort keeps
        // branches at the same y in that order.
        List sorted = new ArrayList(branchMessages);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(((IMessagePresentation) a).getTargetEndPnt().y,
                    ((IMessagePresentation) b).getTargetEndPnt().y);
            }
        });
        return sorted;
    }

    public void addBrachParentMessage(IMessagePresentation branchParentMessage) {
        if (!branchParentMessages.contains(branchParentMessage)) {
            setChanged();
            branchParentMessages.add(branchParentMessage);
        }
    }

    public void removeBrachParentMessage(IMessagePresentation branchParentMessage) {
        setChanged();
        branchParentMessages.remove(branchParentMessage);
    }

    public void removeAllBrachParentMessage() {
        setChanged();
        branchParentMessages.clear();
    }

    public List getAllBrachParentMessage() {
        return branchParentMessages;
    }

    /**
     * Takes this message out of the branches of its parents, and forgets them.
     */
    public void resetBranchParent() {
        // This list is cleared only after every parent has dropped this message from its branches,
        // so neither side keeps a one-way link.
        for (int i = 0; i < branchParentMessages.size(); i++) {
            ((IMessagePresentation) branchParentMessages.get(i)).removeBrachMessage(this);
        }
        removeAllBrachParentMessage();
    }

    /**
     * Cuts the message loose from its parents and from its branches.
     */
    public void resetRelationOfBranchMsg() {
        // Parents first, then branches, so the message ends with neither kind of link.
        resetBranchParent();
        for (int i = 0; i < branchMessages.size(); i++) {
            ((IMessagePresentation) branchMessages.get(i)).removeBrachParentMessage(this);
        }
        removeAllBrachMessage();
    }

    public boolean hasBranchMessage() {
        return !branchMessages.isEmpty();
    }

    public boolean isBranchMessage() {
        return !branchParentMessages.isEmpty();
    }

    /**
     * Only a plain call, itself no branch, may branch.
     */
    public boolean canBeParentMessageOfBranch() {
        // Since a branch cannot branch again, branches are only ever one level deep.
        return !isBranchMessage() && !isReturnMsgPresentation() && !isCreateMsgPresentation()
            && !isDestroyMsgPresentation();
    }

    /**
     * Makes every branch leave from the point this message leaves from.
     */
    public void changeAllBranchSourceEnd() {
        for (int i = 0; i < branchMessages.size(); i++) {
            IMessagePresentation branch = (IMessagePresentation) branchMessages.get(i);
            // A message with no start ratio yet hands its branches the middle of the activation.
            branch.setSourceEnd(sourceEndRatio == null ? new Pnt2d(0.5, 0.5) : sourceEndRatio);
        }
    }

    /**
     * Makes the branches' lines again, now that this message's start may have moved.
     */
    public void correctOuterPntsOfBranchMsg() {
        for (int i = 0; i < branchMessages.size(); i++) {
            ((IMessagePresentation) branchMessages.get(i)).updatePoints();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Ends

    /**
     * Moves the start of the message down (or up) on the sending activation, with its branches.
     *
     * @param deltaY how far
     */
    public void changeSourceEnd(double deltaY) {
        Rectangle2d r = getSourceRect();
        if (r == null) {
            return;
        }
        Pnt2d start = getSourceEndPnt();
        // The new start is stored as a ratio of the activation's height, with x kept (0.5 when
        // unset); e.g. r.y 100, height 40, start 110, deltaY 10 gives (120 - 100) / 40 = 0.5. A
        // height below 1 is taken as 1 so a flat activation does not divide by zero.
        setSourceEnd(sourceEndRatio == null ? 0.5 : sourceEndRatio.x,
            (start.y + deltaY - r.y) / Math.max(r.height, 1));
        // Branches share the start of this message, so they move with it.
        changeAllBranchSourceEnd();
    }

    /**
     * Puts the end of the message back on the top of the receiving activation, on the side
     * facing the sender.
     */
    public void resetTargetEnd() {
        Rectangle2d r = getTargetRect();
        if (r == null) {
            return;
        }
        // x 0 is the left edge and 1 the right, y 0 the top; a sender exactly at the centre ends
        // on the left.
        setTargetEnd(getSourceEndPnt().x <= r.getCenterX() ? 0 : 1, 0);
    }

    public boolean needMoveSourceAp() {
        // Only the answer is wanted; the gathered message is thrown away.
        return needMoveSourceAp(new ArrayList());
    }

    /**
     * @param err gets this message when it must move the sending activation
     * @return true when the message leaves below the bottom of the sending activation
     */
    public boolean needMoveSourceAp(List err) {
        Rectangle2d r = getSourceRect();
        // Leaving above the top of the sending activation does not count, only below its bottom.
        boolean need = r != null && getSourceEndPnt().y > r.getMaxY();
        if (need) {
            err.add(this);
        }
        return need;
    }

    /**
     * @param err gets this message when it must move the receiving activation
     * @return true when the message arrives off the receiving activation
     */
    public boolean needMoveTargetAp(List err) {
        Rectangle2d r = getTargetRect();
        // Arriving above the top or below the bottom both count.
        boolean need = r != null
            && (getTargetEndPnt().y < r.getMinY() || getTargetEndPnt().y > r.getMaxY());
        if (need) {
            err.add(this);
        }
        return need;
    }

    /**
     * @return the points of the line as drawn, to test what it touches and where it lies
     */
    public Pnt2d[] getPointsForJudge() {
        // The outer points are used when there are any, else all points.
        if (getOuterPoints() != null) {
            return getOuterPoints();
        }
        return getAllPoints();
    }

    // ------------------------------------------------------------------------------------------
    // Undo

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("mp_index", index);
        h.put("mp_params", Boolean.valueOf(parameterVisibility));
        h.put("mp_branches", StringUtil.copyList(branchMessages));
        h.put("mp_parents", StringUtil.copyList(branchParentMessages));
    }

    public void restoreState(Hashtable h) {
        // A key missing from the state leaves its field as it is; the superclass is restored last.
        setChanged();
        Object o;
        if ((o = h.get("mp_index")) != null) {
            index = (String) o;
        }
        if ((o = h.get("mp_params")) != null) {
            parameterVisibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("mp_branches")) != null) {
            branchMessages = StringUtil.copyList((List) o);
        }
        if ((o = h.get("mp_parents")) != null) {
            branchParentMessages = StringUtil.copyList((List) o);
        }
        super.restoreState(h);
    }

    /**
     * The copy has its own lists, holding the same messages.
     */
    public Object clone() {
        MessagePresentation c = (MessagePresentation) super.clone();
        c.branchMessages = StringUtil.copyList(branchMessages);
        c.branchParentMessages = StringUtil.copyList(branchParentMessages);
        return c;
    }
}
