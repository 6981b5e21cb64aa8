/*
 * Adds nothing to UPackageImp, so a model keeps its version, flag and generalization lists.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

/**
 * A model.
 */
public class UModelImp extends UPackageImp implements UModel {

    public static final long serialVersionUID = -7339472315530893212L;

    public UModelImp() {
        super();
    }
}
