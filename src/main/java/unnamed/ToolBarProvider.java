package unnamed;

import javax.swing.JToolBar;

/**
 * ToolBarUI を提供するインターフェース。
 *
 */
public interface ToolBarProvider extends NamedBase {

	/**
	 * Returns the tool bar that this provider supplies.
	 */
	JToolBar getToolBar();
}
