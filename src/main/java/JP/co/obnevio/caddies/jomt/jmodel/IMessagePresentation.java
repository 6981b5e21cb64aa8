/*
 * Declares a message drawn as a binary relation between two presentations that can also take part
 * in branches. A message keeps a list of branch messages and a list of branch parent messages.
 * Each list has add, remove-one, remove-all and get-all operations. Source and target move checks
 * take a raw List named err, and four flags report the message kind. getPointsForJudge returns an
 * array of points.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

import unnamed.StereotypeHolder;
import unnamed.MessageLike;

public interface IMessagePresentation extends StereotypeHolder, MessageLike,
        IBinaryRelationPresentation{

    public void addBrachMessage(IMessagePresentation brachMessage);

    public void removeBrachMessage(IMessagePresentation brachMessage);

    public void removeAllBrachMessage();

    public void resetBranchParent();

    public List getAllBrachMessage();

    /**
     * Branch messages are available both as the full list and in sorted form.
     */
    public List getSortBranchMessage();

    public void addBrachParentMessage(IMessagePresentation branchParentMessage);

    public void removeBrachParentMessage(
            IMessagePresentation branchParentMessage);

    public void removeAllBrachParentMessage();

    public List getAllBrachParentMessage();

    public boolean hasBranchMessage();

    public boolean canBeParentMessageOfBranch();

    public void setIndex(String index);

    public String getIndex();

    public UMessage getMessage();

    public void correctOuterPntsOfBranchMsg();

    public boolean isBranchMessage();

    public boolean isReserveMessage();

    public boolean isReturnMsgPresentation();

    public boolean isCreateMsgPresentation();

    public boolean isDestroyMsgPresentation();

    public boolean isSelfMsgPresentation();

    public void changeAllBranchSourceEnd();

    /**
     * Moves the source end by a delta in Y only.
     */
    public void changeSourceEnd(double deltaY);

    public boolean needMoveSourceAp();

    public boolean needMoveSourceAp(List err);

    public boolean needMoveTargetAp(List err);

    public void resetRelationOfBranchMsg();

    public void resetTargetEnd();

    public Pnt2d[] getPointsForJudge();

}
