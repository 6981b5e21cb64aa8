/*
 * Names one end of a link from its connected instance. It needs exactly one selected node whose
 * presentation is a binary relation over a ULink, and otherwise returns silently. The mouse
 * location is converted to model coordinates, and AssociationGeometry.findLinkEnd picks the end
 * from that point and the link's outer points. That end gets its instance's name with the first
 * letter lowercased, set in one transaction. Afterwards the role label of that end on the selected
 * link is selected and hatched, and the view is refreshed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;

import java.awt.Point;
import java.util.List;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.AssociationGeometry;
import unnamed.BaseCommand;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.NodeUserData;

/**
 * リンクエンドロールの追加コマンド。
 *
 */
public class SetLinkRoleNameCommand extends BaseCommand {

    /**
     * リンクエンドロールの追加処理を行います。
     */
    public void execute() {
        try {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            if (view == null) {
                return;
            }
            Object[] nodes = view.getSelectedNodes();
            // Zero or several selected nodes end the command.
            if (nodes.length != 1) {
                return;
            }
            // The cast assumes every selected node is a NodeUserData.
            NodeUserData nud = (NodeUserData) nodes[0];
            IUPresentation p = null;
            p = nud.getPresentation();
            if (!(p instanceof IBinaryRelationPresentation)) {
                return;
            }
            IBinaryRelationPresentation bc = (IBinaryRelationPresentation) p;
            UModelElement me = bc.getModel();
            if (!(me instanceof ULink)) {
                return;
            }
            ULink link = (ULink) me;
            Point pt = this.getMouseLocation();
            CoordinateTransform transform = view.getCoordinateTransform();
            // The mouse location is in view coordinates; the transform maps it into model space so
            // it can be compared with the outer points.
            double x = transform.toModelX(pt.x);
            double y = transform.toModelY(pt.y);
            Pnt2d tapPt = new Pnt2d(x, y);
            ULinkEnd rolele = AssociationGeometry.findLinkEnd(link, tapPt, bc
                    .getOuterPoints());
            ModelDocument document = AppContext.projectManager.getProject().doc;
            SimpleLinkEnd simplehole = new SimpleLinkEnd(document, rolele);
            // For example, an instance named "Order" gives the role name "order".
            String name = rolele.getInstance().getNameString();
            name = toLowerFirst(name);
            try {
                document.beginTransaction();
                simplehole.setName(name);
                // ダイアグラムの変更
                document.endTransaction();
                // クリックしたロールを選択状態にします。
                selectLinkEnd(rolele);
            } catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                document.abortTransaction();
            } finally {
            }
        } catch (Exception ex) {
            ErrorHandler.logException(ex);
        }
    }

    /**
     * Lowercases the first character only: "ABC" becomes "aBC", and null or "" becomes "".
     */
    private String toLowerFirst(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        return Character.toString(Character.toLowerCase(str.charAt(0)))
                .concat(str.substring(1));
    }

    /**
     * 選択状態のプレゼンテーションを返します。
     *
     * @return プレゼンテーション
     */
    public Object getSelectedPresentation() {
        // Returns the first selected node when it is a NodeUserData, and null for an empty
        // selection or any other type.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        Object[] array = view.getSelectedNodes();
        if (array == null || array.length == 0) {
            return null;
        }
        if (!(array[0] instanceof NodeUserData)) {
            return null;
        }
        return array[0];
    }

    /**
     * 指定したロールを選択状態にします（マルチプレゼンテーション対応）。
     *
     * @param link ロール
     */
    private void selectLinkEnd(ULinkEnd link) {
        // The selected link node; only labels whose parent node is this same object are
        // considered.
        Object selTmp = getSelectedPresentation();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        List labels = view.getLabelLayer().getLabels();
        /*
         * 選択状態のロールをハッチする。
         */
        for (int i = 0; i < labels.size(); i++) {
            // 64 はロールのラベルを表す種別
            if (((ActionNode) labels.get(i)).isFlagSet(64)) {
                // The parent's user data is compared by identity with the selected node, to keep
                // to labels of the clicked link.
                NodeUserData rndata = (NodeUserData) ((ActionLabel) labels
                        .get(i)).getParentNode()
                        .getUserData();
                // Labels without user data are skipped.
                if (((ActionNode) labels.get(i)).getUserData() != null) {
                    UElement linkel = ((NodeUserData) ((ActionNode) labels
                            .get(i)).getUserData()).getElement();
                    if ((labels.get(i) instanceof ActionLabel)
                            && rndata == (NodeUserData) selTmp) {
                        if (linkel instanceof ULinkEnd) {
                            ULinkEnd tmp = (ULinkEnd) linkel;
                            if (tmp == link) {
                                ActionLabel label = (ActionLabel) labels.get(i);
                                // Only the first matching selectable label is selected and
                                // hatched. If none matches, nothing is selected, but the view is
                                // still refreshed.
                                if (label.isSelectable()) {
                                    label.setSelected(true);
                                    label.setHatched(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        view.refresh();
    }
}
