package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * A subsystem: a package that is also a classifier. It has the state every classifier has and
 * the version and unresolved flag every package has.
 */
public class USubsystemImp extends UClassifierImp implements USubsystem {

    /**
     * Fixed so that subsystems serialized under this value still read back after the class
     * changes; changing it makes those stored forms unreadable.
     */
    public static final long serialVersionUID = -4183659024417930562L;

    /** The version of the subsystem; 0 for one never stored on the team server. */
    public int version = 0;

    /** True for a subsystem that could not be resolved when a model was merged in. */
    public boolean unsolvedFlag = false;

    public USubsystemImp() {
        super();
    }

    public int getVersion() {
        return version;
    }

    /**
     * Each setter marks the subsystem changed, even when the new value equals the old.
     */
    public void setVersion(int version) {
        this.version = version;
        setChanged();
    }

    public void setUnsolvedFlag(boolean flag) {
        unsolvedFlag = flag;
        setChanged();
    }

    public boolean isUnsolvedFlag() {
        return unsolvedFlag;
    }
}
