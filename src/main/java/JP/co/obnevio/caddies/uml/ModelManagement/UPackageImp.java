package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

/**
 * A package, and the implementation models and subsystems build on.
 */
public class UPackageImp extends UNamespaceImp implements UPackage {

    public static final long serialVersionUID = 2086446961416616337L;

    /** The version of the package; 0 for a package never stored on the team server. */
    public int version = 0;

    /** True for a package that could not be resolved when a model was merged in. */
    public boolean unsolvedFlag = false;

    public UPackageImp() {
        super();
    }

    public int getVersion() {
        return version;
    }

    public boolean isUnsolvedFlag() {
        return unsolvedFlag;
    }
}
