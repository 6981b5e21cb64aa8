/*
 * Creates an asynchronous message in a sequence diagram from the message presentation and its
 * source and target, inside one document transaction. execute checks its input, lets the inherited
 * prepareLayout place the message and rejects a placement below a termination. It then builds a
 * call action and a message in the collaboration's first interaction, links the presentation and
 * gets activations at the sending and receiving ends. It also updates the lifeline, adjusts the
 * sending activation and lays the diagram out again. The overridden createReceiveActivation
 * attaches the receiving end to a lifeline, an existing activation, a frame or interaction-use
 * gate, or a free-standing activation, depending on the target's type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.AppContext;
import unnamed.SequenceDiagramLayout;

public class CreateAsynMessageCommand extends CreateMessageCommand {

    public CreateAsynMessageCommand() {
    }

    @Override
    public void execute() {
        try {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // && binds tighter than ||, so the command needs the presentation, the document, a
            // sequence diagram and at least one of source or target; a missing source alone is
            // accepted.
            if (messagePresentation == null || doc == null ||
                    sourcePresentation == null && targetPresentation == null ||
                    !(diagram instanceof USequenceDiagram)) {
                return;
            }

            //メッセージの移動先座標と配置先ステートを設定
            prepareLayout();

            // 終端より下への配置は無効
            if (isBelowTermination()) {
                // The rejection happens before any transaction begins, so the model stays
                // unchanged.
                ErrorHandler.showMessage("uml", "message_cannot_below_termination.message");
                return;
            }
            USequenceDiagram seqDiagram = (USequenceDiagram) diagram;

            try {
                //トランザクション開始
                doc.beginTransaction();
                SimpleDiagram ssmDiagram =
                        new SimpleDiagram(doc, diagram);

                //メッセージの初期設定
                SimpleAction sa = new SimpleAction(doc);
                // Both arguments of the call action are null; its name is the label plus the
                // project's post-incremented messageNum (5 gives a name ending in "5" and leaves
                // 6), and the message copies it below.
                UAction action = sa.createCallAction(null, null);
                sa.setName(ResourceManager.getInstance().getString("uml.message.label") +
                        AppContext.projectManager.getProject().messageNum++);
                List interactions = seqDiagram.getCollaboration().getInteractions();
                // Only the collaboration's first interaction is used; an empty list throws
                // IndexOutOfBoundsException, which the RuntimeException branch logs before
                // aborting.
                UInteraction in = (UInteraction) interactions.get(0);
                SimpleMessage message = new SimpleMessage(doc);
                UMessage m = message.createMessage(in, action);

                message.setAsynchronous(true);
                ModelDocument.prepareForChange(m);

                m.setName(action.getName());

                //モデルにプレゼンテーションとステートマシンを関連づける。
                doc.register(messagePresentation);
                ssmDiagram.addPresentation(messagePresentation, m);

                //アクティベーションを取得
                IActivationPresentation targetAp = createSendActivation(m, sourcePresentation, doc);
                IActivationPresentation sourceAp = null;
                // If targetAp is an activation of targetPresentation, the receiving activation is
                // built from targetAp; otherwise it is built from targetPresentation itself.
                if (isActivationOf(targetAp, targetPresentation)) {
                    sourceAp = createReceiveActivation(m, targetAp, doc);
                } else {
                    sourceAp = createReceiveActivation(m, targetPresentation, doc);
                }

                // 幅を計算
                targetAp.resize();

                // ライフラインを更新
                if (sourceAp.getFather() != null &&
                        sourceAp.getFather() instanceof IClassifierRolePresentation) {
                    // The lifeline is updated only when the receiving activation's father is a
                    // classifier role presentation; the start position is set before
                    // updateLifeline runs.
                    setMessageStartPosition(diagram, sourceAp);
                    IClassifierRolePresentation ip =
                            (IClassifierRolePresentation) sourceAp.getFather();
                    ip.updateLifeline();
                }

                // 終点の処理
                adjustSendActivation(m, targetAp, doc);

                // 位置情報更新
                SequenceDiagramLayout.layout(seqDiagram);

                // パラメータ表示
                messagePresentation.setParameterVisibility(seqDiagram.isMessageParamVisible());

                //通知とトランザクション終了
                doc.endTransaction();
                // View refresh follows a successful endTransaction only.
                AppContext.viewManager.refresh(updateViews);

            } catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            } catch (IllegalModelTypeException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            } catch (RuntimeException ex) {
                // RuntimeException is caught inside the transaction so failures such as a
                // ClassCastException or the index error above still abort it; failures before
                // beginTransaction reach the outer catch.
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            ErrorHandler.logException(ex);
        }
    }

    /**
     * Builds or reuses the activation that receives message m at sourceIp and links the message
     * presentation to it, returning that activation, or null with no change when
     * messagePresentation has no source presentation. Which branch runs depends on the type of
     * sourceIp, and each branch sets the message's receiver.
     */
    @Override
    public IActivationPresentation createReceiveActivation(UMessage m, IUPresentation sourceIp,
            ModelDocument doc) throws IllegalModelTypeException {
        // targetAp is the message presentation's source end, cast to an activation; it is the null
        // guard here and later positions gate activations.
        IActivationPresentation targetAp =
                (IActivationPresentation) messagePresentation.getSourcePresentation();

        if (targetAp == null) {
            return null;
        }

        // アクティベーターがあるか、既にチェーンに含まれる場合は親を対象にする
        if (sourceIp instanceof IActivationPresentation) {
            // For an activation target, targetPresentation is taken as that activation, cast
            // without a check; the receiving end moves up to its father when the activation
            // already has an activator or is already in the source end's chain.
            IActivationPresentation sap = (IActivationPresentation) targetPresentation;
            IActivationPresentation nextAp =
                    (IActivationPresentation) messagePresentation.getSourcePresentation();
            UMessage messageAP = sap.getActivator();
            List list = nextAp.getChainSourceAps();
            if (messageAP != null
                    || list.contains(sap)) {
                sourceIp = (IUPresentation) sap.getFather();
            }
        }

        // p1 and p2 below are read from the inherited point list; fewer than two points throws
        // IndexOutOfBoundsException.
        SimpleMessage sm = null;
        IActivationPresentation finalAp = null;

        // 1点目の座標
        Pnt2d p1 = (Pnt2d) points.get(0);

        // 2点目の座標
        Pnt2d p2 = (Pnt2d) points.get(1);

        //ライフラインにメッセージをつける場合
        if (sourceIp instanceof IClassifierRolePresentation) {

            // Lifeline target: a new 10 by 25 activation is created on the lifeline at the first
            // point's height, with no model element and m as its activator.
            IActivationPresentation ap =
                    new ActivationPresentation();
            ap.setAutoResize(true);
            ap.setWidth(10);
            ap.setHeight(25);

            IClassifierRolePresentation cp =
                    (IClassifierRolePresentation) sourceIp;

            SimpleDiagram simpleDiagram = new SimpleDiagram(doc,
                    diagram);

            // Centring example: a lifeline at minX 100 with width 40 gives x 120, so the
            // activation's left edge is at 115.
            double x = cp.getMinX() + cp.getWidth() / 2;
            ap.setLocation(new Pnt2d(x - ap.getWidth() / 2, p1.y));
            ap.setDepth(messagePresentation.getDepth());
            /*
             * ライフラインを元に再配置
             */
            ap.addServer(cp, 0);
            simpleDiagram.addPresentation(ap, null);
            sm = new SimpleMessage(doc, m);
            sm.setReceiver((UClassifierRole) cp.getModel());
            messagePresentation.setTargetPresentation(ap);
            ap.setActivator(m);
            ap.addIncomeMessage(messagePresentation);
            doc.register(ap);
            finalAp = ap;

            // アクティベーションに着呼メッセージがついてくる場合
        } else if (sourceIp instanceof IActivationPresentation) {

            // 親アクティベーションを取得
            IActivationPresentation sap =
                    (IActivationPresentation) sourceIp;
            IClassifierRolePresentation cp =
                    (IClassifierRolePresentation) sap.getFather();

            // モデルに参照クラスロールを登録
            sm = new SimpleMessage(doc, m);
            sm.setReceiver((UClassifierRole) cp.getModel());
            double offset = 0;

            // アクティベーターが無いときだけ設定する。
            if (sap.getActivator() == null) {
                // Only an activation without an activator takes m; if it already has incoming
                // messages it is moved so its top meets the first point, for example minY 80 and
                // point y 130 give a drag of (0, 50).
                Vec2d drag = new Vec2d(0, p1.y - sap.getMinY());
                // アクティベーションの高さ移動 既にメッセージがある場合のみ動かす
                if (sap.getAllIncomeMessages().size() >= 1) {
                    sap.move(drag);
                }
                sap.setActivator(m);

                // アクティベーションを親とするメッセージがあれば親アクティベーションを変更
                for (IMessagePresentation ip :
                        (List<IMessagePresentation>) sap.getAllOutMessages()) {
                    sm = new SimpleMessage(doc, (UMessage) ip.getModel());
                    sm.setActivator(m);
                }

                // オフセット
                offset = 0;
            }

            // offset is 0 on both paths, so setTargetEnd always receives (0, 0) here.
            messagePresentation.setTargetEnd(0, offset);
            messagePresentation.setTargetPresentation(sourceIp);

            sap.addIncomeMessage(messagePresentation);
            finalAp = sap;

            // フレームまたはインタラクション使用上のGateの場合
        } else if (sourceIp != null &&
                (sourceIp instanceof IFramePresentation ||
                sourceIp instanceof IInteractionUsePresentation)) {

            // Frames and interaction uses are treated as label presentations; the gate is placed
            // on their interaction fragment model, or on the diagram's first interaction when that
            // model is null.
            ILabelPresentation ilp = (ILabelPresentation) sourceIp;
            // インタラクションをセット
            SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);

            UInteraction interaction = null;
            interaction = (UInteraction) ((USequenceDiagram) diagram).getCollaboration().getInteractions().get(0);

            // モデルにGateを設定
            SimpleGate gate = new SimpleGate(doc);
            UGate umlGate = null;
            UInteractionFragment uifc =
                    (UInteractionFragment) sourceIp.getModel();

            if (uifc == null) {
                umlGate = gate.createGate(interaction);
            } else {
                umlGate = gate.createGate(uifc);
            }
            ModelDocument.prepareForChange(umlGate);

            // プレゼンテーションを生成
            IActivationPresentation ap =
                    new ActivationPresentation();
            ap.setAutoResize(true);
            // A zero-size activation stands for the gate; locateGateActivation positions it from
            // targetAp, both points and the frame.
            ap.setWidth(0);
            ap.setHeight(0);
            locateGateActivation(targetAp, p1, p2, ilp, ap);
            ap.setDepth(messagePresentation.getDepth());

            // Unlike the other branches, this activation has the gate as its model, and m is not
            // set as its activator.
            simpleDiagram.addPresentation(ap, umlGate);
            ap.addServer(sourceIp, 0);
            sm = new SimpleMessage(doc, m);
            sm.setReceiver(umlGate);

            ap.addIncomeMessage(messagePresentation);
            messagePresentation.setTargetPresentation(ap);
            doc.register(ap);
            finalAp = ap;

        }//それ以外の場合
        else {
            // Any other target, null included: a 10 by 10 activation is placed at the second
            // point's x and the first point's y, and the message has no receiver.
            IActivationPresentation ap =
                    new ActivationPresentation();

            ap.setAutoResize(true);
            ap.setWidth(10);
            ap.setHeight(10);

            p1 = (Pnt2d) points.get(0);
            p2 = (Pnt2d) points.get(1);
            ap.setLocation(new Pnt2d(p2.getX(), p1.getY()));
            ap.setDepth(messagePresentation.getDepth());
            SimpleDiagram simpleDiagram = new SimpleDiagram(doc,
                    diagram);

            simpleDiagram.addPresentation(ap, null);
            sm = new SimpleMessage(doc, m);
            sm.setReceiver(null);
            messagePresentation.setTargetPresentation(ap);
            ap.setActivator(m);

            ap.addIncomeMessage(messagePresentation);
            doc.register(ap);
            finalAp = ap;
        }
        // 座標リストを初期化する。
        clearPoints();
        // The point list is cleared only after a branch completes; the early null return leaves
        // the points in place.
        return finalAp;

    }
}
