/*
 * Presents a UML state on a diagram and adds a flag that controls whether internal actions are
 * shown. Changing the flag marks the presentation changed and resizes it. The flag is written to
 * and read back from the page table by storeState and restoreState. On deserialization it starts
 * as true, so streams without the field keep actions visible.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.util.Hashtable;

public class StatePresentation extends StateVertexPresentation
                               implements IStatePresentation {
    public static final long serialVersionUID = 963871240682417937L;

    // 内部動作を表示するか否か
    public boolean allActionVisibility = true;
    /**
     *  モデルの条件をチェックします
     */
    public boolean isValidModel(UModelElement model) {
        // Only UState models are accepted, and they must also pass every check in the vertex
        // superclass.
        if (model instanceof UState) {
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
     * @return 内部動作を表示するか否かを返す
     */
    public boolean getAllActionVisibility() {
        return allActionVisibility;
    }

    /**
     * 内部動作表示設定を変更します。
     * @param allActionVisibility 内部動作を表示する場合は true
     */
    public void setAllActionVisibility(
            boolean allActionVisibility) {
        // Only a real change sets the changed flag and triggers a resize, so repeated calls with
        // the same value cause no relayout.
        if(this.allActionVisibility != allActionVisibility) {
            setChanged();
            this.allActionVisibility = allActionVisibility;
            resize();
        }
    }

    /*
     * @see ModelPresentation#storeState(Hashtable)
     */
    public void storeState(Hashtable pageTable) {
        // The flag is saved as a Boolean under the same key that restoreState reads.
        pageTable.put("allActionVisibility", Boolean.valueOf(allActionVisibility));
        super.storeState(pageTable);
    }

    /*
     * @see ModelPresentation#restoreState(Hashtable)
     */
    public void restoreState(Hashtable pageTable) {
        setChanged();
        Object obj = null;
        // If the key is missing, the current flag is left as it is.
        if((obj = pageTable.get("allActionVisibility"))!=null){
            allActionVisibility = ((Boolean)obj).booleanValue();
        }
        super.restoreState(pageTable);
    }

    /**
     * ストリームに値が無い場合は、内部動作を表示する設定(true)のままにします。
     */
    private void readObject(java.io.ObjectInputStream s)
        throws java.io.IOException, ClassNotFoundException {
        // defaultReadObject only overwrites fields that are present in the stream, so this default
        // must be assigned before it runs.
        allActionVisibility = true;
        s.defaultReadObject();
    }

    /**
     * 保持しているフォントを取得します。<BR>
     *
     * @see ModelPresentation#getFont()
     */
    public Font getFont() {
        // The font is looked up under this class's own key, not the vertex key.
        return getUsedFont("StatePresentation");
    }

}
