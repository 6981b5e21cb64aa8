/*
 * Creates a message that carries a destroy action from one lifeline to another in a sequence
 * diagram, and ends the receiving lifeline with a termination mark. execute first checks its
 * inputs and calls prepareLayout, which keeps the message point low enough on the receiver. Then,
 * inside one document transaction, it builds the action and the message, their send and receive
 * activations and the termination presentation, lays the diagram out and commits. It relies on
 * fields inherited from CreateMessageCommand (messagePresentation, sourcePresentation,
 * targetPresentation, diagram, points, updateViews) being set before execute runs.
 * moveBelowLowestActivation is a separate helper that shifts an activation down below the lowest
 * one on its lifeline.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AppContext;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceManager;
import unnamed.SequenceDiagramLayout;

/**
 * DestroyMessageを作るコマンドクラスです。
 * DestroyActionを生成し、それを持つMessageを生成、
 * 受信側のクラスロールには、終了オブジェクトを生成します。
 *
 */
public class CreateDestroyMessageCommand extends CreateMessageCommand {

    /**
     * コマンドを実行します。
     * DestroyActionを持つMessageを生成し、
     * 受信側のクラスロールには、終了オブジェクトを生成します。
     */
    public void execute() {
        // Anything thrown before the transaction opens reaches this outer catch and is only
        // logged, as does any exception thrown by abortTransaction in the inner handlers. That
        // includes a failure in prepareLayout, or a null project when doc is read.
        try {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            if (messagePresentation == null || doc == null) {
                return;
            }
            if (targetPresentation == null) {
                return;
            }
            // Only sequence diagrams are handled, and the cast to USequenceDiagram below depends
            // on this check.
            if (!(diagram instanceof USequenceDiagram)) {
                return;
            }
            // The first message point is adjusted before any model element is created, outside the
            // transaction.
            prepareLayout();
            USequenceDiagram sd = (USequenceDiagram) diagram;
            try {
                doc.beginTransaction();
                SimpleDiagram sdia = new SimpleDiagram(doc, diagram);
                SimpleAction simAction = new SimpleAction(doc);
                // The label set on simAction names this action, and it is read back from
                // destroyAction1 further down to name the message, so the action and the message
                // show the same text.
                UAction destroyAction1 = simAction.createDestroyAction(null);
                simAction.setName( ResourceManager.getInstance()
                        .getString("uml.destroy.msg.label")); // $NON-NLS-1$
                // The new message is placed in the first interaction of the diagram's
                // collaboration.
                UInteraction interReq =
                    (UInteraction) sd.getCollaboration().getInteractions().get(0);
                SimpleMessage simMessage = new SimpleMessage(doc);
                UMessage destroyMessage =
                    simMessage.createMessage(interReq, destroyAction1);
                simMessage.addStereotype("destroy");
                // prepareForChange is called before the name is set directly on the UMessage
                // rather than through simMessage.
                ModelDocument.prepareForChange(destroyMessage);
                destroyMessage.setName(destroyAction1.getName());
                doc.register(messagePresentation);
                sdia.addPresentation(messagePresentation, destroyMessage);
                IActivationPresentation sendActivation =
                    createSendActivation(destroyMessage, sourcePresentation, doc);
                IActivationPresentation recActivation = null;
                // If the send activation belongs to the target lifeline, the receive activation is
                // created under the send activation. Otherwise it is created on the target
                // presentation.
                if (isActivationOf(sendActivation, targetPresentation)) {
                    recActivation =
                        createReceiveActivation(destroyMessage, sendActivation, doc);
                } else {
                    recActivation =
                        createReceiveActivation(destroyMessage, targetPresentation, doc);
                }
                // The send activation is resized only after the receive activation exists under or
                // beside it.
                sendActivation.resize();
                //ClassRole からの MessageStartPosition の設定呼び出しです。
                setMessageStartPosition(diagram, recActivation);
                //終了オブジェクト生成
                ITerminationPresentation to = new TerminationPresentation();
                // The termination mark is a fixed 20 by 20 box.
                to.setWidth(20.0);
                to.setHeight(20.0);
                // The receiving lifeline is the father of the receive activation, and the cast
                // requires that father to be a classifier role.
                IClassifierRolePresentation r =
                    (IClassifierRolePresentation) recActivation.getFather();
                // The lifeline is cut to its minimum length. The termination is then attached to
                // it and linked both ways with the receive activation before updateTermination
                // runs.
                r.setLifelineLength(r.getLifelineMinLength());
                to.addServer(r, 0);
                recActivation.setRelatedTp(to);
                to.setRelatedAp(recActivation);
                r.updateTermination();
                // Both the arrow (messagePresentation) and this termination mark are added to the
                // diagram for the same destroyMessage.
                doc.register(to);
                //SDAddPresentation
                sdia.addPresentation(to, destroyMessage);
                // The send activation is adjusted once the termination is in place. Then the whole
                // diagram is laid out, and parameter visibility follows the diagram's setting.
                adjustSendActivation(destroyMessage, sendActivation, doc);
                SequenceDiagramLayout.layout((USequenceDiagram) diagram);
                messagePresentation.setParameterVisibility(
                    sd.isMessageParamVisible());
                refreshPresentations();
                // The tree is refreshed only after the commit. Runtime exceptions raised here
                // are logged and abort the transaction as well.
                doc.endTransaction();
                AppContext.viewManager.refresh(updateViews);
            } catch (BadTransactionException badTransE) {
                ErrorHandler.logException(badTransE);
                doc.abortTransaction();
            } catch (IllegalModelTypeException badnodeE) {
                ErrorHandler.logException(badnodeE);
                doc.abortTransaction();
            } catch (RuntimeException runtimeE) {
                ErrorHandler.logException(runtimeE);
                doc.abortTransaction();
            }
        } catch (Exception ee) {
            ErrorHandler.logException(ee);
        }
    }

