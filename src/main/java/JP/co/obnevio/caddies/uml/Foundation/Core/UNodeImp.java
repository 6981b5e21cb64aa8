package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A node: a classifier with the state every classifier has.
 */
public class UNodeImp extends UClassifierImp implements UNode {

    public static final long serialVersionUID = -2870412256183306541L;

    /**
     * mergeClone needs this no-argument constructor to make a copy of a node.
     */
    public UNodeImp() {
        super();
    }
}
