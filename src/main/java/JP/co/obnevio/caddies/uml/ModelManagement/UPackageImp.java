package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A package, and the implementation models and subsystems build on.
 */
public class UPackageImp extends UNamespaceImp implements UPackage {

    public static final long serialVersionUID = 2086446961416616337L;

    /** The version of the package; 0 for a package never stored on the team server. */
    public int version = 0;

    /** True for a package that could not be resolved when a model was merged in. */
    public boolean unsolvedFlag = false;

    /** UGeneralization: the generalizations in which this package is the subtype. */
    public List generalization = new ArrayList(0);

    /** UGeneralization: the generalizations in which this package is the supertype. */
    public List specialization = new ArrayList(0);

    public UPackageImp() {
        super();
    }

    public int getVersion() {
        return version;
    }

    /**
     * Each mutator marks the package changed after the assignment.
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

    public List getGeneralizations() {
        return generalization;
    }

    public void addGeneralization(UGeneralization g) {
        // Duplicates are allowed; removeGeneralization removes only the first entry equal to the
        // one given.
        generalization.add(g);
        setChanged();
    }

    public void removeGeneralization(UGeneralization g) {
        generalization.remove(g);
        setChanged();
    }

    public List getSpecializations() {
        return specialization;
    }

    public void addSpecialization(UGeneralization s) {
        specialization.add(s);
        setChanged();
    }

    public void removeSpecialization(UGeneralization s) {
        specialization.remove(s);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Only the two lists are put here beside the superclass state; version and unsolvedFlag
        // are not stored by this method.
        hash.put("pk_generalization", StringUtil.copyList(generalization));
        hash.put("pk_specialization", StringUtil.copyList(specialization));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("pk_generalization");
        // A missing key keeps the current list instead of clearing it.
        if (lists != null) {
            generalization = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("pk_specialization");
        if (lists != null) {
            specialization = StringUtil.copyList(lists);
        }
        // This class's lists are restored first and the superclass state last, the reverse of the
        // order in storeState.
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same generalizations.
     */
    public Object clone() {
        UPackageImp c = (UPackageImp) super.clone();
        // New lists, so adding to or removing from the clone's lists leaves this package's lists
        // as they are; the generalizations themselves are shared.
        c.generalization = StringUtil.copyList(generalization);
        c.specialization = StringUtil.copyList(specialization);
        return c;
    }
}
