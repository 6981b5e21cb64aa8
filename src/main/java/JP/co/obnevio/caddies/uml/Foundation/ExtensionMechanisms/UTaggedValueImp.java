package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import java.util.Hashtable;
import java.util.Objects;

/**
 * A tagged value. Like the other model elements, a mutator changes this tagged value only; the
 * element's side of the link (its list of tagged values) is kept in step by the caller.
 */
public class UTaggedValueImp extends UModelElementImp implements UTaggedValue {

    public static final long serialVersionUID = 2619436151206488311L;

    /*
     * tag            : UName
     * value          : UUninterpreted
     * invTaggedValue : UModelElement
     */

    public UName tag = new UName("");

    public UUninterpreted value = new UUninterpreted("");

    /**
     * Null until the tagged value is attached; getXMINamespace returns null until then.
     */
    public UModelElement invTaggedValue = null;

    public UTaggedValueImp() {
        super();
    }

    public UName getTag() {
        return tag;
    }

    public void setTag(UName tag) {
        this.tag = tag;
        setChanged();
    }

    public UUninterpreted getValue() {
        return value;
    }

    public void setValue(UUninterpreted value) {
        this.value = value;
        setChanged();
    }

    public UModelElement getInvTaggedValue() {
        return invTaggedValue;
    }

    public void setInvTaggedValue(UModelElement element) {
        this.invTaggedValue = element;
        setChanged();
    }

    /**
     * A tagged value is written to XMI inside the element it is attached to.
     */
    public UElement getXMINamespace() {
        return invTaggedValue;
    }

    /**
     * Two tagged values are equivalent when they have the same tag and are attached to
     * equivalent elements.
     */
    public boolean equivalent(UElement in) {
        if (!(in instanceof UTaggedValue)) {
            return false;
        }
        UTaggedValue other = (UTaggedValue) in;
        // Tags are compared by text because UName has no equals; a null tag and a tag with null
        // text count as the same.
        if (!Objects.equals(tagText(tag), tagText(other.getTag()))) {
            return false;
        }
        UModelElement element = other.getInvTaggedValue();
        if (invTaggedValue == null || element == null) {
            // When either side has no element, they match only if both have none.
            return invTaggedValue == element;
        }
        // With both elements present, the match is delegated to the element's own equivalent.
        return invTaggedValue.equivalent(element);
    }

    /**
     * The attributes of a tagged value are its tag and its value.
     */
    public boolean attributesEqual(UElement element) {
        if (!(element instanceof UTaggedValue)) {
            return false;
        }
        UTaggedValue other = (UTaggedValue) element;
        // The value is compared by UUninterpreted.equals, by text; the attached element is left
        // out.
        return Objects.equals(tagText(tag), tagText(other.getTag()))
                && Objects.equals(value, other.getValue());
    }

    /**
     * Copies the tag and the value; the element it is attached to is a reference and is not
     * copied.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        UTaggedValue other = (UTaggedValue) in;
        // Copies, so later edits to the source's tag or value do not reach this one; a null stays
        // null.
        tag = other.getTag() == null ? null : (UName) other.getTag().clone();
        value = other.getValue() == null ? null : (UUninterpreted) other.getValue().clone();
    }

    private static String tagText(UName name) {
        return name == null ? null : name.getName();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (tag != null) {
            // The keys here must match those read in restoreState. The tag is stored by reference.
            hash.put("t4", tag);
        }
        if (value != null) {
            // The value is stored as a copy, so a later setBody on the live value does not alter
            // the saved state.
            hash.put("v0", value.clone());
        }
        if (invTaggedValue != null) {
            hash.put("i0", invTaggedValue);
        }
    }

    public void restoreState(Hashtable hash) {
        // A key missing from the table leaves the field as it is, so a tag or value that was null
        // when stored is not set back to null.
        setChanged();
        UName n = (UName) hash.get("t4");
        if (n != null) {
            tag = n;
        }
        UUninterpreted v = (UUninterpreted) hash.get("v0");
        if (v != null) {
            // Copied again, so the stored state can be restored more than once.
            value = (UUninterpreted) v.clone();
        }
        UModelElement element = (UModelElement) hash.get("i0");
        if (element != null) {
            invTaggedValue = element;
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own tag and value.
     */
    public Object clone() {
        // Only tag and value get their own copies here; invTaggedValue is left as super.clone sets
        // it.
        UTaggedValueImp c = (UTaggedValueImp) super.clone();
        if (tag != null) {
            c.tag = (UName) tag.clone();
        }
        if (value != null) {
            c.value = (UUninterpreted) value.clone();
        }
        return c;
    }
}
