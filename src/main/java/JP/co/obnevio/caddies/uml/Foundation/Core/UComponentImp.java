/*
 * Adds to a classifier the list of nodes the component is deployed on. The add and remove methods
 * call setChanged, and storeState and restoreState carry the list under the key cp_deployment
 * around the superclass calls. clone gives the clone its own list object.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A component: a classifier with the state every classifier has.
 */
public class UComponentImp extends UClassifierImp implements UComponent {

    public static final long serialVersionUID = 4417925308846250213L;

    /*
     * deploymentLocation : UNode (the nodes it is deployed on)
     */
    public List deploymentLocation = new ArrayList(0);

    public UComponentImp() {
        super();
    }

    public List getAllDeploymentLocations() {
        return deploymentLocation;
    }

    public void addDeploymentLocation(UNode element) {
        // Duplicates are kept, and removeDeploymentLocation removes one matching entry per call.
        deploymentLocation.add(element);
        setChanged();
    }

    public void removeDeploymentLocation(UNode element) {
        deploymentLocation.remove(element);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("cp_deployment", StringUtil.copyList(deploymentLocation));
    }

    public void restoreState(Hashtable hash) {
        // The list is read before the superclass restores its own state.
        setChanged();
        List lists = (List) hash.get("cp_deployment");
        if (lists != null) {
            deploymentLocation = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list, holding the same elements.
     */
    public Object clone() {
        UComponentImp c = (UComponentImp) super.clone();
        c.deploymentLocation = StringUtil.copyList(deploymentLocation);
        return c;
    }
}
