package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragmentImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Adds a combined fragment (an "alt" with its first operand) to a sequence diagram, owned by the
 * collaboration the diagram draws. More operands are added from the fragment's popup
 * (CreateInteractionOperandFromDgmCommand).
 */
public class CreateCombinedFragmentCommand extends BaseCommand {

    private ICombinedFragmentPresentation presentation;

    private UDiagram diagram;

    /**
     * @param presentation the frame of the fragment, placed and sized, not yet registered
     */
    public void setPresentation(ICombinedFragmentPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @param diagram the sequence diagram the fragment is added to
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Adds the fragment, its operand and its frame in one transaction, the fragment covering the
     * lifelines its frame spans; on a diagram other than a sequence diagram nothing happens.
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // Only a sequence diagram has the collaboration that owns the fragment. Otherwise no
        // transaction is begun.
        if (presentation == null || !(diagram instanceof USequenceDiagram)) {
            return;
        }
        try {
            doc.beginTransaction();
            UCombinedFragmentImp fragment = new UCombinedFragmentImp();
            doc.register(fragment);
            new SimpleModelElement(doc).setNamespace(
                ((USequenceDiagram) diagram).getCollaboration(), fragment);
            new SimpleInteractionOperand(doc).createInteractionOperand(fragment);
            // The frame's figure draws its lines with the line color of the frame's own style:
            // the settings'. It takes no fill color: it is drawn unfilled by its default style.
            presentation.addStyleMap("line.color",
                AppContext.properties.getStringWithDefault("line.color"));
            // Drawn over the diagram's frame and under the lifelines and messages it is placed
            // over, so that a click on them selects them.
            presentation.setDepth(SimpleDiagram.getFramePresentation(diagram).getDepth());
            // Registered only after its style and depth are set, and before it is added to the
            // diagram.
            doc.register(presentation);
            // Links the frame to the fragment on this diagram.
            new SimpleDiagram(doc, diagram).addPresentation(presentation, fragment);
            // Runs once the frame is on the diagram, so the lifelines under its placed bounds are
            // covered.
            ResizeCommand.coverLifelines(presentation);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            // Either failure aborts the whole transaction, so neither the fragment, its operand
            // nor its frame stays.
            ErrorHandler.logException(e);
            doc.abortTransaction();
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
