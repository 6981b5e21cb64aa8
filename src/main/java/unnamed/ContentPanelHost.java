/*
 * Hosts a single ContentPanel, created in the constructor and passed to the base class through
 * setContentPanel.
 */
package unnamed;

public class ContentPanelHost extends PanelHost {

    /**
     * コンテンツパネル
     */
    private ContentPanel contentPanel = null;

    /**
     * コンストラクタ
     */
    public ContentPanelHost() {
        this.contentPanel = new ContentPanel();

        this.setContentPanel(this.contentPanel);
    }
}
