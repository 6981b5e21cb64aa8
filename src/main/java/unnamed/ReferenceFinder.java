package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the hyperlinks attached to model elements and presentations. A presentation keeps its
 * hyperlinks itself; a model element keeps each as a tagged value "jude.hyperlink" whose value
 * is the hyperlink's text (Hyperlink.getTaggedValueString).
 */
public class ReferenceFinder {

    /** The tag of the tagged values that hold the hyperlinks of a model element. */
    private static final String HYPERLINK_TAG = "jude.hyperlink";

    /**
     * Returns the hyperlinks of a model element (with those its presentations hold) or of a
     * presentation, each with the element or presentation holding it as its owner.
     *
     * @param observable the element or presentation
     * @return the list of Hyperlink; empty when there are none
     */
    public static List getHyperlinks(IExObservable observable) {
        // A presentation's own list is returned as the presentation gives it, without adding its
        // model element's hyperlinks.
        if (observable instanceof IUPresentation) {
            return ((IUPresentation) observable).getHyperlinks();
        }
        List hyperlinks = new ArrayList();
        if (observable instanceof UModelElement) {
            List values = getHyperlinkValues((UModelElement) observable);
            for (int i = 0; i < values.size(); i++) {
                UTaggedValue value = (UTaggedValue) values.get(i);
                Hyperlink hyperlink = parse(value.getValue().getBody());
                // Each parsed hyperlink is new, so setting its owner changes nothing stored in the
                // model.
                hyperlink.setOwner(observable);
                hyperlinks.add(hyperlink);
            }
            // An element's hyperlinks are also those added on its boxes (a diagram's boxes are
            // not the diagram's): its tree node lists and opens them as the boxes' marks do.
            List presentations = observable instanceof UDiagram
                ? new ArrayList() : ((UModelElement) observable).getPresentations();
            for (int i = 0; i < presentations.size(); i++) {
                hyperlinks.addAll(((IUPresentation) presentations.get(i)).getHyperlinks());
            }
        }
        return hyperlinks;
    }

    /**
     * Returns the tagged values that hold the element's own hyperlinks, in the order of its
     * tagged values.
     */
    private static List getHyperlinkValues(UModelElement element) {
        List hyperlinkValues = new ArrayList();
        List values = element.getTaggedValue();
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue value = (UTaggedValue) values.get(i);
            // Tagged values without a tag are skipped rather than failing the name check.
            if (value.getTag() != null && HYPERLINK_TAG.equals(value.getTag().getName())) {
                hyperlinkValues.add(value);
            }
        }
        return hyperlinkValues;
    }

    /**
     * Adds a hyperlink to a model element as a new tagged value whose value is the hyperlink's
     * text, after the element's other hyperlinks. Runs inside the caller's transaction.
     *
     * @param doc the model store the element is in
     * @param element the element
     * @param hyperlink the hyperlink
     */
    public static void addTaggedHyperlink(ModelDocument doc, UModelElement element,
            Hyperlink hyperlink) {
        // A null second argument means a new tagged value, which createTaggedValue then attaches
        // to the element.
        SimpleTaggedValue tagged = new SimpleTaggedValue(doc, null);
        tagged.createTaggedValue(element);
        tagged.setTag(HYPERLINK_TAG);
        tagged.setValue(hyperlink.getTaggedValueString());
    }

    /**
     * Removes one of a model element's own hyperlinks, with its tagged value. Runs inside the
     * caller's transaction.
     *
     * @param doc the model store the element is in
     * @param element the element
     * @param index the position of the hyperlink among the element's own hyperlinks
     */
    public static void removeTaggedHyperlink(ModelDocument doc, UModelElement element,
            int index) {
        // The index counts only the hyperlink tagged values, not all of the element's tagged
        // values. An index out of range throws IndexOutOfBoundsException.
        UTaggedValue value = (UTaggedValue) getHyperlinkValues(element).get(index);
        new SimpleTaggedValue(doc, value).remove();
    }

    /**
     * Makes a new hyperlink of the presentation and appends it to the presentation's hyperlinks;
     * the caller fills in its type and name. Runs inside the caller's transaction.
     *
     * @param presentation the presentation
     * @return the new hyperlink, owned by the presentation
     */
    public static Hyperlink createHyperlink(IUPresentation presentation) {
        Hyperlink hyperlink = new Hyperlink();
        // This comes before the presentation's hyperlinks are changed, as in
        // RelationLayouter.layout.
        ModelDocument.prepareForChange(presentation);
        hyperlink.setOwner(presentation);
        presentation.getHyperlinks().add(hyperlink);
        return hyperlink;
    }

    /**
     * Reads a hyperlink's text, "type=...,name=...,path=...,comment=...". The fields are not
     * escaped, so each field ends where the next field's key begins.
     */
    private static Hyperlink parse(String text) {
        String separator = Hyperlink.SEPARATOR;
        // Each key is searched from the position of the key before it, so the fields are taken in
        // the order type, name, path, comment.
        int name = text.indexOf(separator + "name=");
        int path = text.indexOf(separator + "path=", Math.max(name, 0));
        int comment = text.indexOf(separator + "comment=", Math.max(path, 0));
        Hyperlink hyperlink = new Hyperlink();
        // A missing name leaves name at -1, so the type runs to the end of the text. The same
        // holds for each field whose next key is missing.
        hyperlink.setType(field(text, "type=", 0, name));
        hyperlink.setName(field(text, separator + "name=", name, path));
        hyperlink.setPath(field(text, separator + "path=", path, comment));
        hyperlink.setComment(field(text, separator + "comment=", comment, -1));
        return hyperlink;
    }

    /**
     * Returns the text of one field, from after its key to the start of the next field, or ""
     * when the field is missing.
     */
    private static String field(String text, String key, int start, int end) {
        // A start of -1 means the key was not found. The startsWith check also makes sure the type
        // really opens the text.
        if (start < 0 || !text.startsWith(key, start)) {
            return "";
        }
        int from = start + key.length();
        int to = end < 0 ? text.length() : end;
        // This guards against a next key found before this value begins, where substring would
        // throw.
        return to < from ? "" : text.substring(from, to);
    }
}
