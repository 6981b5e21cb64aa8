package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A classifier, and the implementation the special classifiers build on.
 */
public class UClassifierImp extends UNamespaceImp implements UClassifier {

    public static final long serialVersionUID = 3326437418547590187L;

    /*
     * structuralFeature : UStructuralFeature
     * associationEnd    : UAssociationEnd
     */

    public List structuralFeature = new ArrayList(0);

    public List associationEnd = new ArrayList(0);

    public UClassifierImp() {
        super();
    }

    public List getStructuralFeatures() {
        return structuralFeature;
    }

    public void addStructuralFeature(UStructuralFeature feature) {
        this.structuralFeature.add(feature);
        setChanged();
    }

    public void removeStructuralFeature(UStructuralFeature feature) {
        this.structuralFeature.remove(feature);
        setChanged();
    }

    public List getAssociationEnds() {
        return associationEnd;
    }

    public void addAssociationEnd(UAssociationEnd end) {
        this.associationEnd.add(end);
        setChanged();
    }

    public void removeAssociationEnd(UAssociationEnd end) {
        this.associationEnd.remove(end);
        setChanged();
    }

    /**
     * The features of a classifier survive together with it. Its association ends do not: an
     * association lives on its own and refers to the classifier.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, structuralFeature);
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (structuralFeature != null) {
            hash.put("s3", StringUtil.copyList(structuralFeature));
        }
        if (associationEnd != null) {
            hash.put("a1", StringUtil.copyList(associationEnd));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("s3");
        if (lists != null) {
            structuralFeature = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("a1");
        if (lists != null) {
            associationEnd = StringUtil.copyList(lists);
        }

        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same features and ends.
     */
    public Object clone() {
        UClassifierImp c = (UClassifierImp) super.clone();
        c.structuralFeature = StringUtil.copyList(structuralFeature);
        c.associationEnd = StringUtil.copyList(associationEnd);
        return c;
    }
}
