/*
 * Walks every entity of the held document and, for each model element, removes the stereotypes
 * attached to each of its own stereotypes, while the element's direct stereotypes stay in place.
 * execute returns at once when no document holder is set, and the private helpers read the
 * document from that same holder.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

import java.util.Iterator;
import java.util.List;

import unnamed.ModelDocument;

/**
 * Removes stereotypes that are attached to the stereotypes of model elements.
 */
public class CorrectModelStereotypeCommand extends CorrectModelCommand {
    public CorrectModelStereotypeCommand() {
    }

    public void execute() throws IllegalModelTypeException {
        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        for (Object element : doc.getAllEntities()) {
            if (element instanceof UModelElement) {
                clearElementStereotypes((UModelElement) element);
            }
        }
    }

    private void clearElementStereotypes(UModelElement element) {
        List sts = element.getStereotypes();
        for (Iterator iter = sts.iterator(); iter.hasNext();) {
            // The cast expects every stereotype of an element to be a JUStereotype; any other type
            // raises ClassCastException.
            JUStereotype tmpJUStereotype = (JUStereotype) iter.next();
            this.removeNestedStereotypes(tmpJUStereotype);
        }
    }

    private void removeNestedStereotypes(JUStereotype root) {
        ModelDocument doc = docHolder.doc;

        List stList = root.getStereotypes();
        // Looping over an array copy keeps the loop apart from any change that the removals make
        // to the live list.
        Object[] stArray = stList.toArray();

        for (int i = 0; i < stArray.length; i++) {
            JUStereotype tmpJUStereotype = (JUStereotype) stArray[i];
            SimpleStereotype tmpSimpleStereotypeskjgfhdslkg = new SimpleStereotype(
                    doc, tmpJUStereotype);
            tmpSimpleStereotypeskjgfhdslkg.remove();
        }
        // Clearing afterwards leaves the root's nested list empty, even where the removals left
        // entries in it.
        stList.clear();
    }
}
