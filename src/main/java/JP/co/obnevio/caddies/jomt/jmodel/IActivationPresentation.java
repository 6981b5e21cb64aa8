/*
 * Declares the operations of a rectangular presentation linked to activations on its left and
 * right, to incoming and outgoing message presentations, to a termination and to an opposite
 * activation. Callers use it to move, resize and chain these presentations together.
 * FramePresentation uses only the gate-related parts: it reads each gate's location and opposite
 * and moves the gate when the frame's edge shifts.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

public interface IActivationPresentation
    extends IRectPresentation {
    boolean isNormalActivationPresentation();

    ILabelPresentation getFather();

    void setRelatedTp(ITerminationPresentation tp);

    ITerminationPresentation getRelatedTp();

    /**
     * Left and right activations are kept as separate collections, each with its own add, remove
     * and remove-all operations.
     */
    List getAllLeftActivation();

    void addLeftActivation(IActivationPresentation lAp);

    void removeLeftActivation(IActivationPresentation lgate);

    void removeAllLeftActivations();

    List getAllRightActivations();

    void addRightActivation(IActivationPresentation rGate);

    void removeRightActivation(IActivationPresentation rGate);

    void removeAllRightActivationPs();

    void setActivator(UMessage activator);

    UMessage getActivator();

    IMessagePresentation getActivatorMp();


    void addIncomeMessage(IMessagePresentation mp);

    void removeAllIncomeMessages();

    void removeIncomeMessage(IMessagePresentation message);

    List getAllIncomeMessages();

    void addOutMessage(IMessagePresentation op);

    void removeAllOutMessages();

    void removeOutMessage(IMessagePresentation message);

    List getAllOutMessages();

    List getAllMessages();

    double getDefaultWidth();

    double getDefaultHeight();

    void setAutoResize(boolean vl);

    IMessagePresentation getDestroyIncomeMessage();

    boolean getAutoResize();

    void setVisibility(boolean visibilty);

    boolean getVisibility();

    IActivationPresentation getMostLeftActivation();

    IMessagePresentation getTopOutMessage(double depY);

    IMessagePresentation getBottomOutMessage(double locY);

    double getResizeMinY();

    double getResizeMaxY();

    void moveRightActivationPs(Vec2d direction);

    void moveRightActivationPs(Vec2d direction, boolean chained);

    void moveTargetPsOfCreateMsg(IActivationPresentation ap);

    void moveTargetPsOfDestroyMsg(IActivationPresentation ap);

    void moveAll(Vec2d direction, List whole);

    void resize();

    void resizeByMovingReturnMsg(double deltaY);

    void changeMessageEnd(double x, double y);

    List getChainCRpsOfRelatedActivator(List whole);

    boolean hasChainRelatedAsynActivator(IActivationPresentation active);

    List getChainSourceAps();

    List getChainTargetAps();

    boolean isOnClassifierRole();

    IMessagePresentation getTopestOutMessage();

    boolean isTargetApOfCreateMsg();
    boolean isTargetApOfDestroyMsg();

    int getNumberOfLeftSelfAp();

    int getNumberOfCallNode(IActivationPresentation refAP);

    int getNumberOfSelfCall(IActivationPresentation ap);

    double getMinLimitY();

    double getMinLimitMaxY();

    double getMinLimitMaxY(IMessagePresentation[] maxAplm);

    boolean exclude(IMessagePresentation[] msgs);

    double getResizeMaxY(IMessagePresentation[] maxAplm);

    ITerminationPresentation getTermPs();

    void setTermPs(ITerminationPresentation terminationPresentation);

    /**
     * FramePresentation.updateGatesHorizontally reads this for each gate on a frame edge; when the
     * opposite lies beyond the frame's far edge, the gate is snapped to that edge instead of being
     * moved.
     */
    IActivationPresentation getOppositeAp();

    void UpdateOppsiteGate();

    boolean isAllIncomeMsgsReturnMsg();
}