    /**
     * メッセージの位置が受信側クラスロールのライフライン最小長より
     * 上にならないよう調整するメソッドです。
     */
    public void prepareLayout() {
        // After the inherited layout, points.get(0) is moved down so that its y plus 25 is never
        // above the receiver's box bottom plus its minimum lifeline length. The point object is
        // changed in place.
        super.prepareLayout();
        Pnt2d endP = (Pnt2d) points.get(0);
        IClassifierRolePresentation recCRP = getClassifierRole(targetPresentation);
        // Example: maxY 100 and a minimum lifeline length of 50 give recBottom 150.
        double recBottom = recCRP.getMaxY()+recCRP.getLifelineMinLength();
        // Continuing the example, endP.y 110 gives 135 < 150, so y becomes 125. A y of 130 or more
        // is left as it is.
        if (endP.y + 25 < recBottom) {
            endP.y = recBottom - 25;
        }
    }
    
    /**
     * ClassRole上のアクティベーションに対して最下のものより下に
     * createActivation を付け替えるメソッドです。
     * @param createActivation
     */
    public void moveBelowLowestActivation(
     IActivationPresentation createActivation) {
        // The classifier role is the activation's father, and the cast requires it to be one.
        IClassifierRolePresentation classRole3 =
            (IClassifierRolePresentation) createActivation.getFather();
        IActivationPresentation lowestActivation3 =
            classRole3.getLowestMaxYNonDestroyActivation();
        // When the lifeline has no non-destroy activation, its create activation is used as the
        // reference instead. If that is also null, nothing moves.
        if (lowestActivation3 == null) {
            lowestActivation3 = classRole3.getCreateActivation();
        }
        if (lowestActivation3 != null) {
            double newY =
                lowestActivation3.getLocation().y
                + lowestActivation3.getHeight();
            double oldY = createActivation.getLocation().y;
            // The activation only ever moves down. Example: a lowest activation at y 200 with
            // height 40 gives newY 240, and an activation at 220 is shifted by (0, 20).
            if (oldY < newY) {
                moveActivation(
                    createActivation,
                    new Vec2d(0, newY - oldY));
            }
        }
    }
    

}
