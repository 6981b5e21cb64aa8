/*
 * Presents a fixed 20 by 20 termination marker for a UMessage, attached to the lifeline that is
 * its first server. Each move snaps the marker horizontally to the lifeline's centre and keeps it
 * from rising above the lifeline's minimum length. The lifeline is then stretched to end at the
 * marker's middle. An optional related activation zeroes vertical drag input, is saved to and
 * restored from the page table, and is checked during validation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

import unnamed.ModelDocument;

/**
 * Terminationを表す。
 */
public class TerminationPresentation
	extends RectPresentation
	implements ITerminationPresentation {
	public static final long serialVersionUID = 6563353271834085938L;
	
	/**
	 * The width and height serve as both the default and the minimum size.
	 */
	public static final double WIDTH = 20.0;
	public static final double HEIGHT = 20.0;

	// 親となるアクティベーション
	private IActivationPresentation relatedAp = null;

	/**
	 * relatedAp を取得します。
	 * @return relatedAp
	 */
	public IActivationPresentation getRelatedAp() {
		return this.relatedAp;
	}

	/**
	 * relatedAp を設定します。
	 * @param relatedAp relatedAp
	 */
	public void setRelatedAp(IActivationPresentation relatedAp) {
		this.relatedAp = relatedAp;
	}

	/*
	 * @see Presentation#isValidModel(UModelElement)
	 */
	public boolean isValidModel(UModelElement model) {
		// The model must be a UMessage that also passes the superclass checks.
		if (model instanceof UMessage) {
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
	 * @return サイズ変更に指定できる最小の値
	 * @see RectPresentation
	 */
	public double getMinWidth() {
		return WIDTH;
	}

	/**
	 * @return サイズ変更に指定できる最小の値
	 * @see RectPresentation
	 */
	public double getMinHeight() {
		return HEIGHT;
	}

	/**
	 * @return Presentationが生成された直後にとる，初期の幅
	 * @see RectPresentation
	 */
	public double getDefaultWidth() {
		return WIDTH;
	}

	/**
	 * @return Presentationが生成された直後にとる，初期の高さ
	 * @see RectPresentation
	 */
	public double getDefaultHeight() {
		return HEIGHT;
	}

	/**
	 * 親のライフラインを取得します。
	 * 
	 * @return Terminationで中断される対象のライフライン
	 */
	public IClassifierRolePresentation getFather() {
		// The first server is taken to be the lifeline's classifier role presentation.
		return (IClassifierRolePresentation) getServer(0);
	}

	/*
	 * @see ModelPresentation#move(Vec2d)
	 */
	public void move(Vec2d delta) {
		// APに所属するTerminationPresentationの場合、動きを制限させる
		// 水平方向にしか動かさせないので、deltaのYを強制的に0にする
		if (this.relatedAp != null) {
			// This changes the caller's vector in place.
			delta.y = 0;
		}
		
		// 移動ベクトル計算
		delta = this.adjustMoveVector(delta);
		
		super.move(delta);
		
		this.adjustLifeline();
	}
	
	private Vec2d adjustMoveVector(Vec2d delta) {
		IClassifierRolePresentation father = this.getFather();
		
		// classiferRoleの座標値によって制限（y値の最小値、つまり移動の最上位値）
		double mLimit = father.getMaxY() + father.getLifelineMinLength()
			- (this.getMinY() + this.getHeight() / 2);
		// Example: centre 200, marker x 185 and width 20 give 200-185-10=5, which centres the
		// marker.
		double mX = father.getCenterX() - this.getLocation().x - this.getWidth() / 2;
		// Example: lifeline maxY 100, minimum length 50, marker minY 300 and height 20 give
		// 150-310=-160, so the marker cannot rise more than 160.
		double mY = Math.max(mLimit, delta.y);
		
		return new Vec2d(mX, mY);
	}
	
	public void adjustLifeline() {
		IClassifierRolePresentation father = this.getFather();
		
		// Example: marker minY 300 plus half height 10, minus lifeline maxY 100, sets the length
		// to 210.
		father.setLifelineLength(this.getMinY() + this.getHeight() / 2 - father.getMaxY());
	}

	public void storeState(Hashtable pageTable) {
		// The explicit flag records that there is no activation, so restoring this state can clear
		// a later one.
		if (this.relatedAp != null) {
			pageTable.put("relatedAp",this.relatedAp);
			pageTable.put("IS_relatedAp_EXISTS",Boolean.TRUE);
		} else {
			pageTable.put("IS_relatedAp_EXISTS",Boolean.FALSE);
		}
		
		super.storeState(pageTable);
	}

	public void restoreState(Hashtable pageTable) {
		// The superclass state is restored first, then this class's own fields.
		super.restoreState(pageTable);
		
		IActivationPresentation related = (IActivationPresentation) pageTable.get("relatedAp");
		if (related != null) {
			this.relatedAp = related;
		}
		// A FALSE flag clears the activation. When the flag is missing, whatever value the steps
		// above left is kept.
		if(pageTable.get("IS_relatedAp_EXISTS")!=null){
			if(!((Boolean)pageTable.get("IS_relatedAp_EXISTS")).booleanValue()){
				this.relatedAp = null;
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * クローンのオーバライド
	 * 
	 * @see Presentation#clone()
	 */
	public Object clone() {
		return (ITerminationPresentation)super.clone();
	}

	/*
	 * @see Presentation#validate(ModelDocument)
	 */
	public void validate(ModelDocument doc) {
		// The diagram, server and activation checks run before the superclass validation.
		this.validateDiagram(doc);
		this.validateServer(doc);
		this.validateRelatedAp(doc);
		super.validate(doc);
	}

	/* 
	 * diagramのチェック
	 */
	private void validateDiagram(ModelDocument doc) {
		UDiagram diagram = this.getDiagram();
		if (diagram != null) {
			// The diagram must be registered in the document and must list this presentation among
			// its presentations.
			if (!doc.isRegistered((StateEditable) diagram)) {
				entityErrorMsg(this, "diagram");
			}
			if (!diagram.getPresentations().contains(this)) {
				inverseErrorMsg(this, "diagram");
			}
		}
	}

	/* 
	 * serverのチェック
	 */
	private void validateServer(ModelDocument doc) {
		List servers = this.getServers();
		UPresentation pre = null;
		Iterator it = servers.iterator();
		while (it.hasNext()) {
			pre = (UPresentation) it.next();
			// Each unregistered server reports its own error.
			if (!doc.isRegistered(pre)) {
				entityErrorMsg(this, "server");
			}
		}
	}

	/* 
	 * relatedApの整合性チェック
	 */
	private void validateRelatedAp(ModelDocument doc) {
		IActivationPresentation ap = this.getRelatedAp();
		if (ap != null) {
			if (!doc.isRegistered(ap)) {
				entityErrorMsg(this, "relatedAp");
			}
			// The link must run both ways: the activation's activator must list this presentation.
			if (!ap.getActivator().getPresentations().contains(this)) {
				inverseErrorMsg(this, "relatedAp");
			}
		}
	}

	public boolean isSupportedStyleKey(String key) {
		// No style keys are supported for this marker.
		return false;
	}
}
