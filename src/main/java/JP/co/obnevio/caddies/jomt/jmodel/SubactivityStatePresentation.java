/*
 * Sizes and labels a subactivity state, building on the submachine layout. The default width
 * covers the name plus 20, the stereotype width and the submachine default. The default height
 * covers the name, the stereotypes and an optional "{reporter}" line, plus 20, and is floored at
 * 60. The displayed name appends a supplier classifier's name when a true tagged value's tag is
 * enabled under an "activity." setting. The include line is turned off by returning null.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Font;
import java.util.List;

import unnamed.AppContext;
import unnamed.TextMetrics;

/**
 * サブアクティビティ状態のプレゼンテーションを扱うクラスです。<BR>
 */
public class SubactivityStatePresentation
	extends SubmachineStatePresentation
	implements ISubactivityStatePresentation {
	public static final long serialVersionUID = -9164264425634782436L;

	/**
	 * Fixed minimums. The right and down resize limits below also use them.
	 */
	private static final double MIN_WIDTH = 80.0;
	private static final double MIN_HEIGHT = 60.0;

	/**
	 * 名前のフォントを取得します。
	 * <p>
	 * デフォルトのフォントを返します。
	 * 
	 * @return フォント
	 */
	public Font getNameFont() {
		// The name font comes from TextMetrics, not from getFont. So getNameWidth can measure in a
		// different font than getDefaultWidth.
		return TextMetrics.getContext();
	}

	/**
	 * 名前の高さを取得します。
	 * 
	 * @return 名前の高さ
	 */
	public double getNameHeight() {
		// With auto-resize on, the height is a fixed 16. Otherwise the name is wrapped to the
		// width less 20; for example, a width of 100 wraps at 80.
		if (getAutoResize()) {
			return 16.0;
		} else {
			double w = getWidth() - 20.0;
			return TextMetrics.textHeight(getFont(), getName(), w, 0);
		}
	}

	/**
	 * 名前の幅を取得します。
	 * 
	 * @return 名前の幅
	 */
	public double getNameWidth() {
		// Returns 0 when there is no model or the model has no name string.
		if (model != null && model.getNameString() != null) {
			return TextMetrics.stringWidth(getNameFont(), getLabel());
		} else {
			return 0;
		}
	}

	/**
	 * 最小幅を取得します。
	 * 
	 * @return 最小幅
	 */
	public double getMinWidth() {
		return MIN_WIDTH;
	}

	/**
	 * 最小高を取得します。
	 * 
	 * @return 最小高
	 */
	public double getMinHeight() {
		return MIN_HEIGHT;
	}

	/*
	 * @see StateVertexPresentation#getDefaultWidth()
	 */
	public double getDefaultWidth() {
		double nameW = TextMetrics.stringWidth(getFont(), getName()) + 20.0;
		double stereotypeW = getStereotypesWidth();

		double stereotypeW2 = Math.max(nameW, stereotypeW);
		// Example: name 50+20=70, stereotypes 90, submachine default 80 gives 90.
		return Math.max(super.getDefaultWidth(), stereotypeW2);
	}

	/*
	 * @see StateVertexPresentation#getDefaultHeight()
	 */
	public double getDefaultHeight() {
		double nameH = this.getNameHeight() + this.getAdditionalHeight();
		// Example: name height 16 plus additional height 14 plus 20 is 50, so the 60 minimum wins.
		return Math.max(nameH + 20.0, getMinHeight());
	}

	/**
	 * インクルードの名前を取得します。
	 * 
	 * @return インクルードの名前。必ず null を返します。
	 */
	public String getIncludeName() {
		// getDummyDrawingIncludeStr calls this method, so a null here means no include line is
		// measured or drawn.
		return null;
	}

	/**
	 * 追加の高さを取得します。
	 * 
	 * @return 追加の高さ
	 */
	public double getAdditionalHeight() {
		// Adds one "{reporter}" line when any tagged value is "true" and its tag name is a key set
		// to "true" in the settings; it is added at most once.
		double stereotypeH = getStereotypesHeight();
		List tag_values = model.getTaggedValue();
		for (int i = 0; i < tag_values.size(); i++) {
			UTaggedValue tagvalue = (UTaggedValue) tag_values.get(i);
			// This looks up the bare tag name in the settings, whereas getName looks up
			// "activity." plus the tag.
			if (tagvalue.getValue().getBody().equals("true")) {
				String tag = tagvalue.getTag().getName();
				String v = AppContext.properties.getStringWithDefault(tag);
				if (v != null && v.equals("true")) {
					// The first qualifying tagged value ends the loop, so the extra line is added
					// once at most.
					return TextMetrics.stringHeight(getFont(), "{reporter}") + stereotypeH;
				}
			}
		}
		return stereotypeH;
	}

	/* 名前
	 * @see LabelPresentation#getName()
	 */
	public String getName() {
		if (model == null) {
			return null;
		} else {
			// Each qualifying tagged value appends the suffix again. For example, two matches give
			// "Name:Cls:Cls".
			String name = model.getName().getName();
			List tag_values = model.getTaggedValue();
			String str = "";
			for (int i = 0; i < tag_values.size(); i++) {
				UTaggedValue tagvalue = (UTaggedValue) tag_values.get(i);
				if (tagvalue.getValue().getBody().equals("true")) {
					str = tagvalue.getTag().getName();
					String tagName = "activity." + str;
					String v = AppContext.properties.getStringWithDefault(tagName);
					// Any non-empty setting qualifies here, not only "true".
					if (v != null && !v.equals("")) {
						UClassifier cls = this.getBaseClass((USubactivityState) model);
						if (cls != null) {
							name += ":" + cls.getNameString();
						}
					}
				}
			}
			return name;
		}
	}

	/**
	 * 依存先の先頭にある分類子を取得します。
	 * @param sub_state サブアクティビティ状態
	 * @return 分類子。無ければ null
	 */
	private UClassifier getBaseClass(USubactivityState sub_state) {
		UClassifier cls = null;
		List dependencys = sub_state.getClientDependencys();
		// The first dependency whose first supplier is a classifier is used, and later ones are
		// ignored.
		for (int i = 0; i < dependencys.size(); i++) {
			UDependency dependency = (UDependency) dependencys.get(i);
			List supplires = dependency.getSupplier();
			if (supplires != null && !supplires.isEmpty()) {
				Object ele = supplires.get(0);
				if (ele instanceof UClassifier) {
					cls = (UClassifier) ele;
					break;
				}
			}
		}
		return cls;
	}

	public void resize() {
		// 一時的に処理をスキップする場合
		if (true == this.suppressResize) {
			return;
		}

		if (isValid() && doAutoResize) {
			//自動的に大きさを合わせる
			this.setWidth(this.getDefaultWidth());
			this.setHeight(this.getDefaultHeight());
		} else {
			//デフォルトの高さより小さくはできない
			double dh = this.getDefaultHeight();
			// Without auto-resize, only the height is raised to the default, and the width is left
			// unchanged.
			if (dh > this.getHeight()) {
				this.setHeight(dh);
			}
		}

        this.resizeContainer();
        this.resizeSwimlane();
	}

	/**
	 * The right and down minimums are fixed, while the left and up minimums keep the inherited
	 * default size.
	 */
	public double getMinResizeRightWidth() {

		return MIN_WIDTH;
	}
	
	public double getMinResizeDownHeight() {
		return MIN_HEIGHT;
	}

}
