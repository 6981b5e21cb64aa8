/*
 * Shows a UML link (ULink) on a diagram as a line with one role label for each link end. Each
 * label is created on first request by its getter and attached as a composite child. updatePoints
 * refreshes the line geometry first, then the text and position of both labels. Label positions
 * come from the first or last segment of getOuterPoints, or of getAllPoints when that is null,
 * offset along and across the segment. Undo state and clone carry both labels with the superclass
 * state, and validate checks the diagram and server links before saving.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.undo.StateEditable;

import unnamed.AliasNames;
import unnamed.ModelDocument;

/**
 * リンクのプレゼンテーションクラス。
 */
public class ObjectLinkPresentation
	extends BinaryRelationPresentation
	implements IObjectLinkPresentation {
	public static final long serialVersionUID = 2212191479300976650L;

	/**
	 * リンクの始点側のロールのプレゼンテーション
	 */
	public ILabelPresentation roleAPresentation;

	/**
	 * リンクの終点側のロールのプレゼンテーション
	 */
	public ILabelPresentation roleBPresentation;

	/**
	 * {@inheritDoc}
	 */
	public boolean isValidModel(UModelElement model) {
		// Only ULink models are accepted, and the superclass check must also pass.
		return model instanceof ULink
			&& super.isValidModel(model);
	}

	// 以下、update系処理
	//////////////////////////////////////
	/**
	 * 始点側のリンクエンドを取得します。
	 * @return 始点側のリンクエンド
	 */
	public ULinkEnd getLinkEndA() {
		if (model == null) {
			return null;
		}

		// Connection 0 is the start end and connection 1 the end end; the cast relies on the model
		// being a ULink, as isValidModel requires.
		return ((ULink)model).getConnection(0);
	}

	/**
	 * 終点側のリンクエンドを取得します。
	 * @return 終点側のリンクエンド
	 */
	public ULinkEnd getLinkEndB() {
		if (model == null) {
			return null;
		}

		return ((ULink)model).getConnection(1);
	}

	/**
	 * 始点側のロールのプレゼンテーションを更新します。
	 * モデルから通知リスナーへ変更を通知する場合に呼び出します。
	 */
	public void updateRoleAPresentation() {
		// Nothing is created here, so a label never requested through getRoleAPresentation is
		// skipped.
		if (roleAPresentation == null) {
			return;
		}

		setChanged();
		ULinkEnd linkEndA = getLinkEndA();

		// 表示名は更新
		if (linkEndA == null) {
			// With no link end the label is set to empty text rather than keeping an old name.
			roleAPresentation.setLabel("");
		}
		else{
			roleAPresentation.setLabel(AliasNames.resolveDisplayName(linkEndA));
		}
		// Resizing must come before positioning, because the centring below uses the new width and
		// height.
		roleAPresentation.resize();

		// プレゼン表示位置は更新
		Pnt2d pnt = getDefaultRoleAPnt();
		if (pnt != null) {
			// The default point is the label's centre, and subtracting half the size gives its
			// top-left corner. Example: point (100,50) with a 40x20 label gives location (80,40).
			pnt.setLocation(
				pnt.x - roleAPresentation.getWidth() / 2.0,
				pnt.y - roleAPresentation.getHeight() / 2.0);
			// 親ノードであるroleAPresentationは絶対座標を使う。
			roleAPresentation.setLocation(pnt);
		}
	}

	/**
	 * デフォルトの始点側ロールの表示位置を戻します。
	 * @return 始点側ロールのデフォルトの表示位置
	 */
	public Pnt2d getDefaultRoleAPnt() {
		Pnt2d[] pnts = getOuterPoints();
		if (pnts == null) {
			pnts = getAllPoints();
		}
		if (pnts == null) {
			return null;
		}

		// A first segment whose squared length is under 1e-5 cannot be normalized, so the start
		// point is returned as is.
		if (pnts[0].distanceSq(pnts[1]) < 1e-5) {
			return pnts[0];
		}

		Pnt2d pnt = new Pnt2d(pnts[0]);
		Vec2d vec = new Vec2d(pnts[0], pnts[1]);
		vec.normalize();
		Vec2d norm = new Vec2d(vec.y, -vec.x);

		// The label moves 27 along the first segment and 18 along its (y,-x) normal. Example:
		// start (0,0), next (100,0): unit (1,0), normal (0,-1), result (27,-18).
		vec.scale(27.0);
		pnt.add(vec);
		norm.scale(18.0);
		pnt.add(norm);

		return pnt;
	}

	/**
	 * デフォルトの終点側ロールの表示位置を戻します。
	 * @return 終点側ロールのデフォルトの表示位置
	 */
	public Pnt2d getDefaultRoleBPnt() {
		Pnt2d[] pnts = getOuterPoints();
		if (pnts == null) {
			pnts = getAllPoints();
		}
		if (pnts == null) {
			return null;
		}

		// Uses the last segment, with a direction that points from the last point back toward the
		// one before it; at least two points are needed.
		int pendIndex = pnts.length - 1;
		if (pnts[pendIndex].distanceSq(pnts[pendIndex - 1]) < 1e-5) {
			return pnts[0];
		}

		Pnt2d pnt = new Pnt2d(pnts[pendIndex]);
		Vec2d vec = new Vec2d(pnts[pendIndex], pnts[pendIndex - 1]);
		vec.normalize();
		// Example: last (100,0), previous (0,0): unit (-1,0), normal (0,-1), result (73,-18), on
		// the same side of the line as role A's (27,-18).
		Vec2d norm = new Vec2d(-vec.y, vec.x);

		vec.scale(27.0);
		pnt.add(vec);
		norm.scale(18.0);
		pnt.add(norm);

		return pnt;
	}

	/**
	 * デフォルトの始点側の多重度表示の表示位置を戻します。
	 * @return 始点側の多重度の表示位置
	 */
	public Pnt2d getDefaultMultiplicityAPnt() {
		Pnt2d[] pnts = getOuterPoints();
		if (pnts == null) {
			pnts = getAllPoints();
		}
		if (pnts == null) {
			return null;
		}

		if (pnts[0].distanceSq(pnts[1]) < 1e-5) {
			return pnts[0];
		}

		Pnt2d pnt = new Pnt2d(pnts[0]);
		Vec2d vec = new Vec2d(pnts[0], pnts[1]);
		vec.normalize();

		// The vector is scaled before the perpendicular is taken from it, so both offsets are 18.
		// Example: (0,0) to (100,0) gives (18,18), on the opposite side of the line from role A at
		// (27,-18).
		vec.scale(18.0);
		pnt.add(vec);
		pnt.add(new Vec2d(-vec.y, vec.x));

		return pnt;
	}

	/**
	 * 終点側のロールのプレゼンテーションを更新します。
	 * モデルから通知リスナーへ変更を通知する場合に呼び出します。
	 */
	public void updateRoleBPresentation() {
		if (roleBPresentation == null) {
			return;
		}

		setChanged();
		ULinkEnd linkEndB = getLinkEndB();

		// 表示名は更新
		if (linkEndB == null) {
			roleBPresentation.setLabel("");
		}
		else{
			roleBPresentation.setLabel(AliasNames.resolveDisplayName(linkEndB));
		}
		roleBPresentation.resize();

		// プレゼン表示位置は更新
		Pnt2d pnt = getDefaultRoleBPnt();
		// Without a default point the label keeps its new text and size but is not moved.
		if (pnt == null) {
			return;
		}
		pnt.setLocation(
			pnt.x - roleBPresentation.getWidth() / 2.0,
			pnt.y - roleBPresentation.getHeight() / 2.0);
		// 親ノードであるroleBPresentationは絶対座標を使う。
		roleBPresentation.setLocation(pnt);
	}

	// 以下、子プレゼンのための処理
	//////////////////////////////////////

	/**
	 * ロールプレゼンテーション(A側)を取得します。
	 * @return ロールプレゼンテーション(A側)
	 */
	public ILabelPresentation getRoleAPresentation() {
		// A new label is attached and updated straight away, so it has text and a position on
		// first access.
		if (roleAPresentation == null) {
			setChanged();
			setRoleAPresentation(new LabelPresentation());
			updateRoleAPresentation();
		}
		return roleAPresentation;
	}

	/**
	 * ロールプレゼンテーション(A側)を設定します。
	 * @param roleA ロールプレゼンテーション(A側)
	 */
	public void setRoleAPresentation(ILabelPresentation roleA) {
		setChanged();
		// The old label is detached before it is replaced; roleA must not be null, because
		// setCompositeParent is called on it.
		if (roleAPresentation != null) {
			roleAPresentation.setCompositeParent(null);
		}
		roleAPresentation = roleA;
		roleAPresentation.setCompositeParent(this);
	}

	/**
	 * ロールプレゼンテーション(B側)を取得します。
	 * @return ロールプレゼンテーション(B側)
	 */
	public ILabelPresentation getRoleBPresentation() {
		if (roleBPresentation == null) {
			setChanged();
			setRoleBPresentation(new LabelPresentation());
			updateRoleBPresentation();
		}
		return roleBPresentation;
	}

	/**
	 * ロールプレゼンテーション(B側)を設定します。
	 * @param roleB ロールプレゼンテーション(B側)
	 */
	public void setRoleBPresentation(ILabelPresentation roleB) {
		setChanged();
		if (roleBPresentation != null) {
			roleBPresentation.setCompositeParent(null);
		}
		roleBPresentation = roleB;
		roleBPresentation.setCompositeParent(this);
	}

	// その他
	//////////////////////////////////////

	/**
	 * この端の現在位置の設定により発生する、
	 * 子プレゼンテーションなどの更新処理を実行します。
	 */
	public void updatePoints() {
		// The superclass updates the points first, so both labels are placed from the new
		// geometry.
		super.updatePoints();

		updateRoleAPresentation();
		updateRoleBPresentation();
	}

	/**
	 * リンク本体と両端のロールのラベルを含むバウンディングボックスを返します。
	 * @return バウンディングボックス
	 */
	public Rectangle2d getBoundsRect() {
		Rectangle2d ans = super.getBoundsRect();

		// An empty line box is replaced by role A's box instead of being merged with it. Both
		// getters create any missing label as a side effect.
		if (ans.isEmpty()) {
			ans.setRect(getRoleAPresentation().getBoundsRect());
		}
		else {
			ans.add(getRoleAPresentation().getBoundsRect());
		}
		ans.add(getRoleBPresentation().getBoundsRect());
		return ans;
	}

	// 以降Utility的ロジック/////////////////////////////////////////////

	/**
	 * {@inheritDoc}
	 */
	public void update(Observable o, Object arg) {
		if (isValid()) {
			// Marking this Observable as changed lets the final notifyObservers(null) reach
			// observers; the incoming arg is not passed on.
			setChanged();
			super.update(o, null);

			notifyObservers(null);
		}
	}

	/**
	 * State を保存します。
	 * @param state a Hashtable for storing state.
	 * @see javax.swing.undo.StateEditable
	 */
	public void storeState(Hashtable state) {
		if (roleAPresentation != null) {
			// Each clone is stored only when its label exists, and the cast requires a
			// LabelPresentation.
			state.put("roleA", ((LabelPresentation)roleAPresentation).clone());
		}

		if (roleBPresentation != null) {
			state.put("roleB", ((LabelPresentation)roleBPresentation).clone());
		}

		super.storeState(state);
	}

	/**
	 * State を復元します。
	 * @param state 復元する状態を持つ Hashtable
	 * @see javax.swing.undo.StateEditable
	 */
	public void restoreState(Hashtable state) {
		setChanged();
		Object oA = state.get("roleA");
		if (oA != null) {
			// The stored object itself becomes the live label and is reattached to this parent; a
			// missing key leaves the current label in place.
			roleAPresentation = (LabelPresentation)oA;
			roleAPresentation.setCompositeParent(this);
		}
		Object oB = state.get("roleB");
		if (oB != null) {
			roleBPresentation = (LabelPresentation)oB;
			roleBPresentation.setCompositeParent(this);
		}

		super.restoreState(state);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object clone() {
		ObjectLinkPresentation presentation =
			(ObjectLinkPresentation)super.clone();

		if (roleAPresentation != null) {
			// Clearing the copy's field first means setRoleAPresentation has no earlier label to
			// detach, so the label the superclass clone left there keeps its parent.
			presentation.roleAPresentation = null;
			presentation.setRoleAPresentation(
				(ILabelPresentation)roleAPresentation.clone());
		}

		if (roleBPresentation != null) {
			presentation.roleBPresentation = null;
			presentation.setRoleBPresentation(
				(ILabelPresentation)roleBPresentation.clone());
		}

		return presentation;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[Link,");
		sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * モデルの保存ソース出力のための妥当性検査を行います。
	 * @param document 検査対象ドキュメント
	 */
	public void validate(ModelDocument document) {
		// Runs the diagram check, then the server check, then the inherited checks.
		validateDiagram(document);
		validateServer(document);
		super.validate(document);
	}

	/**
	 * モデルの保存ソース出力のための妥当性検査を行います。
	 * （図）
	 * @param document 検査対象ドキュメント
	 */
	private void validateDiagram(ModelDocument document) {
		UDiagram diagram = getDiagram();
		if (diagram != null) {
			// The diagram must be registered in the document and must also list this presentation
			// among its presentations.
			if (!document.isRegistered((StateEditable)diagram)) {
				entityErrorMsg(this, "diagram");
			}
			if (!(diagram.getPresentations().contains(this))) {
				inverseErrorMsg(this, "diagram");
			}
		}
	}

	/**
	 * モデルの保存ソース出力のための妥当性検査を行います。
	 * （サーバーID）
	 * @param document 検査対象ドキュメント
	 */
	private void validateServer(ModelDocument document) {
		List servers = getServers();
		// A link needs at least two servers. Each must be registered and must list this link among
		// its clients; fewer than two reports a size error.
		if (servers.size() >= 2) {
			for (Iterator i = servers.iterator(); i.hasNext();) {
				UPresentation presentation = (UPresentation)i.next();
				if (!document.isRegistered(presentation)) {
					entityErrorMsg(this, "serverPs");
				}
				if (!(presentation.getClients().contains(this))) {
					inverseErrorMsg(this, "serverPs");
				}
			}
		}
		else {
			sizeErrorMsg(servers, "servers");
		}
	}
}
