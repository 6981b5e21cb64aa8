package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * The common implementation of the behavioural features, such as operations.
 */
public abstract class UBehavioralFeatureImp extends UFeatureImp implements UBehavioralFeature {

    /**
     * Fixed so serialized features written earlier still load.
     */
    public static final long serialVersionUID = -3417799254461180219L;

    /*
     * parameter : UParameter
     */

    public List parameter = new ArrayList(0);

    public UBehavioralFeatureImp() {
        super();
    }

    public List getParameters() {
        return parameter;
    }

    public void addParameter(UParameter parameter) {
        this.parameter.add(parameter);
        setChanged();
    }

    public void removeParameter(UParameter parameter) {
        this.parameter.remove(parameter);
        setChanged();
    }

    /**
     * The parameters are written to XMI inside the feature.
     */
    public List getXMISubset() {
        List xmiSubSet = super.getXMISubset();
        // Appended after what the superclass lists, in parameter order.
        xmiSubSet.addAll(parameter);
        return xmiSubSet;
    }

    /**
     * The parameters survive together with the feature.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        // Each parameter goes through the shared helper, which gets fromBoss as passed in.
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, parameter);
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // With a null list no key is written, and restoreState then keeps the current parameters.
        if (parameter != null) {
            hash.put("p5", StringUtil.copyList(parameter));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // The stored order is kept, since getParameters is read in order.
        List lists = (List) hash.get("p5");
        if (lists != null) {
            parameter = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of parameters, holding the same parameters.
     */
    public Object clone() {
        UBehavioralFeatureImp c = (UBehavioralFeatureImp) super.clone();
        c.parameter = StringUtil.copyList(parameter);
        return c;
    }
}
