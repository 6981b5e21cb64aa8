package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A comment. Like the other model elements, a mutator changes this comment only; the annotated
 * element's side of the link is kept in step by the caller.
 */
public class UCommentImp extends UModelElementImp implements UComment {

    /**
     * The serial version UID is fixed, so changing the fields of this class calls for a new value.
     */
    public static final long serialVersionUID = 3094471285612937761L;

    /*
     * body             : String
     * annotatedElement : UModelElement
     */

    public String body = "";

    public List annotatedElement = new ArrayList(0);

    public UCommentImp() {
        super();
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        setChanged();
    }

    public List getAnnotatedElements() {
        return annotatedElement;
    }

    public void addAnnotatedElement(UModelElement element) {
        this.annotatedElement.add(element);
        setChanged();
    }

    public void removeAnnotatedElement(UModelElement element) {
        // ArrayList.remove takes out only the first occurrence; add does not reject duplicates, so
        // an element added twice stays listed once.
        this.annotatedElement.remove(element);
        setChanged();
    }

    /**
     * Copies the body, the text of the note; the annotated elements are linked by the caller.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        // The cast is unchecked: in must be a UComment, else a ClassCastException is thrown. The
        // annotated elements are not copied.
        body = ((UComment) in).getBody();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // restoreState tests for the key, not for its value, so a stored body is restored even
        // when it went through nullable as null.
        hash.put("b0", nullable(body));
        if (annotatedElement != null) {
            hash.put("a5", StringUtil.copyList(annotatedElement));
        }
    }

    public void restoreState(Hashtable hash) {
        // The fields of this class are restored first, and the superclass state last, as in the
        // other elements.
        setChanged();
        if (hash.containsKey("b0")) {
            body = (String) unmark(hash.get("b0"));
        }
        // A missing key keeps the current list; only a stored list replaces it.
        List lists = (List) hash.get("a5");
        if (lists != null) {
            annotatedElement = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of annotated elements, holding the same elements.
     */
    public Object clone() {
        UCommentImp c = (UCommentImp) super.clone();
        c.annotatedElement = StringUtil.copyList(annotatedElement);
        return c;
    }
}
