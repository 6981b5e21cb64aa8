package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * The popups' "Adjust Size Automatically": lets the selected boxes (classes, packages, notes...)
 * size themselves to their contents, or keep the size the user gives them. A box switched to the
 * automatic size takes it at once.
 */
public class ChangeAutoResizeModeCommand extends SetPresentationFlagCommand {

    /**
     * Only label and note boxes carry the flag.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ILabelPresentation
            || presentation instanceof INotePresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // Notes are tested first, so a box that is both a note and a label uses the note's flag.
        if (presentation instanceof INotePresentation) {
            return ((INotePresentation) presentation).getAutoResize();
        }
        return ((ILabelPresentation) presentation).getAutoResize();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        if (presentation instanceof INotePresentation) {
            ((INotePresentation) presentation).setAutoResize(value);
        } else {
            ((ILabelPresentation) presentation).setAutoResize(value);
        }
        // A topic taking its automatic size is laid out again with the topics on its side, as
        // after a change of its font, so that its edge still meets it.
        if (value && presentation instanceof IMMTopicPresentation
                && presentation.getDiagram() instanceof UMindMapDiagram) {
            IMMTopicPresentation topic = (IMMTopicPresentation) presentation;
            // The topic is sized first, so the layout works from its new size. Turning the flag
            // off keeps the current size and does no layout.
            topic.resize();
            ((UMindMapDiagram) topic.getDiagram()).startLayout(topic.getPosition());
        }
    }
}
