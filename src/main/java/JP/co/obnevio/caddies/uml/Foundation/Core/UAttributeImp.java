package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An attribute of a classifier: a structural feature with an initial value, the association end
 * it qualifies (if any) and the attribute links that give it a value in each instance.
 */
public class UAttributeImp extends UStructuralFeatureImp implements UAttribute {

    /**
     * Fixed so serialized attributes written earlier still load.
     */
    public static final long serialVersionUID = 4213068853401875270L;

    /*
     * initialValue   : UExpression
     * associationEnd : UAssociationEnd
     * attributeLink  : UAttributeLink
     */

    public UExpression initialValue = null;

    public UAssociationEnd associationEnd = null;

    public List attributeLink = new ArrayList(0);

    public UAttributeImp() {
        super();
    }

    public UExpression getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(UExpression expression) {
        this.initialValue = expression;
        setChanged();
    }

    public UAssociationEnd getAssociationEnd() {
        return associationEnd;
    }

    public void setAssociationEnd(UAssociationEnd associationEnd) {
        this.associationEnd = associationEnd;
        setChanged();
    }

    public void addAttributeLink(UAttributeLink link) {
        this.attributeLink.add(link);
        setChanged();
    }

    public void removeAttributeLink(UAttributeLink link) {
        this.attributeLink.remove(link);
        setChanged();
    }

    public void removeAllAttributeLinks() {
        this.attributeLink.clear();
        setChanged();
    }

    public List getAllAttributeLinks() {
        return attributeLink;
    }

    /**
     * Copies the initial value too, as an expression of its own.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        UExpression value = ((UAttribute) in).getInitialValue();
        // A null initial value stays null; otherwise this attribute gets its own expression
        // instead of sharing the other's.
        initialValue = value == null ? null : (UExpression) value.clone();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // A copy, since an expression's body is edited in place.
        hash.put("i0", initialValue == null ? NONE : initialValue.clone());
        hash.put("a0", nullable(associationEnd));
        // With a null list no key is written, and restoreState then keeps the list it has.
        if (attributeLink != null) {
            hash.put("a1", StringUtil.copyList(attributeLink));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // A present key always sets the field, to null when the stored value unmarks to null; an
        // absent key leaves it as it is.
        if (hash.containsKey("i0")) {
            UExpression value = (UExpression) unmark(hash.get("i0"));
            // Cloned again so that restoring twice from one hash never shares the stored
            // expression.
            initialValue = value == null ? null : (UExpression) value.clone();
        }
        if (hash.containsKey("a0")) {
            associationEnd = (UAssociationEnd) unmark(hash.get("a0"));
        }
        List links = (List) hash.get("a1");
        if (links != null) {
            attributeLink = StringUtil.copyList(links);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own initial value and its own list of attribute links, holding the same
     * links.
     */
    public Object clone() {
        UAttributeImp c = (UAttributeImp) super.clone();
        // A null initial value needs no copy; the clone keeps the null it got from super.clone.
        if (initialValue != null) {
            c.initialValue = (UExpression) initialValue.clone();
        }
        c.attributeLink = StringUtil.copyList(attributeLink);
        return c;
    }
}
