/*
 * Creates a message on a collaboration diagram along an existing link and draws it there, all
 * inside one document transaction. The caller sets the fields first, then calls execute. It checks
 * the project document, the message presentation and the diagram type. It then builds a call
 * action and a message in the collaboration's first interaction, and ties the message to the
 * link's association role and to its two classifier roles. The presentation is registered,
 * attached to the link and added to the diagram, after which the diagram's message indexes are
 * renumbered. A failure inside the transaction is logged and the transaction aborted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 * 協調図メッセージ生成コマンド
 */
public class CreateMessageCLCommand extends BaseCommand {

    /**
     * The presentation to be placed; execute returns without changing anything while it is null.
     */
    public IMessageCLPresentation messagePresentation = null;

    public ILinkPresentation linkPresentation = null;

    /**
     * Only a UCollaborationDiagram is accepted; any other value, or null, makes execute return
     * before a transaction starts.
     */
    public UDiagram diagram;

    public boolean undoable = false;

    /**
     * Read when choosing sender and receiver, and also copied onto the presentation, so the model
     * and the drawing use the same direction.
     */
    public boolean direction = true;

    /**
     * @param messagePresentation MessageCLPresentationを設定します。
     */
    public void setMessagePresentation(IMessageCLPresentation messagePresentation) {
        this.messagePresentation = messagePresentation;
    }

    /**
     * @param linkPresentation AssociationRolePresentationを設定します。
     */
    public void setLinkPresentation(ILinkPresentation linkPresentation) {
        this.linkPresentation = linkPresentation;
    }

    /**
     * @param diagram 作成するダイアグラムを設定します。
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * メッセージの向きを設定します。
     *
     * @param direction trueの場合、リンクの始点側を送信者、終点側を受信者にします。
     */
    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    /**
     * @param undoable コミット後の通知に渡す値を設定します。
     */
    public void setUndoable(boolean undoable) {
        this.undoable = undoable;
    }
    /**
     * 協調図にメッセージを生成します。
     */
    public void execute() {
        try {
            ModelDocument docOrig = AppContext.projectManager.getProject().doc;
            if (messagePresentation == null || docOrig == null) {
                return;
            }
            if (!(this.diagram instanceof UCollaborationDiagram)) {
                return;
            }
            UCollaborationDiagram dia = (UCollaborationDiagram) this.diagram;
            try {
                docOrig.beginTransaction();

                SimpleDiagram sDiagram =
                    new SimpleDiagram(docOrig, this.diagram);
                SimpleAction sAction = new SimpleAction(docOrig);
                // The call action is created with both arguments null and is named afterwards from
                // a resource label plus the project's message counter; the postfix increment means
                // a counter of 3 yields the label followed by 3 and leaves 4 for the next message.
                UAction action =
                    sAction.createCallAction(
                        null,
                        null);

                String msgLab =
                    ResourceManager.getInstance().getString(
                            "uml.message.label");
                sAction.setName(
                    msgLab + AppContext.projectManager.getProject().messageNum++);

                // The message goes into the first interaction of the diagram's collaboration.
                UInteraction interaction =
                    (UInteraction) dia
                        .getCollaboration()
                        .getInteractions()
                        .get(
                        0);

                SimpleMessage sMessage = new SimpleMessage(docOrig);
                UMessage message = sMessage.createMessage(interaction, action);
                ModelDocument.prepareForChange(message);
                // The message takes the same name as its action.
                message.setName(action.getName());
                // The link's model is cast to an association role and its end presentations to
                // object presentations; a link whose ends are not object presentations fails the
                // cast, which the RuntimeException handler below catches.
                sMessage.setCommunicationConnection((UAssociationRole) linkPresentation.getModel());
                IObjectPresentation source = (IObjectPresentation) linkPresentation.getSourcePresentation();
                IObjectPresentation target = (IObjectPresentation) linkPresentation.getTargetPresentation();

                // With direction true the link's source role sends and its target role receives;
                // false swaps them.
                if (direction) {
                    sMessage.setSender((UClassifierRole)source.getModel());
                    sMessage.setReceiver((UClassifierRole)target.getModel());
                } else {
                    sMessage.setSender((UClassifierRole)target.getModel());
                    sMessage.setReceiver((UClassifierRole)source.getModel());
                }

                // The presentation is registered with the document before addPresentation, and it
                // receives the same direction and link that were used for the model above.
                docOrig.register(this.messagePresentation);
                this.messagePresentation.setDirection(this.direction);
                this.messagePresentation.setLinkPresentation(this.linkPresentation);
                sDiagram.addPresentation(
                    this.messagePresentation,
                    message);
                this.messagePresentation.addServer(linkPresentation, 0);

                SimpleCollaborationDiagram ds =
                    new SimpleCollaborationDiagram(
                        docOrig,
                        this.diagram);
                // Runs after the new presentation is added, so the new message is included when
                // the indexes are renumbered.
                ds.setAllMessageIndex();

                // Parameter visibility follows the diagram's current setting.
                this.messagePresentation.setParameterVisibility(
                    dia.isMessageParamVisible());

                // Commit first, then refresh the views, passing the undoable flag.
                docOrig.endTransaction();
                AppContext.viewManager.refresh(this.undoable);
            } catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                docOrig.abortTransaction();
            } catch (IllegalModelTypeException ex) {
                ErrorHandler.logException(ex);
                docOrig.abortTransaction();
            } catch (RuntimeException ex) {
                ErrorHandler.logException(ex);
                docOrig.abortTransaction();
            }
        } catch (Exception ex) {
            ErrorHandler.logException(ex);
        }
    }
}
