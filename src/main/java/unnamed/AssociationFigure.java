/*
 * Refreshes an association's end views after the base class refreshes its ends. It takes the
 * association's first two connections and refreshes the presentation the factory gives for each
 * end, but only when the pair of end types qualifies.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

/**
 * 関連線クラス。ここでは関連端点の線及び数字の描画のみ行う。
 * 
 */
public class AssociationFigure extends AssociationBase {
    /**
     * The constructor's element cast to an association, set once and read by updateEndViews.
     */
    private UAssociation association = null;
        
    /**
     * コンストラクタ。
     * 
     * @param modelElement UElement
     */
    public AssociationFigure(UElement modelElement) {
        super(modelElement);
        this.association = (UAssociation) modelElement;
    }

    public void refreshEnds() {
        super.refreshEnds();
        updateEndViews();
    }

    //	関連端の(修飾子、数字、ナビゲビリティ)と関連端点アイコンの描画
    private void updateEndViews() {
        // 関連端点を取得する。
        List ends = this.association.getConnections();
        // At least two connections are needed, since indexes 0 and 1 throw on a shorter list; ends
        // past the second are ignored.
        UAssociationEnd end0 = (UAssociationEnd) ends.get(0);
        UAssociationEnd end1 = (UAssociationEnd) ends.get(1);
        if (!isRelevantPair(end0.getType(), end1.getType()))
            return;

        PresentationFactory.getInstance().createPresentation(end0).refresh();
        PresentationFactory.getInstance().createPresentation(end1).refresh();
    }

    private boolean isRelevantPair(UClassifier c0, UClassifier c1) {
        // && binds tighter than ||, so the pair qualifies when either type has an end icon or when
        // both allow one. For example, no icons with only c0 allowing one gives false.
        if (hasEndIcon(c0) || hasEndIcon(c1) || allowsEndIcon(c0) && allowsEndIcon(c1)) {
            return true;
        }
        return false;
    }
}
