package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A component: a classifier with the state every classifier has.
 */
public class UComponentImp extends UClassifierImp implements UComponent {

    public static final long serialVersionUID = 4417925308846250213L;

    public UComponentImp() {
        super();
    }
}
