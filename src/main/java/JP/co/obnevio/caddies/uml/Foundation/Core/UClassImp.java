package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A class: a classifier with the state every classifier has.
 */
public class UClassImp extends UClassifierImp implements UClass {

    /**
     * Fixed so serialized classes written earlier still load.
     */
    public static final long serialVersionUID = 5920364811372018456L;

    public UClassImp() {
        super();
    }
}
