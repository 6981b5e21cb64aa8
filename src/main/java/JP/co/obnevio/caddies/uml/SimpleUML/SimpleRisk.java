/*
 * Manages a risk attached to a state. createRisk registers a new risk, names it, then builds its
 * key control through SimpleKeyControl and a dependency between the given state and the risk
 * through SimpleDependency. remove deletes the key control before the risk itself.
 * getRisksFromSimpleState collects risks from a state's client dependencies, and the key-control
 * accessors read and write that link on the wrapped risk.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

import com.fenralia.judebiz.model.KeyControl;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ModelDocument;

/**
 * 「risk」のコントローラー
 *
 */
public class SimpleRisk extends SimpleCommonDataObject  {

	public SimpleRisk() {
	}

	public SimpleRisk(ModelDocument entityStore) {
		super(entityStore);
	}

	public SimpleRisk(ModelDocument entityStore, Risk risk) {
		super(entityStore);
		setElement(risk);
	}

	//*********************************
	// 作成系
	//*********************************

	public Risk createRisk(String name, UState ustate) {
		Risk risk = new RiskImp();
		entityStore.register(risk);
		setElement(risk);
		risk.setNameString(name);

		// risk, controlのモデル要素をモデルに登録する
		SimpleKeyControl simpleKeyControl = new SimpleKeyControl(entityStore);
		simpleKeyControl.createKeyControl(risk);
		SimpleDependency simpleDependency = new SimpleDependency(entityStore);
		simpleDependency.createDependency(ustate, risk);

		return risk;
	}


	//*********************************
	// 削除系
	//*********************************

	public void remove(){

	  Risk risk = (Risk)element;
	  // The store is handed to SimpleUmlUtil before it looks up the key control's wrapper; when no
	  // wrapper is found, that step is skipped.
	  SimpleUmlUtil.setEntityStore(entityStore);

	  SimpleUml simpleKeyControl =
		  SimpleUmlUtil.getSimpleUml(
			  risk.getKeyControl());
	  if(simpleKeyControl != null){
		simpleKeyControl.remove();
	  }

	  // The risk is set again as the wrapped element right before the base removal, so that
	  // removal is aimed at the risk.
	  setElement(risk);
	  super.remove();

	}

	// 機能説明 StateからSupplierに持つRiskを抽出する
	// @return List Riskの一覧
	public static List getRisksFromSimpleState(USimpleState state) {
		// Each client dependency of the state is followed to its supplier, and only suppliers that
		// are risks are kept, in dependency order.
		List list = new ArrayList();
		List dependencys = state.getClientDependencys();
		for (Iterator iter = dependencys.iterator(); iter.hasNext(); ) {
			UDependency dep = (UDependency)iter.next();
		    List suppliers = dep.getSupplier();
		    // Only the first supplier of each dependency is checked; any later suppliers are
		    // ignored.
		    Object supply = suppliers.get(0);
		    if (supply instanceof Risk) {
		    	list.add((Risk)supply);
		    }
		}
		return list;
	}

	/**
	 * @param new_keyControl 新しい keyControlを指定します。
	 */
	public void setKeyControl(KeyControl new_keyControl) {
		ModelDocument.prepareForChange(element);
		((Risk)element).setKeyControl(new_keyControl);
	}

	/**
	 * @return Returns the keyControl.
	 */
	public KeyControl getKeyControl() {
		return ((Risk)element).getKeyControl();
	}
}
