package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.awt.Point;

import unnamed.AppContext;
import unnamed.AssociationGeometry;
import unnamed.BaseCommand;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Base of the association popup's items that change one end of the association (navigability,
 * aggregation). The end is the one nearer to where the popup was opened, the end whose values
 * the popup checked (DiagramView2.getAssociationPopup finds it the same way). The change goes
 * through the end's facade in one undoable transaction; the line redraws when it ends.
 */
public abstract class SetAssociationEndCommand extends BaseCommand {

    /**
     * Changes the end of the association selected in the current diagram editor that is nearer
     * to the popup's point. Without a project, an editor or one selected association nothing
     * happens.
     */
    public void execute() {
        // Without a current editor or a project there is no selection and no document.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || AppContext.projectManager.getProject() == null) {
            return;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        // The association popup is opened on one association only.
        if (selected == null || selected.length != 1
                || !(selected[0] instanceof IAssociationPresentation)) {
            return;
        }
        IAssociationPresentation presentation = (IAssociationPresentation) selected[0];
        // The popup's point is in view pixels. The transform turns it into model coordinates, the
        // space of the association's outer points, before the nearer end is found.
        CoordinateTransform transform = view.getCoordinateTransform();
        Point click = getMouseLocation();
        Pnt2d point = new Pnt2d(transform.toModelX(click.x), transform.toModelY(click.y));
        // This finds the end whose values the popup checked, so the change lands on that end and
        // not the far one.
        UAssociationEnd end = AssociationGeometry.findTarget(
            (UAssociation) presentation.getModel(), point, presentation.getOuterPoints());
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            // The facade is built with the document inside the open transaction, so what the
            // subclass changes through it becomes one undoable step.
            changeEnd(new SimpleAssociationEnd(doc, end));
            doc.endTransaction();
        } catch (BadTransactionException e) {
            // Logged and aborted rather than ended.
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }

    /**
     * Makes the change, inside the transaction.
     *
     * @param end the facade of the end to change
     */
    protected abstract void changeEnd(SimpleAssociationEnd end);
}
