/*
 * Handles activity-graph subactivity states by reusing the submachine-state logic of its
 * superclass, while also keeping its own cached USubactivityState. Creation registers a new
 * instance, selects it, and links it to the given activity graph through the inherited
 * setSubmachine, which maintains the graph's inverse list. If a parent composite state is given,
 * the new state is also added as one of its subvertices. notifyObserverModels walks the elements
 * that reference the same submachine and notifies each one.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * サブアクティビティー
 */
@SuppressWarnings("unchecked")
public class SimpleSubactivityState extends SimpleSubmachineState {
    
    /** SubactivityState インスタンス */
    private USubactivityState uSubacticityState;
    
    /**
     * コンストラクタ
     */
    public SimpleSubactivityState() {
    }
    
    /**
     * コンストラクタ
     * 
     * @param p
     *            ModelDocument
     */
    public SimpleSubactivityState(final ModelDocument p) {
        super(p);
    }
    
    public SimpleSubactivityState(final ModelDocument p,
            final USubactivityState uSubactivityState) {
        super(p);
        setElement(uSubactivityState);
    }
    
    /**
     * SubactivityState を生成する。 親 CompositeStateを 指定する。 参照先 のActivityGraphを 指定する。
     * 
     * @param parent
     *            UCompositeState
     * @param uActivityGraph
     *            UActivityGraph
     * @return SubactivityState
     */
    public USubactivityState createSubactivityState(
            final UCompositeState parent, final UActivityGraph uActivityGraph) {
        USubactivityStateImp uSubactivityStateImp = new USubactivityStateImp();
        this.entityStore.register(uSubactivityStateImp);
        // Selection must come before setSubmachine, which works on the submachine state cached by
        // the superclass's setElement.
        setElement(uSubactivityStateImp);
        setSubmachine(uActivityGraph);
        // A null parent leaves the new state outside any composite state.
        if (parent != null) {
            new SimpleCompositeState(this.entityStore, parent)
                    .addSubvertex(uSubactivityStateImp);
        }
        return uSubactivityStateImp;
    }
    
    /**
     * SubactivityState を生成する。 親 CompositeStateを 指定する。 参照先 のActivityGraphを 指定する。
     * 
     * @param parent
     *            UCompositeState
     * @param name
     *            String
     * @param uActivityGraph
     *            UActivityGraph
     * @return SubactivityState
     */
    public USubactivityState createSubmachineState(
            final UCompositeState parent, final String name,
            final UActivityGraph uActivityGraph) {
        // Delegates creation and wiring, then names the selected state.
        USubactivityState uSubactivityState = createSubactivityState(parent,
                uActivityGraph);
        setName(name);
        return uSubactivityState;
    }
    
    /*
     * お決まりメソッド群
     */
    public void setElement(final UElement uElement) {
        // Both this field and the superclass chain are updated, so this class and its superclasses
        // see the same element.
        if (uElement instanceof USubactivityState) {
            this.uSubacticityState = (USubactivityState) uElement;
        }
        super.setElement(uElement);
        
    }
    
    public void notifyObserverModels() {
     // 登録モデルの書き換え
        if (uSubacticityState.getSubmachine() == null) {
            return;
        }
        // Each element in the graph's inverse list is notified in list order, one notify call per
        // entry.
        List list = uSubacticityState.getSubmachine().getSubmahinceInvs();
        for (int i = 0; i < list.size(); i++) {
            UModelElement me = (UModelElement) list.get(i);
            notify(me);
        }

    }
    
    /**
     * setParameters, getParameters and remove add no behaviour of their own and pass straight to
     * the submachine-state superclass.
     */
    public void setParameters(final Map parameters) {
        super.setParameters(parameters);
    }
    
    public Map getParameters() {
        return super.getParameters();
    }
    
    public void remove(){
        super.remove();
    }
}
