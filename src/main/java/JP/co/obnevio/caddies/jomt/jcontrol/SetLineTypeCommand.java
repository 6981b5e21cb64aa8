/*
 * Supplies the SetStyleValueCommand hooks for the "line.type" key. Valid values are only "line",
 * "dash1" and "dash2", and the default is "line". A presentation matches when its line type, as
 * resolved by getLineTypeWithAuto, equals the value; the key argument is ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.PresentationBase;
import unnamed.StyleUtil;

/**
 * 
 * <pre>
 * プレゼンテーションの線種のスタイルを変更するコマンドです。
 * 
 * 設定可能な値は以下の通りです。
 * 
 *  line : 実線
 *  dash1
 *  dash2
 * 
 * </pre>
 *
 */
public class SetLineTypeCommand extends SetStyleValueCommand {

	/**
	 * {@inheritDoc}
	 */
	public boolean matchesValue(PresentationBase pb, String key, String value) {
		String type = StyleUtil.getLineTypeWithAuto(pb);
		// A null value matches only a null line type.
		if (value != null && value.equals(type)) {
			return true;
		} else if (value == null && type == null) {
			return true;
		}
		return false; 
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDefaultValue() {
		return "line";
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isValidValue(String value) {
		return "line".equals(value) 
		|| "dash1".equals(value)
		|| "dash2".equals(value);
	}

	public String getStyleKey() {
		return "line.type";
	}	
}
