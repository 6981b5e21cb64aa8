package unnamed;

import javax.swing.plaf.ToolBarUI;

/**
 * ToolBarUI を提供するインターフェース。
 *
 */
public interface ToolBarProvider extends NamedBase {

	/**
	 * Returns the ToolBarUI that this provider supplies.
	 */
	ToolBarUI getToolBar();
}
