/*
 * Tabbed option pane whose only page is an empty page.
 */
package unnamed;

/**
 * デフォルトのパネル。
 *
 */
public class DefaultPanel extends OptionTabbedPane {

	public DefaultPanel() {
		addPage(new EmptyPage());
	}
}
