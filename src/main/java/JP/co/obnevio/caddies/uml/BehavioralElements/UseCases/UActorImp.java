package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * An actor: a classifier with the state every classifier has.
 */
public class UActorImp extends UClassifierImp implements UActor {

    /**
     * Kept fixed so that serialized actors stay readable after the class changes.
     */
    public static final long serialVersionUID = 1924530087613359284L;

    public UActorImp() {
        super();
    }
}
