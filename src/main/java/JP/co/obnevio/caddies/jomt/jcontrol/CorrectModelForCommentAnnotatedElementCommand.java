package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;

import unnamed.ModelDocument;

/**
 * Repairs the links between comments (notes) and the elements they annotate, which are kept on
 * both sides: a comment lists its annotated elements, and each element lists the comments that
 * annotate it.
 * <p>
 * A comment forgets the annotated elements that are no longer in the document, and an element
 * forgets the comments that are no longer in it. A link kept on one side only is made whole
 * again on the other side, as long as both ends are in the document.
 * </p>
 */
public class CorrectModelForCommentAnnotatedElementCommand extends CorrectModelCommand {

    public CorrectModelForCommentAnnotatedElementCommand() {
    }

    public void execute() {
        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        // An entity that is both a comment and a model element gets both checks. A link repaired
        // from one side is found whole from the other and left alone.
        for (Iterator it = doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UComment) {
                correctAnnotatedElements((UComment) entity, doc);
            }
            if (entity instanceof UModelElement) {
                correctAnnotatingComments((UModelElement) entity, doc);
            }
        }
    }

    /**
     * Drops the annotated elements of the comment that are gone, and adds the comment to those
     * of its elements that do not list it.
     */
    private void correctAnnotatedElements(UComment comment, ModelDocument doc) {
        // A copy, as elements are removed from the list while it is walked.
        Object[] elements = comment.getAnnotatedElements().toArray();
        for (int i = 0; i < elements.length; i++) {
            UModelElement element = (UModelElement) elements[i];
            // An element gone from the document is only unlinked; it is never registered again.
            if (!doc.isRegistered(element)) {
                // Each object is prepared just before it changes, and only when it does change, so
                // entities already in order are left untouched.
                ModelDocument.prepareForChange(comment);
                comment.removeAnnotatedElement(element);
            } else if (!element.getAnnotatedElementInv().contains(comment)) {
                ModelDocument.prepareForChange(element);
                element.addAnnotatedElementInv(comment);
            }
        }
    }

    /**
     * Drops the comments of the element that are gone, and adds the element to those of its
     * comments that do not list it.
     */
    private void correctAnnotatingComments(UModelElement element, ModelDocument doc) {
        // A copy, for the same reason as the comment's list of elements.
        Object[] comments = element.getAnnotatedElementInv().toArray();
        for (int i = 0; i < comments.length; i++) {
            UComment comment = (UComment) comments[i];
            if (!doc.isRegistered(comment)) {
                ModelDocument.prepareForChange(element);
                element.removeAnnotatedElementInv(comment);
            } else if (!comment.getAnnotatedElements().contains(element)) {
                ModelDocument.prepareForChange(comment);
                comment.addAnnotatedElement(element);
            }
        }
    }
}
