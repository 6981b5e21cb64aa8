package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A use case: a classifier that also takes part in includes and extends, on either side, and
 * has extension points.
 */
public class UUseCaseImp extends UClassifierImp implements UUseCase {

    public static final long serialVersionUID = -1519683042870339470L;

    /*
     * include        : UInclude (this is the base)
     * additionInv    : UInclude (this is the addition)
     * extend         : UExtend (this is the extension)
     * extendBaseInv  : UExtend (this is the base)
     * extensionPoint : UExtensionPoint
     */
    public List include = new ArrayList(0);

    public List additionInv = new ArrayList(0);

    public List extend = new ArrayList(0);

    public List extendBaseInv = new ArrayList(0);

    public List extensionPoint = new ArrayList(0);

    public UUseCaseImp() {
        super();
    }

    public List getInclude() {
        return include;
    }

    /**
     * Every add method keeps duplicates, so adding an include twice lists it twice; the include
     * itself is not updated here.
     */
    public void addInclude(UInclude in) {
        include.add(in);
        setChanged();
    }

    public List getAdditionInvs() {
        return additionInv;
    }

    public void addAdditionInv(UInclude in) {
        additionInv.add(in);
        setChanged();
    }

    public List getExtend() {
        return extend;
    }

    public void addExtend(UExtend ex) {
        extend.add(ex);
        setChanged();
    }

    public List getExtendBaseInv() {
        return extendBaseInv;
    }

    public void addExtendBaseInv(UExtend ex) {
        extendBaseInv.add(ex);
        setChanged();
    }

    /**
     * Each remove takes out the first occurrence only and calls setChanged even when nothing was
     * listed.
     */
    public void removeInclude(UInclude in) {
        include.remove(in);
        setChanged();
    }

    public void removeAdditionInv(UInclude in) {
        additionInv.remove(in);
        setChanged();
    }

    public void removeExtend(UExtend ex) {
        extend.remove(ex);
        setChanged();
    }

    public void removeExtendBaseInv(UExtend ex) {
        extendBaseInv.remove(ex);
        setChanged();
    }

    public List getExtensionPoints() {
        return extensionPoint;
    }

    public void addExtensionPoint(UExtensionPoint point) {
        extensionPoint.add(point);
        setChanged();
    }

    /**
     * The extension points survive together with the use case, besides its features.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        // Of the lists this class holds, only the extension points are passed on here.
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, extensionPoint);
        return list;
    }

    /**
     * The include list is kept under "ic5", as "i5" holds the classifier's active flag.
     */
    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Each key must differ from those UClassifierImp and its superclasses put in this shared
        // hash.
        hash.put("ic5", StringUtil.copyList(include));
        hash.put("a25", StringUtil.copyList(additionInv));
        hash.put("e1", StringUtil.copyList(extend));
        hash.put("e13", StringUtil.copyList(extendBaseInv));
        hash.put("e4", StringUtil.copyList(extensionPoint));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // A missing key keeps the current list; a present one reassigns the field to copyList's
        // result, so lists fetched earlier through the getters may no longer be the ones held.
        List lists = (List) hash.get("ic5");
        if (lists != null) {
            include = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("a25");
        if (lists != null) {
            additionInv = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("e1");
        if (lists != null) {
            extend = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("e13");
        if (lists != null) {
            extendBaseInv = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("e4");
        if (lists != null) {
            extensionPoint = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same relations and extension points.
     */
    public Object clone() {
        // The lists are reassigned after super.clone, whose copy would otherwise still hold this
        // use case's list objects.
        UUseCaseImp c = (UUseCaseImp) super.clone();
        c.include = StringUtil.copyList(include);
        c.additionInv = StringUtil.copyList(additionInv);
        c.extend = StringUtil.copyList(extend);
        c.extendBaseInv = StringUtil.copyList(extendBaseInv);
        c.extensionPoint = StringUtil.copyList(extensionPoint);
        return c;
    }
}
