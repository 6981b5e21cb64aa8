package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An artifact: a classifier with the state every classifier has.
 */
public class UArtifactImp extends UClassifierImp implements UArtifact {

    public static final long serialVersionUID = 6603925183794120347L;

    public UArtifactImp() {
        super();
    }
}
