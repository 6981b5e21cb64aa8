package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;

import java.util.Collection;

import unnamed.AppContext;
import unnamed.DepthCalculator;
import unnamed.ErrorHandler;

/**
 * Shows sequence diagrams dropped on a sequence diagram as interaction uses ("ref" frames) that
 * refer to their interactions, each named as the diagram it refers to.
 */
public class CreateInteractionUseCommand extends CreateModelPresentationCommand {

    /**
     * @return true on a sequence diagram, unless the diagram itself is dropped on it, which is
     *     refused with the program's message
     */
    @Override
    public boolean canCreate() {
        // Any other diagram is refused without a message.
        if (!(diagram instanceof USequenceDiagram)) {
            return false;
        }
        // One drop of the diagram on itself refuses the whole drop, even when other diagrams come
        // with it.
        for (UModelElement item : (Collection<UModelElement>) this.targets) {
            if (item == this.diagram) {
                ErrorHandler.showMessage("uml", "interaction_use_forbid_to_self.message");
                return false;
            }
        }
        return true;
    }

    /**
     * Makes the interaction use of a dropped sequence diagram in the collaboration of the
     * diagram dropped on.
     *
     * @param dropped the element dropped
     * @return the new interaction use, or null for anything but a sequence diagram
     */
    @Override
    public UModelElement getTargetElement(UModelElement dropped) {
        if (!(dropped instanceof USequenceDiagram)) {
            return null;
        }
        USequenceDiagram referred = (USequenceDiagram) dropped;
        SimpleInteractionUse uml =
            new SimpleInteractionUse(AppContext.projectManager.getProject().doc);
        // Refers to the first interaction of the dropped diagram's collaboration, so that
        // collaboration must hold at least one.
        UInteractionUse use = uml.createInteractionUse((USequenceDiagram) diagram,
            (UInteraction) referred.getCollaboration().getInteractions().get(0));
        // Takes the referred diagram's name as it is at the drop.
        uml.setName(referred.getNameString());
        return use;
    }

    /**
     * @return the frame of an interaction use, at its default size, one depth above what the
     *     diagram shows
     */
    @Override
    public IJomtPresentation createPresentation(UDiagram dgm, UModelElement elem) {
        if (!(elem instanceof UInteractionUse)) {
            return null;
        }
        InteractionUsePresentation frame = new InteractionUsePresentation();
        // One less than the diagram's smallest depth: a smallest depth of 5 gives 4.
        frame.setDepth(DepthCalculator.minDepth(dgm) - 1);
        return frame;
    }

    /**
     * Puts the frame at the drop point, sized for its label, covering the lifelines it spans, and
     * the next one below it.
     */
    @Override
    public void advanceLocation(IJomtPresentation presentation) {
        // The parent command places the frame at location first; its size and lifeline cover
        // depend on that place.
        super.advanceLocation(presentation);
        InteractionUsePresentation frame = (InteractionUsePresentation) presentation;
        frame.setSize(frame.getDefaultWidth(), frame.getDefaultHeight());
        ResizeCommand.coverLifelines(frame);
        // The next frame starts where this one ends: a frame at y 100 of height 40 leaves the next
        // at 140.
        location.y += frame.getHeight();
    }
}
