package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariantImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ClassifierFactory;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Puts a state invariant on a lifeline of a sequence diagram: the invariant, owned by the
 * collaboration the diagram draws, covers the lifeline's classifier role, and its box is centred
 * on the lifeline at the height clicked.
 */
public class CreateStateInvariantCommand extends BaseCommand {

    private IStateInvariantPresentation presentation;

    private IClassifierRolePresentation lifeline;

    private UDiagram diagram;

    /**
     * @param presentation the box of the invariant, its top at the height clicked, not yet
     *     registered
     */
    public void setPresentation(IStateInvariantPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @param lifeline the lifeline the invariant is put on, or null when none was clicked
     */
    public void setLifeline(IClassifierRolePresentation lifeline) {
        this.lifeline = lifeline;
    }

    /**
     * @param diagram the sequence diagram the invariant is put on
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Adds the invariant and its box in one transaction; without a lifeline, or on a diagram
     * other than a sequence diagram, nothing happens.
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        if (presentation == null || lifeline == null || !(diagram instanceof USequenceDiagram)) {
            return;
        }
        try {
            doc.beginTransaction();
            UStateInvariantImp invariant = new UStateInvariantImp();
            doc.register(invariant);
            SimpleModelElement uml = new SimpleModelElement(doc, invariant);
            // The namespace must be set before naming, because freeName looks for a free name in
            // the collaboration just set as the namespace.
            uml.setNamespace(((USequenceDiagram) diagram).getCollaboration(), invariant);
            uml.setName(ClassifierFactory.freeName(invariant.getNamespace(),
                ResourceManager.getInstance().getString("uml.state_invariant.label")));
            // The invariant covers the lifeline's classifier role, the model, not its
            // presentation.
            invariant.getCovereds().add(lifeline.getModel());
            doc.register(presentation);
            new SimpleDiagram(doc, diagram).addPresentation(presentation, invariant);
            // The size is set first because the centring below uses the width. With a lifeline
            // centre of 200 and a default width of 80, the left edge goes to 160.
            presentation.setSize(presentation.getDefaultWidth(), presentation.getDefaultHeight());
            // Only x moves; y keeps the height that was clicked.
            presentation.setLocation(new Pnt2d(lifeline.getCenterX() - presentation.getWidth() / 2,
                presentation.getLocation().y));
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // Any failure aborts the transaction, so neither the invariant nor its box remains.
            doc.abortTransaction();
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
