/*
 * Supplies the SetStyleValueCommand hooks for the "line.arrow.type" key. Valid values are only
 * "noarrow", "endarrow", "startarrow" and "botharrow", and the default is "noarrow". A
 * presentation matches when its arrow type, as resolved by getArrowTypeWithAuto, equals the value;
 * the key argument is ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.PresentationBase;
import unnamed.StyleUtil;

/**
 * 
 * <pre>
 * プレゼンテーションの矢印の種類のスタイルを変更するコマンドです。
 * 
 * 設定可能な値は以下の通りです。
 * 
 *  noarrow
 *  endarrow
 *  startarrow
 *  botharrow
 * 
 * </pre>
 *
 */
public class SetLineArrowCommand extends SetStyleValueCommand {

	/**
	 * {@inheritDoc}
	 */
	public boolean matchesValue(PresentationBase pb, String key, String value) {
		String ln = StyleUtil.getArrowTypeWithAuto(pb);
		// A null value matches only a null arrow type.
		if (value != null && value.equals(ln)) {
			return true;
		} else if (value == null && ln == null) {
			return true;
		} 
		return false; 
	}

	/**
	 * {@inheritDoc}
	 */
	public String getStyleKey() {
		return "line.arrow.type";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDefaultValue() {
		return "noarrow";
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isValidValue(String value) {
		return "noarrow".equals(value) 
		|| "endarrow".equals(value)
		|| "startarrow".equals(value) 
		|| "botharrow".equals(value);
	}	
}
