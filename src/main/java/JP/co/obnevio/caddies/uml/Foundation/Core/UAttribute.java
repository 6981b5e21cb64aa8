package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.List;

/**
 * UAttributeインタフェースです。
 */
public interface UAttribute extends UStructuralFeature {

	/**
	 * 初期値を返します。
	 * 
	 * @return 初期値
	 */
	UExpression getInitialValue();

	/**
	 * 初期値を設定します。
	 * 
	 * @param expression
	 *            初期値
	 */
	void setInitialValue(UExpression expression);

	/**
	 * この属性の関連端を返します。
	 * 
	 * @return 関連端
	 */
	UAssociationEnd getAssociationEnd();

	/**
	 * この属性の関連端を設定します。
	 * 
	 * @param associationEnd
	 *            関連端
	 */
	void setAssociationEnd(UAssociationEnd associationEnd);

	/**
	 * この属性の属性リンクを追加します。
	 * 
	 * @param attributeLink
	 *            属性リンク
	 */
	void addAttributeLink(UAttributeLink attributeLink);

	/**
	 * この属性の属性リンクを削除します。
	 * 
	 * @param attributeLink
	 *            属性リンク
	 */
	void removeAttributeLink(UAttributeLink attributeLink);

	/**
	 * この属性の属性リンクをすべて削除します。
	 */
	void removeAllAttributeLinks();

	/**
	 * この属性の属性リンクをすべて返します。
	 * 
	 * @return 属性リンクのコレクション
	 */
	List getAllAttributeLinks();

}
