/*
 * Sizes a stub state from its name text. The default width is the name width plus 20, and the
 * default height adds a 3-unit filled bar and 3-unit margins above and below the name. Both are
 * floored at getMinHeight. Model checks narrow the vertex rules to UStubState, and the font comes
 * from this class's own key.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;

import unnamed.TextMetrics;

/**
 * スタブ状態のプレゼンテーションを扱うクラスです。<BR>
 */
public class StubStatePresentation extends StateVertexPresentation
								   implements IStubStatePresentation {
	public static final long serialVersionUID = -7393288561475033250L;

	// 表記領域のオフセットなど
	public static final double NAME_TOP_OFFSET = 3.0;
	public static final double FILLED_RECT_HEIGHT = 3.0;
	/**
	 * The bottom margin is defined as equal to the top margin.
	 */
	public static final double NAME_BOTTOM_OFFSET = NAME_TOP_OFFSET;

	/**
	 * @return モデルのスタブ状態
	 */
	public UStubState getStubState() {
		// The cast matches the UStubState type that isValidModel enforces.
		return (UStubState) getModel();
	}

	/*
	 * @see Presentation#isValidModel(UModelElement)
	 */
	public boolean isValidModel(UModelElement model) {
		if (model instanceof UStubState) {
			if (super.isValidModel(model)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Presentationのラベル(名前文字列)を戻します。
	 */
	public String getLabel() {
		return getName();
	}

	/*
	 * @see StateVertexPresentation#getDefaultWidth()
	 */
	public double getDefaultWidth() {
		// 文字列の幅
		double nameW = TextMetrics.stringWidth(getFont(),getName());
		// 文字列幅が狭すぎる場合には最小サイズでカバーする。
		return Math.max(nameW + 20.0,getMinHeight());
	}

	/*
	 * @see StateVertexPresentation#getDefaultHeight()
	 */
	public double getDefaultHeight() {
		// 文字列の高さ
		double nameH = TextMetrics.stringHeight(getFont(),getName());
		// Example: with a name 12 high, 3+3+12+3=21. If getMinHeight is larger, it is used
		// instead.
		return
			Math.max(FILLED_RECT_HEIGHT + (NAME_TOP_OFFSET + nameH
					 + NAME_BOTTOM_OFFSET),getMinHeight());
	}

    /**
     * 保持しているフォントを取得します。<BR>
     *
     * @see ModelPresentation#getFont()
     */
    public Font getFont() {
        // The font key is specific to stub states.
        return getUsedFont("StubStatePresentation");
    }

}
