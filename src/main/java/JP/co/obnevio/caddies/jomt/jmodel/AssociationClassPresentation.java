/*
 * Models an association class as a classifier box that also keeps a list of Pnt2d points. The list
 * is copied on set, saved to and restored from undo tables under "points", and deep-copied point
 * by point on clone. Anchor connectors attached to the box are found by filtering its clients.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;

import unnamed.StringUtil;

/**
 * アソシエーションクラスを表す図形クラスです。
 */
public class AssociationClassPresentation
        extends ClassifierPresentation
        implements IAssociationClassPresentation {

    public static final long serialVersionUID = -5406107725052893892L;

    /**
     * points を表します。
     */
    public java.util.List points = new java.util.ArrayList(0);

    /**
     * points を設定します。
     *
     * @param points points オブジェクト
     */
    public void setPoints(java.util.List points) {
        // Copies the argument into a new ArrayList so later changes to the caller's list do not
        // reach this shape; the point objects themselves are shared.
        this.points = new java.util.ArrayList(points);
        setChanged();
    }

    /**
     * points を返します。<br>
     *
     * @return points
     */
    public ListIterator getPoints() {
        // The iterator runs over the live list, so its remove, set or add calls change the stored
        // points.
        return points.listIterator();
    }

    /**
     * @see AbstractPresentation#update(Observable, Object)
     */
    public void update(Observable observable, Object obj) {
        if (isValid()) {
            super.update(observable, null);
            // Unlike the sibling shapes, forwards the received argument to observers while still
            // passing null to the parent.
            notifyObservers(obj);
        }
    }

    /**
     * 呼び出し元オブジェクトの状態を Hashtable に保存します。<br>
     *
     * @param table 保存先オブジェクト
     * @see AbstractObject#storeState(Hashtable)
     */
    public void storeState(Hashtable table) {
        table.put("points", StringUtil.copyList(points));
        super.storeState(table);
    }

    /**
     * Hashtable から呼び出し元オブジェクトの状態を復元します。<br>
     *
     * @param table データの復元元となるオブジェクト
     * @see AbstractObject#restoreState(Hashtable)
     */
    public void restoreState(Hashtable table) {
        setChanged();
        Object obj = null;
        obj = table.get("points");
        if (obj != null) {
            // A missing key leaves the current points in place.
            this.points = StringUtil.copyList((java.util.List) obj);
        }
        super.restoreState(table);
    }

    /**
     * AssociationClassPresentation のコピーを作成します。
     * pointsの中のオブジェクトは　それぞれCloneされたものがセットされます。
     *
     * @return clone されたオブジェクト
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        AssociationClassPresentation result =
                (AssociationClassPresentation) super.clone();
        java.util.List cloneList = new java.util.ArrayList(points.size());

        for (int i = 0; i < points.size(); i++) {
            // Each element must be a Pnt2d, or the cast throws ClassCastException; the copy
            // constructor gives the clone its own point objects.
            cloneList.add(i, new Pnt2d((Pnt2d) points.get(i)));
        }
        result.points = cloneList;
        return result;
    }


    /**
     * @return フォントを返します。
     */
    public Font getFont() {
        return getUsedFont("AssociationClassPresentation");
    }

    /**
     * クライアントのうち AssociationClassAnchorPresentation を返します。
     */
    public List getAssociationClassAnchorPresentations() {
        // Returns a new list holding only the AssociationClassAnchorPresentation clients, in
        // client order. An empty result means no anchor is attached.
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
