package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Point;
import java.util.List;

import unnamed.AppContext;
import unnamed.AssociationGeometry;
import unnamed.BaseCommand;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Deletes a feature of the element under the diagram popup from the model: the items of the
 * popup's Delete Attribute, Delete Operation and Delete Qualifier menus, built by DiagramView2
 * with the argument "attributeN", "methodN" or "qualifierN", N being the feature's position in
 * the selected classifier's attributes or operations, or in the qualifiers of the association
 * end nearer to where the popup was opened. One undoable transaction.
 */
public class DeleteFromModelCommand extends BaseCommand {

    private static final String ATTRIBUTE = "attribute";

    private static final String METHOD = "method";

    private static final String QUALIFIER = "qualifier";

    private String kind = null;

    private int index = -1;

    /**
     * @param argument "attributeN", "methodN" or "qualifierN"
     */
    public void setArgument(String argument) {
        // No kind is a prefix of another, so at most one matches: "method3" gives kind "method"
        // and index 3.
        String[] kinds = {ATTRIBUTE, METHOD, QUALIFIER};
        for (int i = 0; i < kinds.length; i++) {
            if (argument != null && argument.startsWith(kinds[i])) {
                kind = kinds[i];
                // Everything after the kind is the position; "attribute0" names the first
                // attribute.
                index = Integer.parseInt(argument.substring(kinds[i].length()));
            }
        }
    }

    /**
     * Removes the feature the argument names. Without a project, an editor, one selected
     * presentation of the right kind or a feature at that position nothing happens.
     */
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (kind == null || view == null || AppContext.projectManager.getProject() == null) {
            return;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        // Only a single selected presentation says whose features are meant.
        if (selected == null || selected.length != 1) {
            return;
        }
        List features = getFeatures(view, selected[0]);
        // This also covers index -1, left when no argument was set.
        if (features == null || index < 0 || index >= features.size()) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            // Set before getSimpleUml below, so the removal works on this document.
            SimpleUmlUtil.setEntityStore(doc);
            SimpleUmlUtil.getSimpleUml((UElement) features.get(index)).remove();
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // A failure takes back the transaction, and the feature stays.
            doc.abortTransaction();
        }
    }

    /*
     * The list the index counts in: the classifier's attributes or operations, or the qualifiers
     * of the association end nearer to the popup's point.
     */
    private List getFeatures(DiagramView view, IUPresentation presentation) {
        if (QUALIFIER.equals(kind)) {
            if (!(presentation instanceof IAssociationPresentation)) {
                return null;
            }
            IAssociationPresentation association = (IAssociationPresentation) presentation;
            CoordinateTransform transform = view.getCoordinateTransform();
            Point click = getMouseLocation();
            // The popup's point, in view coordinates, is turned into model coordinates to be
            // compared with the association's outer points.
            Pnt2d point = new Pnt2d(transform.toModelX(click.x), transform.toModelY(click.y));
            UAssociationEnd end = AssociationGeometry.findTarget(
                (UAssociation) association.getModel(), point, association.getOuterPoints());
            return end.getQualifiers();
        }
        if (!(presentation.getModel() instanceof UClassifier)) {
            return null;
        }
        UClassifier classifier = (UClassifier) presentation.getModel();
        // Any kind but attribute here is method, and operations are the behavioral features.
        return ATTRIBUTE.equals(kind) ? classifier.getStructuralFeatures()
            : classifier.getBehavioralFeatures();
    }
}
