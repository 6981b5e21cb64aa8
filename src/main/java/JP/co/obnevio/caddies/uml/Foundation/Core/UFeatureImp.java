package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Hashtable;

/**
 * The common implementation of the features of a classifier.
 */
public abstract class UFeatureImp extends UModelElementImp implements UFeature {

    public static final long serialVersionUID = -5594905373614581146L;

    /*
     * owner : UClassifier
     */

    public UClassifier owner = null;

    public UFeatureImp() {
        super();
    }

    public UClassifier getOwner() {
        return owner;
    }

    public void setOwner(UClassifier owner) {
        this.owner = owner;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (owner != null) {
            hash.put("o3", owner);
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        UClassifier clfr = (UClassifier) hash.get("o3");
        if (clfr != null) {
            owner = clfr;
        }
        super.restoreState(hash);
    }
}
