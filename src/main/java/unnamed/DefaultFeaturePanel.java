/*
 * Feature panel that adds a single FeatureContent to itself when constructed.
 */
package unnamed;

public class DefaultFeaturePanel extends FeaturePanelBase
{

	/**
	 * DefaultFeaturePanel コンストラクタ。
	 */
	public DefaultFeaturePanel()
	{
		addFeaturePanel();
	}

	public void addFeaturePanel()
	{
		FeatureContent content = new FeatureContent();
		add(content);
	}

}
