package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UCommentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of a comment, the model of a note: it makes comments and links them to the
 * elements they annotate, keeping both sides of the link in step.
 */
public class SimpleComment extends SimpleModelElement {

    /**
     * @param entityStore the model store the comment is made in
     */
    public SimpleComment(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the comment is in
     * @param comment the comment to work on
     */
    public SimpleComment(ModelDocument entityStore, UComment comment) {
        super(entityStore, comment);
    }

    /**
     * Makes an empty comment, registers it in the model store and makes it the one worked on.
     *
     * @param namespace the namespace that owns the comment, or null for none (a note on a
     *     diagram belongs to no namespace)
     * @return the new comment
     */
    public UComment createComment(UNamespace namespace) {
        UCommentImp comment = new UCommentImp();
        entityStore.register(comment);
        // setNamespace is given the comment explicitly, so it may run before setElement. A null
        // namespace leaves the comment owned by none.
        setNamespace(namespace, comment);
        setElement(comment);
        return comment;
    }

    /**
     * Names the comment, and gives it the name as its text: the text is what its note shows, and
     * what a rename in place of the note (ModifyNameCommand) edits. A note sized to its text takes
     * the new text's size in the transaction, so the frame grows round it.
     */
    public void setName(String name) {
        super.setName(name);
        ((UComment) element).setBody(name);
        redraw(element);
    }

    /**
     * @return the name ("n0") and the text ("c14") of the comment
     */
    public Map getParameters() {
        Map parameters = super.getParameters();
        parameters.put("c14", ((UComment) element).getBody());
        return parameters;
    }

    /**
     * Applies the name ("n0") and the text ("c14") among the values.
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        // The text is applied after the name, so when a map carries both, the comment ends with
        // the text under "c14".
        Object body = parameters.get("c14");
        if (body instanceof String) {
            ModelDocument.prepareForChange(element);
            ((UComment) element).setBody((String) body);
            redraw(element);
        }
    }

    /**
     * Makes the comment annotate the element, on both sides of the link. A null element (the
     * owner of a diagram that is reached from its element only, such as a statechart) is not
     * added.
     *
     * @param annotated the element
     */
    public void addAnnotatedElement(UModelElement annotated) {
        // A null element leaves both sides of the link unchanged.
        if (annotated == null) {
            return;
        }
        UComment comment = (UComment) element;
        // Each side is prepared just before its own change, the comment first and then the
        // annotated element.
        ModelDocument.prepareForChange(comment);
        comment.addAnnotatedElement(annotated);
        ModelDocument.prepareForChange(annotated);
        annotated.addAnnotatedElementInv(comment);
    }

    /**
     * Stops the comment annotating the element, on both sides of the link.
     *
     * @param annotated the element
     */
    public void removeAnnotatedElement(UModelElement annotated) {
        UComment comment = (UComment) element;
        // Unlike addAnnotatedElement, this method does not skip a null element.
        ModelDocument.prepareForChange(comment);
        comment.removeAnnotatedElement(annotated);
        ModelDocument.prepareForChange(annotated);
        annotated.removeAnnotatedElementInv(comment);
    }
}
