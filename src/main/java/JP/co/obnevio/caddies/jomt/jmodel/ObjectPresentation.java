/*
 * Shows a UML classifier role (an object) either as a labelled box or as an icon. The label joins
 * the role name and the base classifier's name, following the two visibility flags. Default size
 * comes from label and stereotype text metrics. It comes from icon sizes instead when the notation
 * type is 1 and the base allows an icon, or when it is 2 and the custom icon is valid. The flags
 * go into undo state next to the superclass state. readObject moves the old icon flag into
 * notationType 1, and notifyRelatedModel passes a move on to attached association-role lines and
 * message presentations.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.AppContext;
import unnamed.PresentationRules;
import unnamed.TextMetrics;

/**
 * <P>
 * JOMT用オブジェクト（クラスロール）プレゼンテーションクラスです．<BR>
 */
public class ObjectPresentation
	extends LabelPresentation
	implements IObjectPresentation {
	public static final long serialVersionUID = -7699298180141174565L;

	/**
	 * 名前の上側のオフセット。
	 */
	public static final double NAME_TOP_OFFSET = 4.0;

	/**
	 * 名前の下側のオフセット。
	 */
	public static final double NAME_BOTTOM_OFFSET = 7.0;

	/**
	 * クラスとステレオタイプ間の水平距離オフセット。
	 */
	public static final double LINE_OFFSET = 0.0;

	/**
	 * クラスのベース名を表示するかどうかのフラグ．<BR>
	 */
	public boolean baseVisibility = true;

	/**
	 * クラスの名前を表示するかどうかのフラグ．
	 */
	private boolean nameVisibility = true;

	/**
	 * クラスがアクティブであるかどうかのフラグ。
	 */
	public boolean isActive = false;

	/**
	 * アイコン表記をとるフラグ。(デフォルトはfalse)
	 */
	private boolean iconNotation = false;

	/**
	 * {@inheritDoc}
	 */
	public boolean isValidModel(UModelElement model) {
		// Only UClassifierRole models are accepted, and the superclass check must also pass.
		return model instanceof UClassifierRole
			&& super.isValidModel(model);
	}

	// 以下、update系処理
	//////////////////////////////////////
	/**
	 * プレゼンテーションが持つモデル要素を取得します。
	 * @return クラスロールを返します。
	 */
	public UClassifierRole getClassifierRole() {
		return (UClassifierRole)getModel();
	}

	/**
	 * プレゼンテーション上に表示するラベルを取得します。<br>
	 * 名前とベースを連結した文字列に名前を表示しない場合は、<br>
	 * ベースのみの表示となります。
	 * @return プレゼンテーション上に表示するラベル
	 */
	public String getLabel() {
		String ans = "";

		// names
		if (getNameVisibility()) {
			// The name is added only when visible, so a hidden name with a visible base gives " :
			// Order", while name "a" with base "Order" gives "a : Order".
			ans = getName();
		}

		if (getClassifierRole() == null
			|| getClassifierRole().getBase() == null
			|| !getBaseVisibility()) {
			return ans;
		}

		// after names
		ans += " : " + getClassifierRole().getBase().getNameString();
		return ans;
	}

	/**
	 * テスト用のラベルです。
	 * @return ラベル
	 */
	public String getLabelForDBTest() {
		// Returns the stored label field, not the text built by getLabel.
		return label;
	}

	/**
	 * このクラスロールがアイコン表記をとれるかどうかを得ます．<BR>
	 * @return アイコン表記をとれるかどうか
	 */
	public boolean isValidIcon() {
		return PresentationRules.isValidIconRole(getClassifierRole());
	}

	/**
	 * このクラスロールがアイコン表記であるかどうかを得ます．<BR>
	 * @return アイコン表記であるかどうか
	 */
	public boolean isIconNotation() {
		UClassifier ccp = getBaseClass();
		if (ccp == null) {
			return false;
		}

		// Use case and subsystem bases count as icons only when their own property is on; && binds
		// tighter than ||, so each kind is paired with its own setting.
		boolean isUseCaseBaseClass = AppContext.properties.getBooleanWithDefault(
			"basic.seq_col.allow_usecase_base_class");
		boolean isSubSystemBaseClass = AppContext.properties.getBooleanWithDefault(
			"basic.seq_col.allow_subsystem_base_class");
		if (ccp instanceof UUseCase && isUseCaseBaseClass
			|| ccp instanceof USubsystem && isSubSystemBaseClass) {
			return true;
		}

		// 該当しないものはステレオタイプで検査を行う。
		String st = ccp.getStereotypeString();
		if (st == null) {
			return false;
		}

		boolean domainValidation = AppContext.properties.getBooleanWithDefault(
			"basic.seq_col.use_package_icon_domain_base_class");

		// Other bases are judged by stereotype text; "domain" counts only when its property is on,
		// and the other four names count always.
		if (st.equals("interface") ||
			st.equals("actor") ||
			st.equals("control") ||
			st.equals("boundary") ||
			st.equals("domain") && domainValidation ||
			st.equals("entity")) {
			return true;
		}

		return false;
	}

	/**
	 * アイコン表記フラグを設定します。
	 * @param value アイコン表記にするかどうか
	 */
	public void setIconNotation(boolean value) {
		setChanged();
		// Only stores the field; on deserialization readObject turns a true value into
		// notationType 1.
		iconNotation = value;
	}

	// overrides LabelPresentation
	public double getMinWidth() {
		return 40.0;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getMinHeight() {
		return 30.0;
	}

	/*
	 * モデルのステレオタイプを考慮して、デフォルトの幅を返します。
	 * 注意：各ステレオタイプによってDefaultWidthは変化する。
	 * @return プレゼンテーションが元の状態にある際の幅。
	 */
	public double getDefaultWidth() {
		double ans = 0.0;
		if (getNotationType() == 1 && isIconNotation()) {
			ans = getObjectIconWidth();
		}
		else if (notationType == 2 &&
					 isValidCustomIcon()) {
			ans = getCustomIconWidth();
		}
		else {
			// Box width is 10 of padding on each side of the label. Example: label 60 gives 80;
			// with a visible stereotype line of 90 it becomes max(80,90)+20 = 110.
			ans = 10.0 +
				  TextMetrics.stringWidth(getFont(), getLabel()) +
				  10.0;
			if (stereotypeVisibility) {
				ans = Math.max(ans, getStereotypesWidth()) +
					  20.0;
			}
		}
		return ans;
	}

	/**
	 * アイコンの幅を取得します。
	 * @return  アイコンの幅
	 */
	public double getObjectIconWidth() {
		UClassifier ccp = getBaseClass();
		double iconWidth = getIconPreferredWidth(ccp);
		// A preferred width of zero means no rule applies; then use cases get 30, subsystems 20,
		// and any other base 0.
		if (iconWidth != 0.0) {
			return iconWidth;
		}

		if (ccp instanceof UUseCase) {
			iconWidth = 30.0;
		}
		else if (ccp instanceof USubsystem) {
			iconWidth = 20.0;
		}
		return iconWidth;
	}

	/**
	 * アイコンの高さを取得します。
	 * @return  アイコンの高さ
	 */
	public double getObjectIconHeight() {
		UClassifier ccp = getBaseClass();
		double iconHeight = getIconPreferredHeight(ccp);
		if (iconHeight != 0.0) {
			return iconHeight;
		}

		if (ccp instanceof UUseCase) {
			iconHeight = 20.0;
		}
		else if (ccp instanceof USubsystem) {
			iconHeight = 20.0;
		}
		return iconHeight;
	}

	/**
	 * 建築ステレオタイプアイコンの推奨する幅を返します。
	 * @param component 幅を知りたい建築ステレオタイプ
	 * @return 推奨幅
	 */
	public double getIconPreferredWidth(UModelElement component) {
		// The domain stereotype has a fixed 20; every other element defers to PresentationRules.
		// The element must not be null, because its stereotype text is read.
		if ("domain".equals(
				component.getStereotypeString())) {
			return 20.0;
		}
		return PresentationRules.getDefaultIconWidth(component);
	}

	/**
	 * 建築ステレオタイプアイコンの推奨する高さを返します
	 * @param component 高さを知りたい建築ステレオタイプ
	 * @return 推奨高さ
	 */
	public double getIconPreferredHeight(UModelElement component) {
		if ("domain".equals(
				component.getStereotypeString())) {
			return 20.0;
		}
		return PresentationRules.getDefaultIconHeight(component);
	}

	/*
	 * モデルのステレオタイプを考慮して、デフォルトの高さを返します。
	 * 注意：各ステレオタイプによってDefaultHeightは変化する。
	 * @return プレゼンテーションが元の状態にある際の高さ。
	 */
	public double getDefaultHeight() {
		double ans = 0.0;
		if (getNotationType() == 1 && isIconNotation()) {
			// In icon form the height is the icon plus one name line beneath it.
			ans = getObjectIconHeight() + getNameHeight();
		}
		else if (notationType == 2 &&
				 isValidCustomIcon()) {
			ans = getCustomIconHeight() + getNameHeight();
		}
		else {
			// Example: a name height of 12 gives 4+12+7 = 23, which is raised to the minimum of 30
			// when no stereotype line is added.
			ans = NAME_TOP_OFFSET + getNameHeight() + NAME_BOTTOM_OFFSET;
			if (stereotypeVisibility) {
				ans += getStereotypesHeight();
			}
			ans = Math.max(ans, getMinHeight());
		}
		return ans;
	}

	/**
	 * プレゼンテーションが持つフォントに従って、名前の高さを返します。
	 * @return 名前の高さ
	 */
	public double getNameHeight() {
		return TextMetrics.stringHeight(getFont(), getLabel());
	}

	/**
	 * プレゼンテーションが持つフォントに従って、ステレオタイプ行の高さを返します。
	 * @return ステレオタイプ行の高さ
	 */
	public double getStereotypesHeight() {
		return PresentationRules.getStereotypeTextHeight(getBaseClass(), getFont());
	}

	/**
	 * プレゼンテーションが持つフォントに従って、ステレオタイプ行の幅を返します。
	 * @return ステレオタイプ行の幅
	 */
	public double getStereotypesWidth() {
		return PresentationRules.getStereotypeTextWidth(getBaseClass(), getFont());
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(Observable o, Object arg) {
		if (isValid()) {
			// Runs only while valid, and passes null on instead of the incoming arg.
			super.update(o, null);
			notifyObservers(null);
		}
	}

	/**
	 * ベースを表示するかどうかのフラグを返します．<BR>
	 * @return ベースの表示
	 */
	public boolean getBaseVisibility() {
		return baseVisibility;
	}

	/**
	 * ベースを表示する場合trueを設定します．<BR>
	 * @param baseVis ベースの表示
	 */
	public void setBaseVisibility(boolean baseVis) {
		setChanged();
		this.baseVisibility = baseVis;
		// resize follows every flag change, because the label text and the size depend on the
		// flags.
		resize();
	}

	/**
	 * 名前を表示するかどうかのフラグを返します．
	 * @return 名前の表示
	 */
	public boolean getNameVisibility() {
		return nameVisibility;
	}

	/**
	 * 名前を表示する場合trueを設定します．
	 * @param vis 表示非表示の設定
	 */
	public void setNameVisibility(boolean vis) {
		setChanged();
		this.nameVisibility = vis;
		resize();
	}

	/**
	 * アクティブフラグを返します。
	 * @return アクティブ状態
	 */
	public boolean getActive() {
		// When a base exists, its active flag overwrites the stored one on every call; otherwise
		// the last stored value is returned. A classifier role must be present.
		UClassifier classifier = getClassifierRole().getBase();
		if (classifier != null){
			isActive = classifier.isActive();
		}
		return isActive;
	}

	/**
	 * アクティブフラグを設定します。
	 * @param flag アクティブ状態
	 */
	public void setActive(boolean flag) {
		setChanged();
		isActive = flag;
		resize();
	}

	/**
	 * 本プレゼンテーションが持つモデルのベースを取得します。
	 * @return UClass モデルのベース
	 */
	public UClassifier getBaseClass() {
		UClassifierRole cr = getClassifierRole();
		if (cr != null) {
			return cr.getBase();
		}
		return null;
	}

	/**
	 * このUMLオブジェクトのベースが持っているステレオタイプのリストに<BR>
	 * アクセスします.
	 * @return ステレオタイプのリスト
	 */
	public List getBaseStereotypes() {
		return PresentationRules.collectStereotypes(getBaseClass());
	}

	// 以降Utility的ロジック/////////////////////////////////////////////

	/**
	 * プレゼンテーションを移動します。
	 * @param vec 位置ベクトル
	 */
	public void move(Vec2d vec) {
		super.move(vec);
	}

	/**
	 * このクラスにアタッチされているリンクプレゼンテーションに対し、<BR>
	 * 形状が移動した, 又は変化したことを通知します。<BR>
	 */
	public void notifyRelatedModel() {
		UClassifierRole cr = (UClassifierRole)getModel();
		// 接続されたアソシエーションの再計算
		for (Iterator i = cr.getAssociationEnds().iterator(); i.hasNext();) {
			UAssociationEndRole aer = (UAssociationEndRole)i.next();
			UAssociationRole ar = (UAssociationRole)aer.getAssociation();
			// AssociationRoleは必ずAssociationRolePresentationを持つ。
			ILinkPresentation pre =
				(ILinkPresentation)ar.getPresentations().get(0);
			// 位置の再計算
			pre.updateAllPoints();
			// 再描画
			pre.setChanged();
		}

		// 受け取るメッセージの更新
		for (Iterator i = cr.getReceiverInvs().iterator(); i.hasNext();) {
			UMessage ui = (UMessage)i.next();
			// 必ずメッセージ線分プレゼンテーションが取れる。
			IMessageCLPresentation mlp =
				(IMessageCLPresentation)ui.getPresentations().get(0);
			// 再描画
			mlp.setChanged();
		}

		// 送るメッセージの更新
		for (Iterator i = cr.getSenderInvs().iterator(); i.hasNext();) {
			UMessage ui = (UMessage)i.next();
			// 必ずメッセージ線分プレゼンテーションが取れる。
			IMessageCLPresentation mlp =
				(IMessageCLPresentation)ui.getPresentations().get(0);
			// 再描画
			mlp.setChanged();
		}
	}

	/**
	 * Store State
	 * @param state a Hashtable for storing state.
	 */
	public void storeState(Hashtable state) {
		// The four flags are stored as Boolean values under their field names, before the
		// superclass adds its own state.
		state.put("baseVisibility", Boolean.valueOf(baseVisibility));
		state.put("nameVisibility", Boolean.valueOf(nameVisibility));
		state.put("isActive", Boolean.valueOf(isActive));
		state.put("iconNotation", Boolean.valueOf(iconNotation));

		super.storeState(state);
	}

	/**
	 * Restore State
	 * @param state a Hashtable containing the state of the object to be created.
	 */
	public void restoreState(Hashtable state) {
		setChanged();
		// A missing key leaves that flag as it is.
		Object val = state.get("baseVisibility");
		if (val != null) {
			baseVisibility = ((Boolean)val).booleanValue();
		}

		val = state.get("nameVisibility");
		if (val != null) {
			nameVisibility = ((Boolean)val).booleanValue();
		}

		val = state.get("isActive");
		if (val != null) {
			isActive = ((Boolean)val).booleanValue();
		}

		val = state.get("iconNotation");
		if (val != null) {
			iconNotation = ((Boolean)val).booleanValue();
		}

		super.restoreState(state);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object clone() {
		return super.clone();
	}

	/**
	 * READ OBJECT
	 */
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException {
		// Set before the default read, so a stream with no such field leaves the name visible.
		nameVisibility = true;
		s.defaultReadObject();

		// 旧形式のアイコン表記フラグを表記タイプに移行する。
		if (iconNotation) {
			// An old true icon flag becomes notation type 1 and is then cleared, so
			// isIconNotation's field is never true after loading.
			notationType = 1;
			iconNotation = false;
		}

	}

	/**
	 * フォントを取得します。
	 * @return フォント
	 */
	public Font getFont() {
		return getUsedFont("ObjectPresentation");
	}

	/**
	 * モデル要素に適用されているステレオタイプを取得します。
	 * @return ステレオタイプ
	 */
	public UStereotype getStereotypeModel() {
		UClassifier base = getBaseClass();
		if (base != null) {
			return base.getStereotype();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 *
	 * アイコン表記の場合は、アイコンの幅またはラベルの幅の大きい方で
	 * バウンディングボックスを生成する。
	 */
	public Rectangle2d getBoundsRect() {
		Rectangle2d ans = getRect();
		// The width is widened to getWidth only when the label is wider than the icon in either
		// icon form; box notation returns the rect unchanged.
		double w = TextMetrics.stringWidth(getFont(), getLabel());
		double h = 0.0;
		if (getNotationType() == 1 && isIconNotation()) {
			if (w > getObjectIconWidth()) {
				ans.setRect(ans.x, ans.y, getWidth(), ans.height);
			}
		}
		else if (notationType == 2 &&
				 isValidCustomIcon()) {
			if (w > getCustomIconWidth()) {
				ans.setRect(ans.x, ans.y, getWidth(), ans.height);
			}
		}
		return ans;
	}

	/**
	 * サポートするスタイルキーかどうかを返します。塗りつぶし色のみ対応します。
	 * @param key スタイルキー
	 * @return サポートするスタイルキーか否か。
	 */
	public boolean isSupportedStyleKey(String key){
		// Only "fill.color" is supported; the key must not be null.
		if(key.equals("fill.color")){
			return true;
		}
		return false;
	}

	/**
	 * アイコン表記でないかを判断します。<BR>
	 * @return アイコン表記でないかどうか
	 */
	public boolean isNormalNotation() {
		// Type 1 is tested with PresentationRules.isValidIconRole rather than isIconNotation, so
		// this result can differ from the sizing checks.
		if (getNotationType() == 1 &&
			PresentationRules.isValidIconRole(getClassifierRole())) {
			return false;
		}
		if (getNotationType() == 2 &&
			isValidCustomIcon()) {
			return false;
		}
		return true;
	}
}
