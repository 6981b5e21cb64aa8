package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * A node instance: an instance with the state every model element has.
 */
public class UNodeInstanceImp extends UModelElementImp implements UNodeInstance {

    /**
     * Keep this fixed. A different value makes node instances serialized with it fail to
     * deserialize.
     */
    public static final long serialVersionUID = 2957206614836427781L;

    public UNodeInstanceImp() {
        super();
    }
}
