/*
 * Keeps a diagram path as an array of route points and places its name, stereotype and constraint
 * labels around the point halfway along the route. Every change to the points (setPoints, move,
 * update, restoreState, clone) ends in updatePoints, which rebuilds the derived point arrays and
 * then, unless suppressResize is set, refreshes the text and position of every label. Each label
 * has this presentation as its composite parent, and the constraint labels are also made clients
 * of one another in both directions. The rest of the class copies this state for undo and cloning,
 * moves old serialized data into the stereotype list, and checks links against a ModelDocument.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.undo.StateEditable;

import unnamed.AliasNames;
import unnamed.AppLogger;
import unnamed.ModelDocument;
import unnamed.TextMetrics;

/**
 * パスのプレゼンテーションのクラスです。
 */
public class PathPresentation extends JomtPresentation
    implements IPathPresentation{

    /**
     * シリアルバージョンUID
     */
    public static final long serialVersionUID = -3921316546713049945L;

    /** 名前プレゼンテーション */
    public ILabelPresentation namePresentation;

    /** ステレオタイププレゼンテーションのリスト */
    public List stereotypePresentations = new ArrayList(0);

    /** 制約プレゼンテーションのリスト */
    public List constraintPresentations;

    /** 旧形式のステレオタイププレゼンテーション(readObjectでリストへ移されます) */
    public ILabelPresentation stereotypePresentation;

    /** ルートポイント */
    public Pnt2d[] points = new Pnt2d[0];
    /** 全ポイント */
    public Pnt2d[] allPoints;
    /** アウターポイント */
    public Pnt2d[] outerPoints;

    /** ずらし幅の単位 */
    public static final double shiftUnit = 4.5;

    /**
     * pointsのセッター<br>
     * メンバー変数pointsを引数で初期化します。
     *
     * @param points ポイント
     */
    public void setPoints(final Pnt2d[] points) {
        // The array is stored as given, not copied, so the caller must not change it afterwards;
        // updatePoints then rebuilds the derived arrays and the labels from it.
        setChanged();
        this.points = points;
        updatePoints();
    }

    /**
     * pointsのゲッター<br>
     * メンバー変数pointsを返します。
     *
     * @return ポイント
     */
    public Pnt2d[] getPoints() {
        return points;
    }

    /**
     * ポイントとロケーションを動かします。
     * @param vec2d 移動量
     */
    public void move(final Vec2d vec2d) {
        setChanged();
        // The location and each route point are moved in place by the same vector, so the shape
        // keeps its form; labels are moved afterwards by updatePoints rather than shifted here.
        location.add(vec2d);
        for (int i = 0; i < points.length; i++) {
            points[i].add(vec2d);
        }
        updatePoints();
    }

    /**
     * allPoints,namePresentation,stereotypePresentations,constraintPresentations
     * を含む境界ボックスを返します。
     */
    public Rectangle2d getBoundsRect() {
        // The first point of allPoints sets a zero-size rectangle and each later point enlarges
        // it; init stays true when allPoints is null or empty.
        Rectangle2d rect = new Rectangle2d();
        boolean init = true;
        if (allPoints != null) {
            for (int i = 0; i < allPoints.length; i++) {
                Pnt2d pt = allPoints[i];
                if (init) {
                    rect.setRect(pt.getX(), pt.getY(), 0.0, 0.0);
                    init = false;
                } else {
                    rect.add(pt);
                }
            }
        }

        // The name label is only included when allPoints is non-null; calling getNamePresentation
        // here creates the label if it does not exist yet.
        if (allPoints != null) {
            if (init) {
                rect.setRect(getNamePresentation().getBoundsRect());
            } else {
                rect.add(getNamePresentation().getBoundsRect());
            }
        }

        for (int i = 0; i < stereotypePresentations.size(); i++) {
            rect.add(((ILabelPresentation) stereotypePresentations.get(i)).getBoundsRect());
        }

        if (constraintPresentations != null) {
            for (int i = 0; i < constraintPresentations.size(); i++) {
                ILabelPresentation npre = (ILabelPresentation) constraintPresentations.get(i);
                rect.add(npre.getBoundsRect());
            }
        }

        return rect;
    }

    /**
     * namePresentation表示位置からわずかに上に
     * stereotypePresentation表示位置を返します。
     */
    public Pnt2d getDefaultStereotypePnt() {
        // getMiddlePnt returns a newly allocated point, so moving it up here does not touch the
        // path's own points. The result is 18 above the name point, which is 9 below the middle,
        // so it ends up 9 above the middle.
        Pnt2d spt = getDefaultNamePnt();
        if (spt == null) {
            return null;
        }
        spt.setLocation(spt.getX(), spt.getY() - 18.0);
        return spt;
    }

    /**
     * namePresentationの名前表示位置を返します。
     * 要素の中点からわずかに下に名前表示位置を返します。
     */
    public Pnt2d getDefaultNamePnt() {
        // A null middle point (no outer or all points) is passed on as null, and callers then
        // leave label positions unchanged.
        Pnt2d npt = getMiddlePnt();
        if (npt == null) {
            return null;
        }
        npt.setLocation(npt.getX(), npt.getY() + 9.0);
        return npt;
    }

    /**
     * namePresentation
     * @return namePresentation を戻します。
     */
    public ILabelPresentation getNamePresentation() {
        // The name label is created lazily on first access. It is centred on the default name
        // point by subtracting half its width and height; for example, a 40x16 label on (100,59)
        // gets its location at (80,51).
        if (namePresentation == null) {
            setChanged();
            setNamePresentation(new LabelPresentation());
            Pnt2d npt = getDefaultNamePnt();
            if (npt != null) {
                npt.setLocation(npt.getX() - namePresentation.getWidth() / 2,
                        npt.getY() - namePresentation.getHeight() / 2);
                namePresentation.setLocation(npt);
            }

            // The label is filled and positioned again from the model right after it is created,
            // so a new label never stays empty.
            updateNamePresentation();
        }
        return namePresentation;
    }

    /**
     * namePresentation
     * @param name name を設定します。
     */
    public void setNamePresentation(final ILabelPresentation name) {
        setChanged();
        // The previous label is detached first so that it no longer points to this presentation as
        // its parent.
        if (this.namePresentation != null) {
            this.namePresentation.setCompositeParent(null);
        }
        this.namePresentation = name;
        this.namePresentation.setCompositeParent(this);
    }

    /**
     * モデルに合わせてnamePresentationを更新します。
     */
    public void updateNamePresentation() {
        if (namePresentation == null) {
            return;
        }

        setChanged();
        // With no model the label shows an empty string. Otherwise the text comes from
        // AliasNames.resolveDisplayName, and the label is resized before centring so that the new
        // width and height are used.
        if (model == null) {
            namePresentation.setLabel("");
        } else {
            namePresentation.setLabel(getIndicatoryName());
        }
        namePresentation.resize();

        Pnt2d npt = getDefaultNamePnt();
        if (npt != null) {
            npt.setLocation(npt.getX() - namePresentation.getWidth() / 2,
                    npt.getY() - namePresentation.getHeight() / 2);
            namePresentation.setLocation(npt);
        }

        if ((namePresentation.getName() == null)
                || (namePresentation.getName().equals(""))) {
            return;
        }

    }

    private String getIndicatoryName() {
        return getName();
    }

    public String getName() {
        // The displayed name depends only on the model; getDefaultConstraintPnt also uses it to
        // decide whether the constraints must move down to make room for a name.
        return AliasNames.resolveDisplayName(model);
    }

    /**
     * 全てのポイントを返します。
     */
    public Pnt2d[] getAllPoints() {
        // A null allPoints triggers updateAllPoints; the result is whatever that method leaves in
        // the field, which can still be null.
        if (allPoints == null) {
            updateAllPoints();
        }
        return allPoints;
    }

    /**
     * インスタンス変数outerPointsの値を返します。
     * @return outerPoints を戻します。
     */
    public Pnt2d[] getOuterPoints() {
        return outerPoints;
    }


    /**
     * allPointsを作成します。
     */
    public void updateAllPoints(){
    }

    /**
     * outerPointsを作成します。
     */
    public void updateOuterPoints(){
    }

    /**
     * この描画要素とその中の図形要素を更新します。
     */
    public void updatePoints() {
        // Derived points must be rebuilt before the labels, because every label position is taken
        // from the middle of outerPoints or allPoints.
        updateAllPoints();
        updateOuterPoints();
        if (!suppressResize) {
            updateNamePresentation();
            updateStereotypePresentation();
            updateConstraintPresentation();
        }
    }


    /**
     * update
     * @param diagram Diagram
     * @param param Object
     */
    public void update(Observable diagram, Object param) {
        // The superclass is always passed null instead of the given parameter; the points and
        // labels are refreshed after it runs.
        super.update(diagram, null);
        updatePoints();
    }

    /**
     * storeState
     *
     * @param states Hashtable
     */
    public void storeState(Hashtable states) {
        // Each label is cloned and the points are copied one by one, so later edits to the live
        // objects cannot change the saved undo state; the labels are cast to LabelPresentation so
        // that they can be cloned.
        if (namePresentation != null) {
            states.put("namePresentation",
                    ((LabelPresentation) namePresentation).clone());
        }
        if (stereotypePresentations != null) {
            List sp = new ArrayList(stereotypePresentations.size());
            for (int i = 0; i < stereotypePresentations.size(); i++) {
                sp.add(((LabelPresentation) stereotypePresentations.get(i)).clone());
            }
            states.put("stereotypePresentations", sp);
        }

        if (constraintPresentations != null) {
            List cp = new ArrayList(constraintPresentations.size());
            for (int i = 0; i < constraintPresentations.size(); i++) {
                cp.add(((LabelPresentation) constraintPresentations.get(i)).clone());
            }
            states.put("constraintPresentations", cp);
        }

        if (points != null) {
            Pnt2d[] storePoints = new Pnt2d[points.length];
            for (int i = 0; i < points.length; i++) {
                storePoints[i] = new Pnt2d(points[i]);
            }
            states.put("points", storePoints);
        }

        super.storeState(states);
    }

    /**
     * restoreState
     *
     * @param states Hashtable
     */
    public void restoreState(Hashtable states) {
        // Restored labels are the cloned objects saved by storeState, so each one is given this
        // presentation again as its parent.
        Object obj = states.get("namePresentation");
        if (obj != null) {
            namePresentation = (ILabelPresentation) obj;
            namePresentation.setCompositeParent(this);
        }

        obj = states.get("stereotypePresentations");
        if (obj != null) {
            stereotypePresentations = (List) obj;
            for (int i = 0; i < stereotypePresentations.size(); i++) {
                ((ILabelPresentation) stereotypePresentations.get(i)).
                        setCompositeParent(this);
            }
        }

        obj = states.get("constraintPresentations");
        if (obj != null) {
            // Old client links on each restored constraint label are cleared here, and addClient
            // below rebuilds the mutual links among exactly the restored set.
            constraintPresentations = (List) obj;
            for (int i = 0; i < constraintPresentations.size(); i++) {
                ILabelPresentation lpre = (ILabelPresentation) constraintPresentations.get(i);
                lpre.setCompositeParent(this);
                lpre.removeAllClients();
            }
        }

        obj = states.get("points");
        if (obj != null) {
            Pnt2d[] storePoints = (Pnt2d[]) obj;
            // The saved points are copied again so that the Hashtable entry stays unchanged if the
            // same state is restored a second time.
            points = new Pnt2d[storePoints.length];
            for (int i = 0; i < points.length; i++) {
                points[i] = new Pnt2d(storePoints[i]);
            }
        }

        // Client links are rebuilt before the superclass restores its state, and updatePoints runs
        // last so that labels are placed from the restored points.
        addClient();
        super.restoreState(states);
        updatePoints();
    }

    /**
     * 制約プレゼンテーション同士を互いのクライアントとして登録します。
     */
    public void addClient() {
        // Every ordered pair (i, j) with i different from j is visited, so each link is added
        // twice, once from each side; with three labels that makes twelve addClient calls.
        if (constraintPresentations == null) {
            return;
        }
        for (int i = 0; i < constraintPresentations.size(); i++) {
            ILabelPresentation it = (ILabelPresentation) constraintPresentations.get(i);
            // 他の制約プレゼンテーションと相互にクライアントにする。
            for (int j = 0; j < constraintPresentations.size(); j++) {
                if (j == i) {
                    continue;
                }
                ILabelPresentation xy = (ILabelPresentation) constraintPresentations.get(j);
                it.addClient(xy);
                xy.addClient(it);
            }
        }
    }

    /**
     * 親クラスのcloneメソッドを使って同じオブジェクトを作成します。
     */
    public Object clone() {
        PathPresentation another = null;
        // super.clone copies fields shallowly, so the copy would share this object's labels, lists
        // and points until they are replaced below.
        another = (PathPresentation) super.clone();

        if (namePresentation != null) {
            // The shared reference is cleared first; otherwise setNamePresentation would detach
            // the original's name label from its parent.
            another.namePresentation = null;
            another.setNamePresentation(
                    (ILabelPresentation) ((LabelPresentation) namePresentation).
                    clone());
            another.namePresentation.removeAllClients();
        }

        if (stereotypePresentations != null) {
            List lpre = new ArrayList(stereotypePresentations.size());
            for (int i = 0; i < stereotypePresentations.size(); i++) {
                LabelPresentation lp = (LabelPresentation) stereotypePresentations.
                        get(i);
                LabelPresentation lp1 = (LabelPresentation) lp.clone();
                lpre.add(lp1);
            }
            another.setStereotypePresentations(lpre);
        }

        if (constraintPresentations != null) {
            List lpre = new ArrayList(constraintPresentations.size());
            for (int i = 0; i < constraintPresentations.size(); i++) {
                LabelPresentation lp = (LabelPresentation) constraintPresentations.get(i);
                LabelPresentation lp1 = (LabelPresentation) lp.clone();
                // Copied constraint labels lose their old client links, and
                // setConstraintPresentations then links them only to one another.
                lp1.removeAllClients();
                lpre.add(lp1);
            }
            another.setConstraintPresentations(lpre);
        }

        // The derived arrays are cleared so that setPoints, through updatePoints, rebuilds them
        // from the copied route instead of sharing the original's arrays.
        another.allPoints = null;
        another.outerPoints = null;

        Pnt2d[] cp = new Pnt2d[points.length];
        for (int i = 0; i < cp.length; i++) {
            cp[i] = new Pnt2d(points[i]);
        }
        another.setPoints(cp);
        return another;
    }

    /**
     * 要素の中心位置を返します。
     * 要素の中点（線分中点）
     */
    public Pnt2d getMiddlePnt() {
        // outerPoints is preferred; allPoints is used only when outerPoints is null.
        Pnt2d[] p = getOuterPoints();
        if (p == null) {
            p = getAllPoints();
        }
        if (p == null) {
            return null;
        }
        return getMiddlePnt(p);
    }

    /**
     * p で指定される点列の中点（線分中点）の座標を返します。
     * p 中の隣り合う二点を結ぶ線分の長さを計算し、それらの長さの
     * 和の半分の長さだけ、初めの線分から後方に離れた位置の座標　
     * を返します。
     */
    public static Pnt2d getMiddlePnt(final Pnt2d[] p) {
        // Expects at least one point. For (0,0),(4,0),(4,6) the segment lengths are 4 and 6 and
        // the half-length is 5; the first segment is skipped, leaving 1, and the point is
        // interpolated at ratio 1/6 along the second segment. A total length below 0.00001 returns
        // a copy of the first point.
        Pnt2d mpt = new Pnt2d();
        double len = 0;
        double[] plen = new double[p.length];
        for (int i = 0; i < p.length - 1; i++) {
            plen[i] = p[i].distance(p[i + 1]);
            len += plen[i];
        }
        if (len < 0.00001) {
            mpt.setLocation(p[0]);
            return mpt;
        }
        len /= 2.0;
        for (int i = 0; i < p.length - 1; i++) {
            // When the remaining half-length equals a segment's length exactly, that segment is
            // chosen with ratio 1, which gives its end point.
            if (len > plen[i]) {
                len -= plen[i];
            } else {
                double rt = len / plen[i];
                mpt.interpolate(p[i], p[i + 1], rt);
                break;
            }
        }
        return mpt;
    }

    /**
     * remove
     */
    public void remove() {
        // Only the parent links are cleared here; the stereotype and constraint lists keep their
        // labels, while the name label and the old single stereotype label are set to null.
        super.remove();
        if (namePresentation != null) {
            namePresentation.setCompositeParent(null);
            namePresentation = null;
        }
        if (stereotypePresentation != null) {
            stereotypePresentation.setCompositeParent(null);
            stereotypePresentation = null;
        }

        if (stereotypePresentations != null) {
            for (int i = 0; i < stereotypePresentations.size(); i++) {
                ((ILabelPresentation) stereotypePresentations.get(i)).
                        setCompositeParent(null);
            }
        }

        if (constraintPresentations != null) {
            for (int i = 0; i < constraintPresentations.size(); i++) {
                ((ILabelPresentation) constraintPresentations.get(i)).setCompositeParent(null);
            }
        }
    }

    //ステレオタイプ用
    //モデルにないステレオタイプのプレゼンテーションを消去した上で、
    //各stereotypePresentationを更新します。
    private void updateStereotypePresentation() {
        // Labels beyond the number of model stereotypes are dropped first, and then every
        // remaining label is refreshed by index.
        if (model != null) {
            removeUnexistedStereotypePresentation();
        }
        for (int i = 0; i < stereotypePresentations.size(); i++) {
            updateStereotypePresentation(i);
        }
    }

    /**
     * removeUnexistedStereotypePresentation
     */
    public void removeUnexistedStereotypePresentation() {
        // Labels are removed from the end of the list. With five labels and three stereotypes,
        // index 4 is unlinked from indices 0 to 3 and removed, then index 3 is unlinked from 0 to
        // 2 and removed.
        List stereotypes = model.getStereotypes();
        int size = stereotypePresentations.size();
        if (stereotypes.size() < size) {
            for (int i = 0; i < size - stereotypes.size(); i++) {
                ILabelPresentation lpre = (ILabelPresentation)
                        stereotypePresentations.
                        get(size - 1 - i);
                for (int j = 0; j < (size - 1 - i); j++) {
                    ILabelPresentation lpre1 = (ILabelPresentation)
                            stereotypePresentations.get(j);
                    lpre1.removeClient(lpre);
                    lpre.removeClient(lpre1);
                }
                stereotypePresentations.remove(size - 1 - i);
            }
        }
    }

    /**
     * i番目のステレオタイププレゼンテーションを返します。
     * iが末尾の次の場合は新しく作成します。
     * @param i int
     * @return ILabelPresentation
     */
    public ILabelPresentation getStereotypePresentation(final int i) {
        // Asking for index size appends a new label and refreshes all stereotype labels. Any
        // larger index reaches List.get with an index past the end.
        if (stereotypePresentations.size() == i) {
            setChanged();
            setStereotypePresentation(i, new LabelPresentation());
            updateStereotypePresentation();
        }

        return (ILabelPresentation) stereotypePresentations.get(i);
    }

    public void addStereotypePresentation(final ILabelPresentation name) {
        // Unlike setStereotypePresentation, this appends without checking an index and without
        // refreshing any positions.
        setChanged();
        name.setCompositeParent(this);
        this.stereotypePresentations.add(name);
    }

    /**
     *
     * @param i int
     * @param name ILabelPresentation
     */
    public void setStereotypePresentation(final int i, final ILabelPresentation name) {
        setChanged();
        name.setCompositeParent(this);
        // Indices from 1 to size-1 replace an entry, index size appends, and any other index is
        // reported through AppLogger.reportImpossibleAction.
        if ((i > 0) && (i < stereotypePresentations.size())) {
            stereotypePresentations.set(i, name);
        } else if (i == stereotypePresentations.size()) {
            stereotypePresentations.add(name);
        } else {
            AppLogger.reportImpossibleAction();
        }
    }

    //ステレオタイプ用
    //i番目のステレオタイプの表示位置と表示文字列を作成します
    public void updateStereotypePresentation(final int i) {
        // Indices outside the list are ignored rather than causing an error.
        if (i < 0 || i >= stereotypePresentations.size()) {
            return;
        }
        setChanged();

        ILabelPresentation lpre = (ILabelPresentation) stereotypePresentations.
                get(i);
        lpre.setLabel(getStereotypeString(i));
        lpre.resize();

        Pnt2d spt = getDefaultStereotypePnt();
        if (spt != null) {
            double shiftY = 0.0;
            if (model != null) {
                // Stereotypes stack upward in steps of 16: with three stereotypes, index 0 is
                // raised by 32, index 1 by 16 and index 2 not at all, so the last one sits just
                // above the name.
                shiftY = (model.getStereotypes().size() - i - 1) * 16.0;
            }

            spt.setLocation(spt.getX() - lpre.getWidth() / 2,
                    spt.getY() - lpre.getHeight() / 2 - shiftY);
            lpre.setLocation(spt);
        }
    }

    /**
     * @return stereotypePresentations を戻します。
     */
    public List getStereotypePresentations() {
        return stereotypePresentations;
    }

    /**
     * stereotypePresentationsを設定します。
     * @param stereoPres stereotypePresentations を設定します。
     */
    public void setStereotypePresentations(List stereoPres) {
        setChanged();
        // Each label gets this presentation as its parent before the list replaces the old one;
        // labels in the old list keep their old parent link.
        for (int i = 0; i < stereoPres.size(); i++) {
            ILabelPresentation lpre = (ILabelPresentation) stereoPres.get(i);
            lpre.setCompositeParent(this);
        }
        this.stereotypePresentations = stereoPres;
    }

    /**
     * readObjectは、ストリームからこのオブジェクトを再構成します。
     * @param in ObjectInputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(final ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Java deserialization does not run field initializers, so a stream without the list
        // leaves it null. The old single stereotype label is then moved into a new list, and the
        // constraint list is set to an empty list.
        in.defaultReadObject();
        if (stereotypePresentations == null) {
            stereotypePresentations = new ArrayList(0);
            if (stereotypePresentation != null) {
                stereotypePresentations.add(stereotypePresentation);
                stereotypePresentation = null;
            }
        }
        if (constraintPresentations == null){
            constraintPresentations = new ArrayList(0);
        }
    }

    //validateするためのメソッド============================================================================

    /**
     * validate
     *
     * @param doc ProjectDocument
     */

    public void validate(final ModelDocument doc) {
        // The checks run in a fixed order and report through the inherited error-message methods;
        // the superclass's own checks come last.
        validateDiagram(doc);
        validateServer(doc);
        validateNamePresentation();
        validateStereotypePresentation();
        validatePoint();
        validateAllPoints();
        validateOuterPoints();
        super.validate(doc);
    }

    /**
     * 所属するダイアグラムのvalidate
     *
     * @param doc ProjectDocument
     */
    private void validateDiagram(final ModelDocument doc) {
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            // The owning diagram must be registered in the document and must list this
            // presentation in turn; each failure is reported separately.
            if (!doc.isRegistered((StateEditable) diagram)) {
                entityErrorMsg(this, "diagram");
            }
            if (!diagram.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }
    /**
     * 要素のvalidate
     *
     * @param doc ProjectDocument
     */
    private void validateServer(final ModelDocument doc) {
        // Each server must be registered in the document; a null entry at position 2 is skipped
        // instead of being checked.
        List server = getServers();
        Iterator it = server.iterator();
        int i = 0;
        while (it.hasNext()) {
            UPresentation pre = (UPresentation) it.next();
            if (i != 2 || pre != null) {
                if (!doc.isRegistered(pre)) {
                    entityErrorMsg(this, "server");
                }
            }
            i++;
        }
    }
    /**
     * 名前プレゼンテーションのvalidate
     *
     */
    private void validateNamePresentation() {
        // getNamePresentation creates a label when none exists, so this check can itself create
        // and position a name label.
        ILabelPresentation lpre = getNamePresentation();
        if (lpre == null) {
            nullErrorMsg(this, "namePresentation");
        } else {
            if (lpre.getCompositeParent() != this) {
                inverseErrorMsg(this, "namePresentation");
            }
        }
    }
    /**
     * ステレオタイププレゼンテーションのvalidate
     *
     */
    private void validateStereotypePresentation() {
        Iterator it = getStereotypePresentations().iterator();
        while (it.hasNext()) {
            ILabelPresentation lpre = (ILabelPresentation) it.next();
            if (lpre.getCompositeParent() != this) {
                inverseErrorMsg(this, "stereotypePs");
            }
        }
    }

    /**
     * pointsのvalidate（現状は何もしない）
     *
     */
    private void validatePoint(){
    }
    /**
     * allPointsのvalidate（現状は何もしない）
     *
     */
    private void validateAllPoints(){
    }
    /**
     * outerPointsのvalidate（現状は何もしない）
     *
     */
    private void validateOuterPoints(){
    }

    /**
     * attributesEqual
     *
     * @param obj UPresentation
     * @return boolean
     */
    public boolean attributesEqual(final UPresentation obj) {
        // Only the route points are compared here, by length and then pairwise with equals; the
        // labels are not compared, and the remaining fields are left to the superclass.
        if (!(obj instanceof PathPresentation)) {
            return false;
        }
        PathPresentation another = (PathPresentation) obj;
        if (another.points.length != points.length) {
            return false;
        }

        for (int i = 0; i < points.length; i++) {
            if (!another.points[i].equals(points[i])) {
                return false;
            }
        }

        return super.attributesEqual(another);
    }

    /**
     * attributesCopy
     *
     * @param obj UPresentation
     */
    public void attributesCopy(final UPresentation obj) {
        super.attributesCopy(obj);

        if (!(obj instanceof PathPresentation)) {
            return;
        }

        // The other presentation's points array is shared, not copied, after the superclass has
        // copied its own attributes.
        points = ((PathPresentation) obj).getPoints();
    }
    /**
     * モデルにない制約のプレゼンテーションを消去した上で、各制約プレゼンテーションを更新します。
     *
     */
    private void updateConstraintPresentation() {
        // The constraint list can be null on objects built without readObject or the XMI add
        // method, so this refresh is skipped for them.
        if (constraintPresentations == null) {
            return;
        }
        if (model != null) {
            removeUnexistedConstraintPresentation();
        }
        for (int i = 0; i < constraintPresentations.size(); i++) {
            updateConstraintPresentation(i);
        }
    }
    /**
     * プレゼンテーションの条件がモデルに存在しない場合、消します。
     */
    public void removeUnexistedConstraintPresentation() {
        // This follows the same rule as removeUnexistedStereotypePresentation: trailing constraint
        // labels are unlinked from the earlier ones and removed until the count matches the model.
        List constraints = model.getConstraints();
        int size = constraintPresentations.size();
        if (constraints.size() < size) {
            for (int i = 0; i < size - constraints.size(); i++) {
                ILabelPresentation lpre = (ILabelPresentation) constraintPresentations.get(size - 1 - i);
                for (int j = 0; j < (size - 1 - i); j++) {
                    ILabelPresentation lpre1 = (ILabelPresentation) constraintPresentations.get(j);
                    lpre1.removeClient(lpre);
                    lpre.removeClient(lpre1);
                }
                constraintPresentations.remove(size - 1 - i);
            }
        }
    }
    /**
     * i番目の制約の表示位置と表示文字列を作成します。
     * @param i
     */
    public void updateConstraintPresentation(final int i) {
        if (i < 0 || i >= constraintPresentations.size()) {
            return;
        }
        setChanged();

        ILabelPresentation pre = (ILabelPresentation) constraintPresentations.get(i);
        // Constraints stack downward from the default constraint point. Each one is placed below
        // the total row count of the ones before it times 16, with its left edge at half its width
        // to the left of that point.
        Pnt2d pos = getDefaultConstraintPnt();
        String constraintStr = getConstraintString(i);
        pre.setLabel(constraintStr);
        pre.resize();

        if (pos != null) {
            double shiftY = 0.0;
            if (model != null) {

                shiftY = computeRowsOfConstraints(i) * 16.0;
            }
            // The size is set from the text itself: 16 per line in height and the widest line in
            // width, replacing what resize produced.
            pre.setHeight(getConstraintHeight(constraintStr));
            pre.setWidth(getConstraintWidth(constraintStr));
            double posX = pos.getX() - pre.getWidth() / 2;
            double posY = pos.getY() + shiftY;
            Pnt2d newPos = new Pnt2d(posX, posY);
            pre.setLocation(newPos);
        }
    }
    /**
     * 位置計算の際に使用されます。現在存在する制約文字列を表示した後の、次の制約文字列の初期座標を返します。
     * @return
     */
    private Pnt2d getTailConstraintPnt() {
        // With no constraints yet, the default constraint point is used; otherwise the
        // bottom-centre of the last label is used, which is its x plus half its width and its y
        // plus its height.
        if (constraintPresentations.size() < 1) {
            return getDefaultConstraintPnt();
        }
        ILabelPresentation lpre = (ILabelPresentation) constraintPresentations.get(constraintPresentations.size() - 1);
        double pointX = lpre.getLocation().getX() + lpre.getWidth() / 2.0;
        double pointY = lpre.getLocation().getY() + lpre.getHeight();
        return new Pnt2d(pointX, pointY);
    }
    /**
     * 制約文字列の初期座標を返します。
     * @return
     */
    public Pnt2d getDefaultConstraintPnt() {
        // The constraint point starts at the name point, which is the middle plus 9, and moves a
        // further 9 down only when the resolved name is non-empty.
        Pnt2d spt = getDefaultNamePnt();
        if (spt == null) {
            return null;
        }
        // 名前がある場合のみ、名前の分だけ下にずらす
        if (getName() != null && !getName().equals("")) {
            spt.setLocation(spt.getX(), spt.getY() + 9.0);
        }
        return spt;
    }
    /**
     * n番目の制約文字列より前にある制約文字列の行数を足し上げます。
     * @param n
     * @return
     */
    public int computeRowsOfConstraints(final int n) {
        // Rows are counted on the bracketed text of each earlier constraint; for n equal to 0 the
        // result is 0.
        int rows = 0;
        for (int i = 0; i < n; i++) {
            String constraintStr = getConstraintStringWithBracket(i);
            rows +=  getConstraintRows(constraintStr);
        }
        return rows;
    }
    public double getConstraintHeight(final String str) {
        // The height is 16 per line; for example, a two-line constraint is 32 high.
        return getConstraintRows(str) * 16.0;
    }
    public int getConstraintRows(final String str) {
        // Every newline adds a row, including a trailing one: "a\nb\n" counts as 3 rows.
        int rows = 1;
        int offset = 0;
        while (str.indexOf("\n", offset) != -1) {
            offset = str.indexOf("\n", offset) + 1;
            rows++;
        }

        return rows;
    }
    public double getConstraintWidth(final String str) {
        // split drops trailing empty strings, so a trailing newline adds nothing to the width; the
        // result is the width of the widest line.
        String[] strList = str.split("\n");
        double width = 0.0;
        for (int i = 0; i < strList.length; i++) {
            double w = getWidthOfString(strList[i]);
            if (w > width) {
                width = w;
            }
        }
        return width;
    }

    private double getWidthOfString(final String str) {
        // Widths are measured with the shared TextMetrics context, so they depend on that
        // context's font.
        return TextMetrics.stringWidth(TextMetrics.getContext(), str);
    }

    /**
     * 制約プレゼンテーションを追加し、既存の制約プレゼンテーションと相互にクライアント登録します。
     *
     */
    public void addConstraintPresentation(final ILabelPresentation name) {
        // The new label is linked both ways with every existing constraint label before being
        // appended; the list must not be null here.
        setChanged();
        name.setCompositeParent(this);
        for (int i = 0; i < constraintPresentations.size(); i++) {
            ILabelPresentation lpre = (ILabelPresentation) constraintPresentations.get(i);
            lpre.addClient(name);
            name.addClient(lpre);
        }
        this.constraintPresentations.add(name);
    }
    public void addConstraintPresentationXMI(final ILabelPresentation name) {
        // Unlike addConstraintPresentation, this creates the list when needed and adds no client
        // links, so mutual links must be built later, for example by addClient.
        setChanged();
        name.setCompositeParent(this);
        if (constraintPresentations == null) {
            this.constraintPresentations = new ArrayList();
        }
        this.constraintPresentations.add(name);
    }
    public void setConstraintPresentation(final int i, final ILabelPresentation name) {
        // Index rules match setStereotypePresentation: indices from 1 to size-1 replace, index
        // size appends, and any other index is reported through AppLogger.reportImpossibleAction.
        if (constraintPresentations == null) {
            return;
        }
        setChanged();
        name.setCompositeParent(this);
        if ((i > 0) && (i < constraintPresentations.size())) {
            constraintPresentations.set(i, name);
        } else if (i == constraintPresentations.size()) {
            for (int j = 0; j < constraintPresentations.size(); j++) {
                ILabelPresentation lpre = (ILabelPresentation) constraintPresentations.get(j);
                lpre.addClient(name);
                name.addClient(lpre);
            }

            // An appended label is placed under the last existing one and centred on it. Its width
            // comes from the bracketed text for its new index, while its height is left unchanged.
            Pnt2d tailPnt = getTailConstraintPnt();
            String constraintStr = getConstraintStringWithBracket(constraintPresentations.size());
            name.setWidth(getConstraintWidth(constraintStr));
            double posX = tailPnt.getX() - name.getWidth() / 2;
            double posY = tailPnt.getY();
            Pnt2d newPos = new Pnt2d(posX, posY);
            name.setLocation(newPos);
            constraintPresentations.add(name);
        } else {
            AppLogger.reportImpossibleAction();
        }
    }

    public List getConstraintPresentations() {
        return constraintPresentations;
    }
    public void setConstraintPresentations(List constraintPres) {
        // Every label in the new list becomes this presentation's child and is linked both ways
        // with every other label in it; the list is then stored as given.
        setChanged();
        for (int i = 0; i < constraintPres.size(); i++) {
            ILabelPresentation lpre = (ILabelPresentation) constraintPres.get(i);
            lpre.setCompositeParent(this);
            for (int j = 0; j < constraintPres.size(); j++) {
                if (j == i) {
                    continue;
                }
                ILabelPresentation lpre1 = (ILabelPresentation) constraintPres.get(j);
                lpre.addClient(lpre1);
                lpre1.addClient(lpre);
            }
        }
        this.constraintPresentations = constraintPres;
    }
    public ILabelPresentation getConstraintPresentation(final int i) {
        // The list is created lazily. Index size appends a new label through
        // setConstraintPresentation and then refreshes all constraint labels.
        if (constraintPresentations == null) {
            constraintPresentations = new ArrayList(0);
        }
        if (constraintPresentations.size() == i) {
            setConstraintPresentation(i, new LabelPresentation());
            updateConstraintPresentation();
        }
        return (ILabelPresentation) constraintPresentations.get(i);
    }
}
