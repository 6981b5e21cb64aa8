package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A stereotype, such as «interface» or «entity». The stereotypes of model elements are of this
 * class. Like the other model elements, a mutator changes this stereotype only; the extended
 * element's side of the link is kept in step by the caller.
 */
public class JUStereotype extends UModelElementImp implements UStereotype {

    /**
     * The id is fixed, so serialised stereotypes stay readable while the fields stay compatible;
     * change it only when they no longer are.
     */
    public static final long serialVersionUID = -4419361742750276523L;

    /*
     * extendedElement : UModelElement
     */

    public List extendedElement = new ArrayList(0);

    public JUStereotype() {
        super();
    }

    public List getExtendedElements() {
        return extendedElement;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The list is saved only when the field holds one; restoring such a state then keeps the
        // list as it is.
        if (extendedElement != null) {
            hash.put("e1", StringUtil.copyList(extendedElement));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("e1");
        // A state without the list (key "e1" absent) leaves the current extended elements as they
        // are.
        if (lists != null) {
            extendedElement = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of extended elements, holding the same elements.
     */
    public Object clone() {
        JUStereotype c = (JUStereotype) super.clone();
        c.extendedElement = StringUtil.copyList(extendedElement);
        return c;
    }
}
