package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The figure of a composite state: a box with rounded corners, the name on the first row over a
 * line, and under the line the rows of its actions (entry, do, exit, internal transitions) while
 * they are shown, over the substates.
 */
public class CompositeStateElement extends RectElementBase {

    /** Height of the name's row. */
    protected static final double NAME_ROW = 20.0;

    /** Height of an action row. */
    private static final double ACTION_ROW = 15.0;

    /** The inset of the action rows from the sides. */
    private static final double ACTION_INSET = 10.0;

    private SeparatorLine separator;

    /** The labels of the action rows, one for each row shown. */
    private List actionLabels;

    public CompositeStateElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        // The name row is capped at the box's height; a box 12 high gets a row 12 high, not 20.
        return new Rectangle2d(r.x, r.y, r.width, Math.min(NAME_ROW, r.height));
    }

    protected void layoutParts(Rectangle2d r) {
        body.setCornerRadius(7.0);
        // The line and the label list are made on the first layout only; later layouts reuse them.
        if (separator == null) {
            separator = addLinePart();
            actionLabels = new ArrayList();
        }
        // The line lies at the foot of the name row and runs the full width of the box.
        placeLine(separator, new double[] {r.x, r.y + NAME_ROW, r.x + r.width, r.y + NAME_ROW});
        // A presentation that is not a composite state's has no action rows, so all the labels go.
        List infos = presentation instanceof ICompositeStatePresentation
            ? ((ICompositeStatePresentation) presentation).getAllActionInfos() : new ArrayList();
        // Extra labels come off the end, so label i always shows row i.
        while (actionLabels.size() > infos.size()) {
            removeChild((ActionLabel) actionLabels.remove(actionLabels.size() - 1));
        }
        while (actionLabels.size() < infos.size()) {
            ActionLabel label = AppContext.figureFactory.createLabel((NodeUserData) getUserData());
            label.setFlags(64 | 128);
            addChild(label);
            actionLabels.add(label);
        }
        // each row is edited in place as on a simple state (SimpleStateFigure): the entry, do or
        // exit action from its text, an internal transition from its row
        UState state = (UState) presentation.getModel();
        // The order is entry, do, exit, then the internal transitions, with absent actions
        // dropped. Row i is paired with element i of this list, so the infos must come in the same
        // order and number.
        List actions = new ArrayList(Arrays.asList(new Object[] {state.getEntry(),
            state.getDoActivity(), state.getExit()}));
        actions.removeAll(Collections.singleton(null));
        actions.addAll(state.getInternalTransition());
        double y = r.y + NAME_ROW;
        for (int i = 0; i < infos.size(); i++) {
            String[] info = (String[]) infos.get(i);
            String text = SimpleStatePresentation.getDummyDrawingActionStr(info);
            ActionLabel label = (ActionLabel) actionLabels.get(i);
            // A row without text shows as empty.
            label.setText(text == null ? "" : text);
            label.setUserData(new NodeUserData((UModelElement) actions.get(i), presentation));
            // An entry, do or exit row is named from info[2]; any other row is named from its own
            // text.
            label.setName(info[0].equals("entry") || info[0].equals("do") || info[0].equals("exit")
                ? info[2] : label.getText());
            // Rows stack 15 apart from the foot of the name row, inset 10 on each side. In a box
            // at x 0 with width 200, a label sits at x 10 with width 180, row 0 at y + 20 and row
            // 1 at y + 35.
            label.setBounds(new Rectangle2d(r.x + ACTION_INSET, y, r.width - 2 * ACTION_INSET,
                    ACTION_ROW));
            label.setFont(((ILabelPresentation) presentation).getFont());
            // Two less than the box's depth, so the rows are drawn over the box.
            label.setDepth(getDepth() - 2);
            y += ACTION_ROW;
        }
    }
}
