/*
 * Models an association path and adds a lookup of the AssociationClassAnchorPresentation clients
 * that link it to an association class box.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * アソシエーションパスを表す図形クラスです。
 *
 */
public class AssociationPathPresentation extends AssociationPresentation
        implements IAssociationPathPresentation {

    public static final long serialVersionUID = -7528252684211448479L;

    /**
     * クライアントのうち AssociationClassAnchorPresentation を返します。<br>
     *
     * @return AssociationClassAnchorPresentation のリスト
     */
    public List getAssociationClassAnchorPresentations() {
        // Builds a fresh list in client order, so callers may change it without affecting the
        // clients.
        List anchors = new ArrayList(0);
        List clients = this.getClients();
        IUPresentation v = null;
        ListIterator iter = clients.listIterator();
        while (iter.hasNext()) {
            v = (IUPresentation) iter.next();
            if (v instanceof AssociationClassAnchorPresentation) {
                anchors.add(v);
            }
        }
        return anchors;
    }

}
