/*
 * Keeps a classifier's list of the components it implements: add and remove change it, storeState
 * and restoreState carry it through the undo hash under "af_implementation", and clone gives the
 * copy its own list.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An artifact: a classifier with the state every classifier has.
 */
public class UArtifactImp extends UClassifierImp implements UArtifact {

    public static final long serialVersionUID = 6603925183794120347L;

    /*
     * implementationLocation : UComponent (the components it implements)
     */
    public List implementationLocation = new ArrayList(0);

    public UArtifactImp() {
        super();
    }

    public List getAllImplementationLocations() {
        return implementationLocation;
    }

    /**
     * Nothing checks for duplicates, so a component added twice is listed twice, and one
     * removeImplementationLocation call (List.remove) takes off only the first occurrence.
     */
    public void addImplementationLocation(UComponent element) {
        implementationLocation.add(element);
        setChanged();
    }

    public void removeImplementationLocation(UComponent element) {
        implementationLocation.remove(element);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("af_implementation", StringUtil.copyList(implementationLocation));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // A hash without this key yields null, and the current list is then kept as it is rather
        // than emptied.
        List lists = (List) hash.get("af_implementation");
        if (lists != null) {
            implementationLocation = StringUtil.copyList(lists);
        }
        // The artifact's own list is restored first, and the classifier's state after it.
        super.restoreState(hash);
    }

    /**
     * The clone has its own list, holding the same elements.
     */
    public Object clone() {
        UArtifactImp c = (UArtifactImp) super.clone();
        c.implementationLocation = StringUtil.copyList(implementationLocation);
        return c;
    }
}
