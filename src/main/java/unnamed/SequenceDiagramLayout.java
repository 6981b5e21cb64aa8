package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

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
            // Return messages are left out, so they keep their index and take no number from the
            // others.
            if (presentation instanceof IMessagePresentation
                    && !((IMessagePresentation) presentation).isReturnMsgPresentation()) {
                messages.add(presentation);
            }
        }
        // Sorted by the height where each line starts; Collections.sort is stable, so messages at
        // one height keep their diagram order.
        Collections.sort(messages, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(topOf((IMessagePresentation) a),
                    topOf((IMessagePresentation) b));
            }
        });
        for (int i = 0; i < messages.size(); i++) {
            IMessagePresentation message = (IMessagePresentation) messages.get(i);
            ModelDocument.prepareForChange(message);
            // Messages starting at heights 40, 10 and 25 get "3", "1" and "2".
            message.setIndex(String.valueOf(i + 1));
        }
    }

    /**
     * Lays the diagram out again after a message was added: every lifeline is fitted to what
     * lies on it, each message is put in the operand it lies in, and the messages are numbered
     * from the top down.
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
        arrangeOperands(diagram);
        arrangeMessages(diagram);
    }

    /**
     * Puts each message in the operand, of the innermost combined fragment whose box holds both
     * ends of its line, that lies at the height of the line; a message in no fragment is in no
     * operand.
     *
     * @param diagram the sequence diagram
     */
    private static void arrangeOperands(USequenceDiagram diagram) {
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (!(presentations.get(i) instanceof IMessagePresentation)) {
                continue;
            }
            IMessagePresentation message = (IMessagePresentation) presentations.get(i);
            Pnt2d[] points = message.getPointsForJudge();
            // A message with no model or fewer than two points keeps the operand it has.
            if (message.getModel() == null || points == null || points.length < 2) {
                continue;
            }
            ICombinedFragmentPresentation inner = null;
            for (int j = 0; j < presentations.size(); j++) {
                if (!(presentations.get(j) instanceof ICombinedFragmentPresentation)) {
                    continue;
                }
                ICombinedFragmentPresentation fragment =
                    (ICombinedFragmentPresentation) presentations.get(j);
                Rectangle2d box = fragment.getRect();
                // A fragment whose box lies inside the one chosen so far replaces it; a box not
                // inside it, such as one beside it, does not.
                if (box.contains(points[0]) && box.contains(points[points.length - 1])
                        && (inner == null || inner.getRect().contains(box))) {
                    inner = fragment;
                }
            }
            UInteractionOperand operand = null;
            if (inner != null) {
                List operands = ((UCombinedFragment) inner.getModel()).getOperands();
                int n = 0;
                // Steps down while the line starts at or below the next operand's offset. With
                // getMinY 100 and offsets 40 and 90 for operands 1 and 2, a line starting at 150
                // goes in operand 1.
                while (n + 1 < operands.size() && points[0].y
                        >= inner.getMinY() + inner.getOperandOffset(n + 1)) {
                    n++;
                }
                // A fragment with no operands gives no operand.
                operand = operands.isEmpty() ? null : (UInteractionOperand) operands.get(n);
            }
            // Set every time, null included, so a message moved out of every fragment leaves its
            // operand.
            new SimpleMessage(AppContext.projectManager.getProject().doc,
                (UMessage) message.getModel()).setOperand(operand);
        }
    }

    /**
     * Returns the height at which a message's line starts.
     */
    private static double topOf(IMessagePresentation message) {
        Pnt2d[] points = message.getPointsForJudge();
        // A message with no points sorts as if at height 0, before the others.
        return points == null || points.length == 0 ? 0 : points[0].y;
    }
}
