/*
 * Declares a message label tied to a link presentation, with a name label, an index String, a
 * direction flag and a point ratio. The geometry comes as point arrays: the stored message points,
 * the arrow points, and new points from a centre and an angle, plus the link point and angle.
 * Stereotypes are an ordered list of label presentations addressed by order, and four flags report
 * the message kind: return, create, destroy or self.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

import unnamed.StereotypeHolder;
import unnamed.MessageLike;

public interface IMessageCLPresentation extends ILabelPresentation,
        StereotypeHolder, MessageLike {

    void setIndex(String index);

    public ILabelPresentation getNamePresentation();

    public void setNamePresentation(ILabelPresentation namePresentation);

    public String getIndex();

    public void setPointRatio(double ratio);

    /**
     * The String overload sets the same ratio from text; getPointRatio returns a double.
     */
    public void setPointRatio(String ratio);

    public double getPointRatio();

    public void setDirection(boolean direction);

    public boolean getDirection();

    public void setLinkPresentation(ILinkPresentation link);

    public ILinkPresentation getLinkPresentation();

    public void updateMessage();

    public void updatePoints();

    public Pnt2d[] getMessageCLPoints();

    public void setMessageCLPoints(Pnt2d[] messageCLPoints);

    void updateNamePresentation();

    Pnt2d getDefaultNamePnt();

    Pnt2d getDefaultPoint();

    Pnt2d[] getArrowPoints();

    /**
     * Takes a centre point and an angle and returns an array of points.
     */
    Pnt2d[] getNewPoints(Pnt2d centerPnt, double angle);

    Pnt2d getLinkPoint();

    double getLinkAngle();

    UMessage getMessage();

    boolean isReturnMsgPresentation();

    boolean isCreateMsgPresentation();

    boolean isDestroyMsgPresentation();

    boolean isSelfMsgPresentation();

    void addStereotypePresentation(ILabelPresentation stereotype);

    ILabelPresentation getStereotypePresentation(int order);

    List getStereotypePresentations();

    void setStereotypePresentations(List presentations);

}
