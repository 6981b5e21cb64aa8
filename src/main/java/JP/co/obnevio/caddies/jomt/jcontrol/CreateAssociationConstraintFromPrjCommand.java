/*
 * Chooses the model element a new constraint attaches to, using the current diagram selection and
 * the mouse position. Exactly one node must be selected, and it must be an association
 * presentation; otherwise null is returned. The mouse point is converted to model coordinates. If
 * it lies near the midpoint between the association's first and last outer points, the association
 * itself is the target; otherwise AssociationGeometry picks one from the point and the outer
 * points.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.NodeUserData;
import unnamed.AssociationGeometry;
import unnamed.AppContext;

/**
 * アソシエーションに制約を作成するコマンドです。
 * FromPrjのため選択されたアソシエーションに対して制約を付けます。
 *
 */
public class CreateAssociationConstraintFromPrjCommand extends CreateConstraintCommand {

    /**
     * 制約のターゲットを取得します。
     * 選択されたアソシエーション、または選択位置に応じたその要素を取得します。
     */
    @Override
    public UModelElement findConstraintTarget() {
        DiagramView demoView = AppContext.viewManager.getCurrentDiagramView();
        Object[] data = demoView.getSelectedNodes();

        // No selection, or more than one selected node, gives no target.
        if (data.length != 1) {
            return null;
        }

        //選択位置の絶対位置を設定
        CoordinateTransform trans = demoView.getCoordinateTransform();
        // The mouse location is converted with the view's transform so it can be compared with the
        // presentation's outer points, which are in model coordinates.
        double x = trans.toModelX(getMouseLocation().x);
        double y = trans.toModelY(getMouseLocation().y);
        Pnt2d pt = new Pnt2d(x, y);

        IUPresentation elm1 =
                ((NodeUserData) data[0]).getPresentation();
        UAssociation targetModel = null;
        IAssociationPresentation targetPresentation = null;
        if (elm1 instanceof IAssociationPresentation) {
            targetPresentation = (IAssociationPresentation) elm1;
            targetModel = (UAssociation) targetPresentation.getModel();
            Pnt2d[] lines = targetPresentation.getOuterPoints();
            //中点に近い場合は、アソシエーション自身をターゲットとする
            if (isNearMidpoint(pt, lines)) {
                return targetModel; //制約のターゲットをアソシエーションに
            }
            // それ以外は選択位置に応じたターゲットを取得する
            return AssociationGeometry.findTarget(targetModel, pt, lines);
        }
        return null;
    }

    private boolean isNearMidpoint(Pnt2d pt, Pnt2d[] lines) {
        boolean isContained = false;
        // Only the first and last outer points are used, so bends in between do not affect the
        // midpoint.
        Pnt2d pt1 = lines[0];
        Pnt2d pt2 = lines[lines.length - 1];
        double distance = pt1.distance(pt2);
        final double ERROR_RANGE = 0.5d;
        // Threshold example: ends 20 apart give maxDistance 10, so the point counts as near when
        // it is under 5 from the midpoint.
        double maxDistance = distance / 2;
        /*
         * 中点の座標を取得
         */
        Pnt2d centerPoint = new Pnt2d();
        centerPoint.interpolate(pt1, pt2, 0.5d);

        double midDistance = pt.distance(centerPoint);
        // If the first and last points coincide, maxDistance is 0 and the ratio is Infinity or
        // NaN, both of which make this test false.
        if ((midDistance / maxDistance) < ERROR_RANGE) {
            isContained = true;
        }

        return isContained;
    }
}
