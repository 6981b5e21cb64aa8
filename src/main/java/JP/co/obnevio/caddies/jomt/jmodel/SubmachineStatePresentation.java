/*
 * Presents a submachine state with its stub states drawn inside it. The default size stacks the
 * name, an "include / <submachine>" line and, if actions are visible, one line per action, each
 * with fixed padding. It then grows to cover the bounding box of the stub-state presentations and
 * the minimum size. setDepth and move carry each stub state's first presentation along with the
 * parent.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.util.List;

import unnamed.DrawableShape;
import unnamed.TextMetrics;

/**
 * サブマシン状態のプレゼンテーションを扱うクラスです。<BR>
 */
public class SubmachineStatePresentation
	extends CompositeStatePresentation
	implements ISubmachineStatePresentation {
	public static final long serialVersionUID = 9011298764144327369L;

	//表記領域のオフセットなど
	public static final double NAME_TOP_OFFSET = 5.0;
	public static final double NAME_BOTTOM_OFFSET = 3.0;
	public static final double INCLUDE_TOP_OFFSET = 3.0;
	public static final double INCLUDE_BOTTOM_OFFSET = 5.0;
	/**
	 * Padding around the stub-state bounding box and around the action block.
	 */
	public static final double INTERNALBODYBLOCK_VERTICAL_OFFSET = 10.0;
	public static final double INTERNALBODYBLOCK_HORIZON_OFFSET = 10.0;

	/**
	 * @return モデルのサブマシン状態
	 */
	public USubmachineState getSubmachineState() {
		return (USubmachineState) getModel();
	}

	/*
	 * @see Presentation#isValidModel(UModelElement)
	 */
	public boolean isValidModel(UModelElement model) {
		if (model instanceof USubmachineState) {
			if (super.isValidModel(model)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * @see ICompositeStatePresentation#getIncludeName()
	 */
	public String getIncludeName() {
		// This local variable shadows the model field with its submachine-typed view.
		USubmachineState model = (USubmachineState) this.model;
		String includeName = null;
		if (model.getSubmachine() != null) {
			includeName = model.getSubmachine().getNameString();
		}
		return includeName;
	}

	/**
	 * 描画用の include 文字列を取得します。<BR>
	 * @return "include / " を付けた include名。include名が無ければ null
	 */
	public String getDummyDrawingIncludeStr() {

		String include = this.getIncludeName();
		if (include != null) {
			include = "include / " + include;
		}

		return include;
	}

	/*
	 * @see CompositeStatePresentation#getDefaultWidth()
	 */
	public double getDefaultWidth() {

		//名前部分と、内部遷移部分の両方から求めた幅の最大値が幅
		double actionsW = 0.0;
		double nameW,includeW;
		//名前
		nameW = TextMetrics.stringWidth(getFont(),getName());

		//インクルード
		if (getDummyDrawingIncludeStr() != null) {
			// The wider of the include line and the name is used.
			includeW = Math.max(TextMetrics.stringWidth(getFont(),getDummyDrawingIncludeStr()), nameW);
		} else {
			includeW = nameW;
		}

		// Hidden actions add nothing to the width.
		if (allActionVisibility) {
			actionsW = this.getActionMaxWidth();
			includeW = Math.max(actionsW, includeW);
		}

		double bodyW = INTERNALBODYBLOCK_HORIZON_OFFSET+includeW+INTERNALBODYBLOCK_HORIZON_OFFSET;

		// Example: content width 100 plus 10 on each side is 120. A stub box 150 wide makes the
		// result 150 unless the minimum width is larger.
		return Math.max(Math.max(bodyW, this.getInternalBodyBlockRect().getWidth()),getMinWidth());
	}

	/*
	 * @see CompositeStatePresentation#getDefaultHeight()
	 */
	public double getDefaultHeight() {
		//名前部分とインクルード部分と、内部遷移部分の合計が高さ
		double nameH,actionsH,includeH;

		//名前
		double nameTextH = TextMetrics.stringHeight(getFont(),getName());
		// The name band is 5 above, the text height, and 3 below.
		nameH = NAME_TOP_OFFSET+nameTextH+NAME_BOTTOM_OFFSET;
		//インクルード
		if (getDummyDrawingIncludeStr() != null) {
			includeH = INCLUDE_TOP_OFFSET+TextMetrics.stringHeight(getFont(),getDummyDrawingIncludeStr())+INCLUDE_BOTTOM_OFFSET;
		} else {
			includeH = 0.0;
		}

		//内部遷移の高さ（1行は名前と同じ高さ）
		actionsH = 0.0;
		if (allActionVisibility) {
			// Example: text height 12 and two actions give 3+24+10=37. Even zero actions
			// contribute 13.
			actionsH = 3.0;
			int aNum = getNumOfAction();
			if (aNum > 0) {
				actionsH += nameTextH * aNum;
			}
			actionsH += INTERNALBODYBLOCK_VERTICAL_OFFSET;
		}
		double bodyH = nameH+includeH+actionsH;

		return Math.max(Math.max(bodyH, this.getInternalBodyBlockRect().getHeight()),getMinHeight());
	}

	/**
	 * 内部stubstateモデルを使って形作られる矩形
	 */
	public DrawableShape getInternalBodyBlockRect() {

		// If no stub state has a presentation, the shape is returned without any bounds set.
		DrawableShape r = new DrawableShape();
		double px1 = Double.POSITIVE_INFINITY;
		double py1 = Double.POSITIVE_INFINITY;
		double px2 = Double.NEGATIVE_INFINITY;
		double py2 = Double.NEGATIVE_INFINITY;
		USubmachineState sm = this.getSubmachineState();
		List props = sm.getSubvertexes();
		if (!props.isEmpty()) {
			Object[] stubstates = props.toArray();
			for (int ii=0;ii<stubstates.length;ii++){
				// Every subvertex is treated as a UStubState.
				UStubState sstate = (UStubState) stubstates[ii];
				List pres = sstate.getPresentations();
				if (!pres.isEmpty()) {
					IStubStatePresentation stubStatePres = (IStubStatePresentation) pres.get(0);
					Pnt2d loc = stubStatePres.getLocation();
					px1 = (loc.x < px1) ? loc.x : px1;
					px2 = (loc.x+stubStatePres.getWidth() > px2) ? loc.x+stubStatePres.getWidth() : px2;
					py1 = (loc.y < py1) ? loc.y : py1;
					py2 = (loc.y+stubStatePres.getHeight() > py2) ? loc.y+stubStatePres.getHeight() : py2;
				}
			}
			// A value still at infinity means no presentation was found.
			if (px1 != Double.POSITIVE_INFINITY) {
				//オフセットをかけておく
				double rx = px1 - INTERNALBODYBLOCK_HORIZON_OFFSET;
				double ry = py1 - INTERNALBODYBLOCK_VERTICAL_OFFSET;
				// Example: stubs spanning x 100..160 and y 40..70 give a rectangle at (90,30)
				// sized 80 by 50.
				double rw = (px2 + INTERNALBODYBLOCK_HORIZON_OFFSET) - rx;
				double rh = (py2 + INTERNALBODYBLOCK_VERTICAL_OFFSET) - ry;
				r.setBounds(rx,ry,rw,rh);
			}
		}
		return r;
	}

	/*
	 * @see ModelPresentation#setDepth(int)
	 */
	public void setDepth(int newSize) {
		USubmachineState sm = this.getSubmachineState();
		if(sm == null) {
			// a new presentation is given its depth before its state: it has no children yet
			super.setDepth(newSize);
			return;
		}
			
		// The parent's depth is set and announced before the transitions and children are updated.
		super.setDepth(newSize);

		notifyObservers(null);

		setTransitionDepth(sm);
		List props = sm.getSubvertexes();
		if ( !props.isEmpty() ) {

			Object[] stubstates = props.toArray();
			for (int ii=0;ii<stubstates.length;ii++){
				
				UStubState sstate = (UStubState) stubstates[ii];
				List ps = sstate.getPresentations();
				if (ps.size() > 0) {
					IStateVertexPresentation p = (IStateVertexPresentation) ps.get(0);
					// Children are placed one level below the depth the superclass just stored.
					p.setDepth(getDepth()-1); //子は階層 -1
				}
			}
		}
	}

	/*
	 * @see ModelPresentation#move(Vec2d)
	 */
	public void move(Vec2d delta) {
		setChanged();
		//自身とスタブ状態を動かす
		location.add(delta);
		List sss = getSubmachineState().getSubvertexes();
		for ( UStubState ss:(List<UStubState>)sss ) {
			List ps = ss.getPresentations();
			if (ps.size() > 0) {
				IStubStatePresentation p = (IStubStatePresentation) ps.get(0);
				// Each stub's changed flag is set before it moves, so its own observers are
				// notified.
				p.setChanged();
				p.move(delta);
			}
		}
	}

	/**
	 * 保持しているフォントを取得します。<BR>
	 *
	 * @see ModelPresentation#getFont()
	 */
	public Font getFont() {
		return getUsedFont( "SubMachineStatePresentation" );
	}
	
}
