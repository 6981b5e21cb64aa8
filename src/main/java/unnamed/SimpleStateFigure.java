/*
 * Diagram figure for a simple state: a frame, a name label, one separator line and one action
 * label per action entry of the state's presentation. The constructor and refresh first sync these
 * children, creating the frame, label and separator once and growing or shrinking the action
 * labels to the entry count, then place them from the presentation's location and size. update
 * skips invalid presentations and, while the static updating flag is set, only recomputes depths.
 * The flag is shared by all instances.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class SimpleStateFigure extends ThemeManager {
    public Frame2 frame;
    public List actionNodes = new ArrayList(1);
    public SeparatorLine[] separatorLines;
    private static boolean updating = false;

    public SimpleStateFigure(IUPresentation presentation) {
        // User data must be set first, since every later step reads the presentation and model
        // element from it.
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        setDepth(((IJomtPresentation) presentation).getDepth());
        setModified(false);
        syncChildren();
        refresh();
    }

    /**
     * @return the frame, selected with the figure, which shows the handles
     */
    protected ActionNode getSelectionPart() {
        return frame;
    }

    public void setFrameVisible(boolean z) {
        // The refresh that follows lays the children out again.
        frame.setFrameVisible(z);
        refresh();
    }

    public void refresh() {
        setDepth(((ISimpleStatePresentation) ((NodeUserData) getUserData()).getPresentation()).getDepth());
        syncChildren();
        layoutNodes();
    }

    public void update(Observable observable, Object obj) {
        if (!((ISimpleStatePresentation) ((NodeUserData) getUserData()).getPresentation()).isValid()) {
            return;
        }
        // With the flag set, only child depths follow the figure's depth; children are neither
        // synced nor laid out.
        if (updating) {
            updateDepths();
        } else {
            refresh();
        }
    }

    private void syncChildren() {
        // Order matters: createLabel registers the label on the frame, so the frame comes first,
        // and the appearance, layer and depth steps walk the separators and action labels, so
        // those must exist first.
        createFrame();
        createLabel();
        createSeparator();
        syncActionNodes();
        updateActionTargets();
        updateAppearance();
        updateLayers();
        updateDepths();
    }

    private void syncActionNodes() {
        int targetCount = ((ISimpleStatePresentation) ((NodeUserData) getUserData()).getPresentation()).getAllActionInfos().size();
        int currentCount = this.actionNodes.size();
        // Surplus labels go from the end, both as child and as list entry; with 4 labels and 2
        // entries, indexes 3 and then 2 are removed, so indexes still to be used stay valid.
        if (targetCount < currentCount) {
            for (int i = 0; i < currentCount - targetCount; i++) {
                removeChild((ActionNode) this.actionNodes.get(currentCount - 1 - i));
                this.actionNodes.remove(currentCount - 1 - i);
            }
        } else if (targetCount > currentCount) {
            int flags = 0 | 64 | 1073741824;
            for (int i = 0; i < targetCount - currentCount; i++) {
                ActionLabel actionLabel = AppContext.figureFactory.createLabel();
                this.actionNodes.add(actionLabel);
                addChild(actionLabel);
                actionLabel.setDepth(-2);
                actionLabel.setPadding(0.0F);
                actionLabel.setLayer(1);
                actionLabel.setStrokeStyle(2);
                actionLabel.setFillMode(2);
                actionLabel.setFlags(flags);
                // A label added while the figure is selected with its frame shown starts visible
                // and selected, like the labels already there.
                if (isSelected() && this.frame.isFrameVisible()) {
                    actionLabel.setVisible(true);
                    actionLabel.setSelected(true);
                }
            }
        }
    }

    private void updateActionTargets() {
        ISimpleStatePresentation presentation = (ISimpleStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        USimpleState state = (USimpleState) ((NodeUserData) getUserData()).getElement();
        // Order is entry, do activity, exit, then internal transitions.
        List list = new ArrayList(1);
        if (state.getEntry() != null) {
            list.add(state.getEntry());
        }
        if (state.getDoActivity() != null) {
            list.add(state.getDoActivity());
        }
        if (state.getExit() != null) {
            list.add(state.getExit());
        }
        list.addAll(state.getInternalTransition());
        // The i-th element goes to the i-th action label, so this list must hold at least as many
        // elements as there are action labels, whose count came from the presentation's action
        // entries.
        for (int i = 0; i < this.actionNodes.size(); i++) {
            UModelElement element = (UModelElement) list.get(i);
            ((ActionLabel) this.actionNodes.get(i)).setUserData(new NodeUserData(element, presentation));
        }
    }

    private void createSeparator() {
        // Built once with a single line whose two placeholder points layoutNodes fills in.
        if (this.separatorLines == null) {
            this.separatorLines = new SeparatorLine[1];
            for (int i = 0; i < this.separatorLines.length; i++) {
                this.separatorLines[i] = new SeparatorLine();
                Pnt2d[] pnt2ds = new Pnt2d[2];
                pnt2ds[0] = new Pnt2d();
                pnt2ds[1] = new Pnt2d();
                this.separatorLines[i].setPoints(pnt2ds);
                this.separatorLines[i].setDepth(-2);
                addChild(this.separatorLines[i]);
            }
        }
    }

    private void createLabel() {
        if (this.nameLabel == null) {
            this.nameLabel = AppContext.figureFactory.createLabel();
            this.nameLabel.setAlignment(1);
            // The label shares the figure's user data and is registered as a listener on the
            // frame, which must already exist.
            this.nameLabel.setUserData(getUserData());
            this.nameLabel.setDepth(-2);
            this.nameLabel.setPadding(0.0F);
            this.nameLabel.setFlags(0 | 64 | 128);
            this.frame.addListener((PresentationListener) this.nameLabel);
            addChild(this.nameLabel);
        }
    }

    private void createFrame() {
        NodeUserData userData = (NodeUserData) getUserData();
        if (this.frame == null) {
            int flags = 0 | 4 | 1;
            this.frame = new Frame2();
            this.frame.setFlags(flags);
            this.frame.setFilled(true);
            this.frame.setUserData(userData);
            this.frame.setDepth(-1);
            this.frame.setLineWidth(2);
            // The frame listens to its own events and passes them to the figure as well.
            this.frame.addListener((PresentationListener) this.frame);
            this.frame.addListener((PresentationListener) this);
            addChild(this.frame);
        }
    }

    public void updateAppearance() {
        ISimpleStatePresentation presentation = (ISimpleStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        this.frame.setStrokeStyle(2);
        // The fill color comes from the presentation, and all of this is reapplied on each sync,
        // so style changes take effect on refresh.
        this.frame.setFillColor(StyleUtil.getFillColorValue(presentation));
        this.frame.setFillMode(2);
        this.frame.setCornerRadius(7);
        this.nameLabel.setStrokeStyle(2);
        this.nameLabel.setFillMode(2);
        for (int i = 0; i < this.actionNodes.size(); i++) {
            ActionLabel actionLabel = (ActionLabel) this.actionNodes.get(i);
            actionLabel.setStrokeStyle(2);
            actionLabel.setFillMode(2);
        }
        for (int i = 0; i < this.separatorLines.length; i++) {
            this.separatorLines[i].setStrokeStyle(2);
        }
    }

    public void updateLayers() {
        // The frame goes on layer 3 and the text labels on layer 1; separator lines get no layer
        // here.
        this.frame.setLayer(3);
        this.nameLabel.setLayer(1);
        for (int i = 0; i < this.actionNodes.size(); i++) {
            ((ActionLabel) this.actionNodes.get(i)).setLayer(1);
        }
    }

    public void updateDepths() {
        // Depths are relative to the figure's: base 0 puts the frame at -1 and labels and
        // separators at -2, replacing the fixed values set at creation.
        int baseDepth = getDepth();
        this.frame.setDepth(baseDepth - 1);
        this.nameLabel.setDepth(baseDepth - 2);
        for (int i = 0; i < this.separatorLines.length; i++) {
            this.separatorLines[i].setDepth(baseDepth - 2);
        }
        for (int i = 0; i < this.actionNodes.size(); i++) {
            ((ActionLabel) this.actionNodes.get(i)).setDepth(baseDepth - 2);
        }
    }

    /**
     * Places the name row at the top edge, indented 10 on each side and 15 high, a separator at
     * y+24, and action rows from y+26 downward at 15 apart.
     */
    public void layoutNodes() {
        ISimpleStatePresentation presentation = (ISimpleStatePresentation) ((NodeUserData) getUserData()).getPresentation();
        int i = 0;
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        this.frame.setVisible(true);
        this.frame.setEnabled(true);
        this.frame.setBounds(location.x, location.y, width, height);
        this.frame.setModified(true);
        this.nameLabel.setText(presentation.getLabel());
        this.nameLabel.setName(presentation.getLabel());
        this.nameLabel.setFont(presentation.getFont());
        double labelX = location.x + 10.0;
        // i is 0 here, so the name label sits on the frame's top edge.
        double labelY = location.y + 15.0 * i;
        double labelWidth = width - 20.0;
        double labelHeight = 15.0;
        this.nameLabel.setBounds(labelX, labelY, labelWidth, labelHeight);
        i++;
        // With i now 1 this is y + 5 + 15 + 4 = y + 24.
        double separatorY = location.y + 5.0 + 15.0 * i + 4.0;
        Pnt2d[] pnt2ds = this.separatorLines[0].getPoints();
        pnt2ds[0].set(location.x, separatorY);
        pnt2ds[1].set(location.x + width, separatorY);
        this.separatorLines[0].setPoints(pnt2ds);
        this.separatorLines[0].setVisible(true);
        double actionY = location.y + 5.0 + 15.0 * i + 3.0 + 3.0;
        double actionX = labelX;
        double actionWidth = labelWidth;
        double actionHeight = labelHeight;
        List allActionInfos = presentation.getAllActionInfos();
        for (int j = 0; j < allActionInfos.size(); j++) {
            String[] info = (String[]) allActionInfos.get(j);
            ActionLabel actionLabel = (ActionLabel) this.actionNodes.get(j);
            String dummyDrawingActionStr = SimpleStatePresentation.getDummyDrawingActionStr(info);
            // An entry with no drawing string gets no bounds and does not advance y, so the next
            // action closes the gap; its label keeps its earlier text and visibility.
            if (dummyDrawingActionStr != null) {
                actionLabel.setText(dummyDrawingActionStr);
                // Entry, exit and do labels take their name from the third field of the info;
                // others use the displayed string.
                if (info[0] != null && (info[0].equals("entry") || info[0].equals("exit") || info[0].equals("do"))) {
                    actionLabel.setName(info[2]);
                } else {
                    actionLabel.setName(dummyDrawingActionStr);
                }
                actionLabel.setFont(presentation.getFont());
                actionLabel.setVisible(true);
                actionLabel.setBounds(actionX, actionY, actionWidth, actionHeight);
                actionY += 15.0;
            }
        }
    }
}
