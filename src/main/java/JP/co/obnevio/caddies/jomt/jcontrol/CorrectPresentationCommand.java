/*
 * Passes once over a snapshot of the document's entities and sends each one to a correction for
 * its kind. Messages get their stereotype labels reset and attached to the name label.
 * Object-class, object and classifier nodes get their size or notation adjusted. Composites drop
 * sub elements the document no longer registers, and mind map diagrams are handed to MindMapUtil.
 * The else-if order matters: an entity that implements several of these types is handled only by
 * the first matching branch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import unnamed.CompositePresentation;
import unnamed.MindMapUtil;
import unnamed.ModelDocument;
import unnamed.PresentationRules;

/**
 * Corrects the layout and notation of presentations in the model.
 */
public class CorrectPresentationCommand extends CorrectModelCommand {

    public CorrectPresentationCommand() {
    }

    public void execute() throws IllegalModelTypeException {

        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        // The entity store is set before the corrections so that model lookups resolve against
        // this document.
        SimpleUmlUtil.setEntityStore(doc);

        // The snapshot keeps the loop apart from the removals that composite corrections make in
        // the document.
        Object[] elements = doc.getAllEntities().toArray();

        for (int i = 0; i < elements.length; i++) {

            if (elements[i] instanceof IMessagePresentation) {

                this.correctMessagePresentation(
                    (IMessagePresentation) elements[i]);
            } else if (elements[i] instanceof IObjectClassPresentation) {

                this.correctObjectClassPresentation(
                    (IObjectClassPresentation) elements[i]);
            } else if (elements[i] instanceof IObjectPresentation) {

                this.correctObjectPresentation(
                    (IObjectPresentation) elements[i]);
            } else if (elements[i] instanceof IClassifierPresentation) {

                this.correctClassifierPresentation(
                    (IClassifierPresentation) elements[i]);
            } else if (elements[i] instanceof CompositePresentation) {

                this.correctCompositePresentation(
                    (CompositePresentation) elements[i], doc);
            } else if (elements[i] instanceof UMindMapDiagram) {

                this.correctMindMapPresentation((UMindMapDiagram) elements[i]);
            }
        }
    }

    /**
     * Drops sub elements that are no longer in the document.
     */
    private void correctCompositePresentation(
        CompositePresentation cp, ModelDocument doc) {
        // Sub elements are copied first because removeSubElement changes the collection being
        // checked.
        Object[] subs = cp.getAllSubElements().toArray();
        for (int i = 0; i < subs.length; i++) {
            IJomtPresentation sub = (IJomtPresentation) subs[i];
            if (!doc.isRegistered(sub)) {
                cp.removeSubElement(sub);
            }
        }

        if (cp instanceof ISubsystemPresentation) {
            ISubsystemPresentation ssp = (ISubsystemPresentation) cp;

            // Only notation 0 with visible details is widened, and it never shrinks. Example:
            // width 80, name 50 and operations 40 give width 90; width 120 stays 120.
            if (ssp.getNotationType() == 0
                && ssp.getDetailVisibility()) {

                ssp.setWidth(
                    Math.max(
                        ssp.getWidth(),
                        ssp.getRealBlockNameWidth()
                            + ssp.getOperationBlockWidth()));
                ssp.setLocation(ssp.getLocation());
            }
        }
    }

    /**
     * Resets the stereotype labels of a message and attaches them to its name label.
     */
    protected void correctMessagePresentation(IMessagePresentation mp) {

        UModelElement message = mp.getModel();
        List stereotypePresentations = mp.getStereotypePresentations();

        if (stereotypePresentations != null) {

            // The size is read from the presentation on each pass, and index i addresses the same
            // label in getStereotypePresentation and updateStereotypePresentation.
            for (int i = 0; i < mp.getStereotypePresentations().size(); i++ ) {
                ILabelPresentation slp = mp.getStereotypePresentation(i);
                // Each label is moved to the origin first, so updateStereotypePresentation starts
                // from a known position.
                slp.setLocation(new Pnt2d(0.0, 0.0));
                // Labels are refreshed from the model only when the message has a model with a
                // stereotype list; otherwise they are only moved and attached.
                if (message != null && message.getStereotypes() != null) {
                    mp.updateStereotypePresentation(i);
                }

                if (mp.getNamePresentation() != null) {
                    // Attaching each stereotype label as a client of the name label ties it to
                    // that label.
                    mp.getNamePresentation().addClient(slp);
                }
            }
        }
    }

    protected void correctObjectClassPresentation(IObjectClassPresentation ocp) {

        // Only notation 1 is touched, and only when the base class can show an icon; such nodes
        // return to their default size.
        if (ocp.getNotationType() == 1) {

            if (PresentationRules.isIconNotationAvailable(ocp.getBaseClass())) {

                ocp.setHeight(ocp.getDefaultHeight());
                ocp.setWidth(ocp.getDefaultWidth());
            }
        }
    }

    /**
     * Falls back to notation 0 when the role cannot use notation 1.
     */
    protected void correctObjectPresentation(IObjectPresentation op) {

        if (op.getNotationType() == 1) {

            // A role that is not valid for notation 1 falls back to notation 0 and keeps its size;
            // a valid one gets the default size.
            if (!PresentationRules.isValidIconRole(op.getClassifierRole())) {

                op.setNotationType(0);
            } else {

                op.setHeight(op.getDefaultHeight());
                op.setWidth(op.getDefaultWidth());
            }
        }
    }

    protected void correctClassifierPresentation(
        IClassifierPresentation clf) {

        // Since && binds tighter than ||, the width is adjusted for notation 0, for notation 1
        // without an available icon, or for notation 2 without an icon ID. Example: width 60 with
        // default 100 becomes 100; width 120 stays.
        if (clf.getNotationType() == 0
            || clf.getNotationType() == 1
                && !PresentationRules.isIconNotationAvailable(clf.getModel())
            || clf.getNotationType() == 2
                && clf.getIconID() == null) {

            clf.setWidth(
                Math.max(clf.getWidth(), clf.getDefaultWidth()));
        }
    }

    protected void correctMindMapPresentation(UMindMapDiagram diagram) {
        MindMapUtil.correctPresentations(diagram);
    }
}
