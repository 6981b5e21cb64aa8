/*
 * Base presentation for state vertices and activity nodes. It checks that the model is a
 * UStateVertex, spreads resizes outward to the enclosing composite state and, on activity
 * diagrams, to the swimlanes, and computes how far each edge may be dragged. The container is the
 * first presentation of the model's containing composite state. Swimlanes are the first
 * presentations of the partitions that SwimlaneUtil finds. Drag limits are measured against the
 * container box less a 10-unit margin, or against swimlane edges when there is no container.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.util.List;
import java.util.Observable;

import unnamed.SwimlaneUtil;

public class StateVertexPresentation extends LabelPresentation
									 implements IStateVertexPresentation {
	public static final long serialVersionUID = 4721914834621860821L;

	/**
	 * @return モデルの状態頂点
	 */
	public UStateVertex getStateVertex() {
		// This cast only succeeds for UStateVertex models, which is the type isValidModel
		// requires.
		return (UStateVertex) getModel();
	}

	/*
	 * @see Presentation#isValidModel(UModelElement)
	 */
	public boolean isValidModel(UModelElement model) {
		if (model instanceof UStateVertex) {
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

	/**
	 * label を戻します。
	 */
	public String getLabelForDBTest() {
		// Returns the stored label field directly, not the name that getLabel computes.
		return label;
	}

	/**
	 * Observer から update メッセージを受け取った時に呼び出されるメソッドです。
	 * 自らの変更を通知します。
	 */
	public void update(Observable observable, Object arg) {

		// 無効なPresentationなら、何もしない。
		if(!isValid()) {
			// An invalid presentation ignores updates and notifies no one.
			return;
		}
		// Null is passed on instead of the received argument. Following java.util.Observable,
		// notifyObservers below reaches observers only if the changed flag has been set.
		super.update(observable, null);

		notifyObservers(null);
	}

	/**
	 * 自分のサイズを設定します。<BR>
	 *
	 * @param w 幅
	 * @param h 高さ
	 * @param lanesResize ここが true ならば、スイムレーンも resize() する。
	 */
	public void setSize(double w, double h, boolean lanesResize) {
		super.setSize(w, h);

		// When lanesResize is false, only this node's size changes and the swimlanes are left
		// untouched.
		if (lanesResize) {
			resizeSwimlane();
		}
	}

    /**
     * 状態頂点のサイズを再設定し、親コンテナとスイムレーンもリサイズします。<BR>
     *
     * @see LabelPresentation#resize()
     */
    public void resize() {

        // 一時的に処理をスキップする場合
        if(true == suppressResize) {
            return;
        }

        // The node's own size is recomputed first, so the container and swimlanes resize around
        // the new bounds.
        super.resize();

        this.resizeContainer();
        this.resizeSwimlane();
	}

    /**
     * この状態頂点が属するスイムレーンをリサイズします。
     */
    public void resizeSwimlane() {

        // アクティビティ図以外の場合は処理なし
        final UDiagram diagram = this.getDiagram();
        if (!(diagram instanceof UActivityDiagram)) {
            return;
        }
        final UActivityDiagram activityDiagram = ((UActivityDiagram) diagram);

        UPartition partition = SwimlaneUtil.findPartition(activityDiagram, this.getModel());
        if (partition != null) {
            ((ISwimlanePresentation) partition.getPresentations().get(0)).resize();
        }
        
        // A second partition from findOtherPartition is resized in the same way when one exists.
        UPartition other = SwimlaneUtil.findOtherPartition(activityDiagram, this.getModel());
        if (other != null) {
            ((ISwimlanePresentation) other.getPresentations().get(0)).resize();
        }
    }

    /**
     * 親コンテナをリサイズします。
     */
    public void resizeContainer() {
        ICompositeStatePresentation container = this.getContainerPresentation();
        if (container != null) {
        	container.resize();
        }
    }

	/* (non-Javadoc)
	 * 右方向への拡張上限を求めます。<BR>
	 * @see JP.co.obnevio.caddies.uml.presentation.Presentation#getMaxResizeRightWidth()
	 */
	public double getMaxResizeRightWidth() {

		// MAX_VALUE means no limit applies when there is neither a container nor a swimlane.
		double limitWidth = Double.MAX_VALUE;

		ICompositeStatePresentation container = this.getContainerPresentation();
		final UDiagram diagram = this.getDiagram();

		if (container != null) {
			// Example: container at x=100 with width 200 ends at 300. A node at x=150 then gets
			// 300-150-10=140, measured from the node's left edge.
			double containerRightX	= container.getLocation().getX() + container.getWidth();
			double nodeRightX		= this.getLocation().getX();
			double widget = 10.0;
			//コンテナの枠より少しだけ小さく。
			limitWidth = containerRightX - nodeRightX - widget;

		} else if (diagram instanceof UActivityDiagram &&
			!(this instanceof IObjectFlowStatePresentation)) {
		
			// スイムレーンがある場合、スイムレーンの端点からの座標の差が上限値
			UPartition partition = SwimlaneUtil.findPartition((UActivityDiagram) diagram, this.model);
			// Object flow states and nodes outside any partition keep the unlimited value.
			if (partition != null) {
				ISwimlanePresentation swimlane = (ISwimlanePresentation) partition.getPresentations().get(0);
				// Example: swimlane at x=0 with width 300 and node at x=120 gives 180. Unlike the
				// container case, no margin is subtracted.
				double swiRightX = swimlane.getLocation().x + swimlane.getWidth();
				double nodeLeftX = this.getLocation().getX();
				// スイムレーン右端とノード左端の差が上限値
				limitWidth = swiRightX - nodeLeftX;
			}
		}

		return limitWidth;
	}

	/**
	 * 下方向への拡張上限を求めます。<BR>
	 * @return 拡張上限
	 */
	public double getMaxResizeDownHeight() {

		double limitHeight = Double.MAX_VALUE;

		ICompositeStatePresentation container = this.getContainerPresentation();

		if (container != null) {
			// Example: container at y=50 with height 200 ends at 250. A node at y=100 gets
			// 250-100-10=140. Downward growth has no swimlane limit.
			double containerBottom	= container.getLocation().getY() + container.getHeight();
			double nodeBottom		= this.getLocation().getY() ;
			double widget = 10.0;
			//コンテナの枠より少しだけ小さく。
			limitHeight= containerBottom - nodeBottom - widget;
		}

		return limitHeight;
	}

	/**
     * 左方向への拡張上限を求めます。<BR>
     * @return 拡張上限
     */
	public double getMaxResizeLeftWidth() {

		final UDiagram diagram = this.getDiagram();
		double limitWidth = Double.MAX_VALUE;

    	ICompositeStatePresentation container = this.getContainerPresentation();

		if (container != null) {
			double containerLeftX	= container.getLocation().getX();
			double nodeLeftX		= this.getLocation().getX();
			double nodeWidth		= this.getWidth();
			double widget = 10.0;
			// Measured from the node's right edge back to the container's left edge. Example:
			// container x=100, node x=150 with width 60 gives 210-100-10=100.
			limitWidth = (nodeLeftX + nodeWidth) - containerLeftX - widget;
		} else if (diagram instanceof UActivityDiagram &&
			!(this instanceof IObjectFlowStatePresentation)) {

			// スイムレーンがある場合、スイムレーンの端点からの座標の差が上限値
			UPartition partition = SwimlaneUtil.findPartition((UActivityDiagram) diagram, this.model);
			if (partition != null) {
				ISwimlanePresentation swimlane = (ISwimlanePresentation) partition.getPresentations().get(0);
				double nodeRightX = this.getLocation().getX() + this.getWidth();
				double swiLeftX = swimlane.getLocation().x;
				// Measured from the node's right edge back to its swimlane's left edge, with no
				// margin.
				limitWidth = nodeRightX - swiLeftX;
			}
			
			// もう一方のスイムレーン
			UPartition other = SwimlaneUtil.findOtherPartition((UActivityDiagram) diagram, this.model);
			// When an other partition exists, the tighter of its limit and the one from the node's
			// own swimlane is used.
			if (other != null) {
				ISwimlanePresentation otherSwimane = (ISwimlanePresentation) other.getPresentations().get(0);
				double nodeRightX = this.getLocation().getX() + this.getWidth();
				// Example: node right edge 210 and own lane at x=0 give 210. Another lane at x=100
				// with offset 50 gives 60, so the minimum, 60, wins.
				double otherSwiRightX = otherSwimane.getLocation().x + SwimlaneUtil.getSwimlaneOffset((UActivityDiagram) otherSwimane.getDiagram(), otherSwimane);
				limitWidth = Math.min(limitWidth, nodeRightX - otherSwiRightX);
			}
		}

		return limitWidth;
	}

    /**
     * 上方向への拡張上限を求めます。<BR>
     * @return 拡張上限
     */
	public double getMaxResizeUpHeight() {

		final UDiagram diagram = this.getDiagram();
		double limitHeight = Double.MAX_VALUE;

    	ICompositeStatePresentation container = this.getContainerPresentation();

    	// CompositeState の中の場合
		if (container != null) {
			double containerTopY	= container.getLocation().getY();
			double nodeBottomY		= this.getLocation().getY() + this.getHeight();
			double widget = 10.0;
			// Measured from the node's bottom edge up to the container's top edge, less the
			// 10-unit margin.
			limitHeight = nodeBottomY - containerTopY - widget;
		} else if (diagram instanceof UActivityDiagram) {

			// スイムレーンがある場合、スイムレーンの端点からの座標の差が上限値
			UPartition partition = SwimlaneUtil.findPartition((UActivityDiagram) diagram, this.model);
			// Unlike the horizontal limits, object flow states are not excluded here.
			if (partition != null) {
				ISwimlanePresentation swimlane = (ISwimlanePresentation) partition.getPresentations().get(0);
				double nodeBottomY = this.getLocation().getY() + this.getHeight();
				// Here the node's own swimlane uses its y plus the swimlane offset, and the other
				// swimlane uses its plain y. This is the mirror of the left-width case.
				double swiLeftY = swimlane.getLocation().y + SwimlaneUtil.getSwimlaneOffset((UActivityDiagram) swimlane.getDiagram(), swimlane);
				limitHeight = nodeBottomY - swiLeftY;
			}
			
			// 別のスイムレーンがある場合
			UPartition other = SwimlaneUtil.findOtherPartition((UActivityDiagram) diagram, this.model);
			if (other != null) {
				ISwimlanePresentation otherSwimlane = (ISwimlanePresentation) other.getPresentations().get(0);
				double nodeBottomY = this.getLocation().getY() + this.getHeight();
				double otherSwiTopY = otherSwimlane.getLocation().y;
				limitHeight = Math.min(limitHeight, nodeBottomY - otherSwiTopY);
			}
		}
			
		return limitHeight;
	}

	/**
	 * 自分が所属するコンテナの状態を求めます。<BR>
	 * @return この状態が所属するコンテナの ICompositeStatePresentation
	 */
	private ICompositeStatePresentation getContainerPresentation() {

		// 所属していない場合は null
		ICompositeStatePresentation container = null;

		// この状態のモデルを取得
		UStateVertex stateVertexModel = (UStateVertex) this.getModel();
		// A null model, or a model with no container, yields null, so every caller treats the node
		// as free-standing.
		if (stateVertexModel != null) {

			// 自分を所有している状態のモデルを取得
			UCompositeState compositeModel = stateVertexModel.getContainer();
			if (compositeModel != null) {

				// その所有状態に関連付いている Presentation を取得
				List presList = compositeModel.getPresentations();
				if (!presList.isEmpty()) {

					// リストの先頭を使う
					container = (ICompositeStatePresentation) presList.get(0);
				}
			}
		}

		return container;
	}


	/**
     * @return サイズ変更に指定できる最小の値
	 */

	public double getMinResizeLeftWidth() {
		// Each of the four minimum resize limits equals the default size in that axis.
		return getDefaultWidth();
	}

	/**
     * @return サイズ変更に指定できる最小の値
	 */
	public double getMinResizeUpHeight() {
		
		return getDefaultHeight();
	}

	/**
     * @return サイズ変更に指定できる最小の値
	 */

	public double getMinResizeRightWidth() {
		
		return getDefaultWidth();
	}

	/**
     * @return サイズ変更に指定できる最小の値
	 */
	public double getMinResizeDownHeight() {
		
		return getDefaultHeight();
	}

	/**
	 * 保持しているフォントを取得します。<BR>
	 *
	 * @see ModelPresentation#getFont()
	 */
	public Font getFont() {
		// The font is looked up under the vertex class's key.
		return getUsedFont( "StateVertexPresentation" );
	}

	/**
	 * このプレゼンテーションの情報をStringで返す。
	 * 出力フォーマットは以下の通り．
	 * "[State,<本体の情報>]"
	 * @return このプレゼンテーションの情報が含まれたString
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[State,");
		buf.append(super.toString());
		buf.append("]");
		return buf.toString();
	}

	public boolean isSupportedStyleKey(String key) {
		// Only fill colour is a supported style key. A null key throws NullPointerException.
		if(key.equals("fill.color")) {
			return true;
		}
		return false;
	}
}
