package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays out the messages of a sequence diagram.
 */
public class SequenceDiagramLayout {

    private SequenceDiagramLayout() {
    }

    /**
     * Numbers the messages of the diagram again, from the top down ("1", "2", ...), as after its
     * numbering setting changed. Return messages take no number of their own.
     *
     * @param diagram the sequence diagram
     */
    public static void arrangeMessages(USequenceDiagram diagram) {
        List messages = new ArrayList();
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object presentation = presentations.get(i);
            if (presentation instanceof IMessagePresentation
                    && !((IMessagePresentation) presentation).isReturnMsgPresentation()) {
                messages.add(presentation);
            }
        }
        Collections.sort(messages, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(topOf((IMessagePresentation) a),
                    topOf((IMessagePresentation) b));
            }
        });
        for (int i = 0; i < messages.size(); i++) {
            IMessagePresentation message = (IMessagePresentation) messages.get(i);
            ModelDocument.prepareForChange(message);
            message.setIndex(String.valueOf(i + 1));
        }
    }

    /**
     * Lays the diagram out again after a message was added: every lifeline is fitted to what
     * lies on it, and the messages are numbered from the top down.
     *
     * @param diagram the sequence diagram
     */
    public static void layout(USequenceDiagram diagram) {
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation lifeline =
                    (IClassifierRolePresentation) presentations.get(i);
                ModelDocument.prepareForChange(lifeline);
                lifeline.updateLifeline();
            }
        }
        arrangeMessages(diagram);
    }

    /**
     * Returns the height at which a message's line starts.
     */
    private static double topOf(IMessagePresentation message) {
        Pnt2d[] points = message.getPointsForJudge();
        return points == null || points.length == 0 ? 0 : points[0].y;
    }
}
