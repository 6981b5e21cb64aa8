/*
 * Draws a state invariant as a filled frame plus a name label, both children of this figure and
 * driven by an IStateInvariantPresentation. layout creates the label and frame once, then applies
 * layer, fill, line width and depth. refresh also reads the presentation's depth, position, size
 * and text again. update repeats refresh on each notification while the presentation is valid.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;

import java.util.Observable;

public class StateInvariantFigure extends EdgeFigureBase {

    /** 外枠の図形. */
    private Frame2 shape = null;
    private IStateInvariantPresentation presentation = null;

    /**
     * @param presentation 状態不変式の表示要素
     */
    public StateInvariantFigure(IStateInvariantPresentation presentation) {
        this.presentation = presentation;
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        // The figure itself is not selectable; getSelectionPart hands selection the frame, which
        // is selectable and resizable.
        setSelectable(false);
        layout();
        refresh();
    }

    /**
     * refresh.
     */
    public void refresh() {
        setDepth(presentation.getDepth());
        layout();
        layoutShape();
        layoutLabel();
        applyTextPosition();
        applyFill();
        applyBorder();
    }

    /**
     * @return the frame, selected with the figure, which shows the handles
     */
    protected ActionNode getSelectionPart() {
        return shape;
    }

    /**
     * @param arg0
     * @param arg1
     */
    public void update(Observable arg0, Object arg1) {
        if (!presentation.isValid()) {
            return;
        }
        refresh();
    }

    /** 
     * layout.
     */
    public void layout() {
        createLabel();
        createShape();
        applyFill();
        applyBorder();
        applyTextPosition();
    }

    /**
     * create label.
     */
    private void createLabel() {
        if (nameLabel == null) {
            nameLabel = AppContext.figureFactory.createText();
            nameLabel.setAlignment(1);
            nameLabel.setFont(presentation.getFont());
            nameLabel.setFontColor(getColor());
            nameLabel.setPadding(0.0F);
            nameLabel.setFilled(false);
            int flags = 0x40 | 0x80;
            nameLabel.setFlags(flags);
            nameLabel.setFlags(flags);
            this.addChild(nameLabel, true);
        }
    }

    /**
     * create shape.
     */
    private void createShape() {
        if (shape == null) {
            int flag = 4 | 1;
            shape = new Frame2();
            shape.setFlags(flag);
            shape.setFilled(true);
            shape.setFillColor(getColor());
            shape.setLineStyle(2);
            shape.setVisible(true);
            shape.setSelectable(true);
            shape.setResizable(true);
            shape.addListener(shape);
            this.addChild(shape, true);
        }
    }

    /**
     * レイヤと塗りつぶし色を設定.
     */
    public void applyFill() {
        if (shape != null) {
            shape.setLayer(2);
            shape.setPriority(2);
            shape.setFillColor(StyleUtil.getFillColorValue(presentation));
            shape.setShapeType(7);

        }
        // nameLabel is used here without a null check, as in applyBorder and applyTextPosition, so
        // createLabel must have run first, which layout ensures.
        nameLabel.setLayer(2);
        nameLabel.setPriority(2);
    }

    /**
     * 枠線幅を設定.
     * 
     */
    public void applyBorder() {
        if (shape != null) {
            shape.setLineWidth(3);
        }
        nameLabel.setLineWidth(1);
    }

    /**
     * 表示深度を設定.
     * 
     */
    public void applyTextPosition() {
        int lv = getDepth();
        if (shape != null) {
            // Children sit below the figure's own depth: with depth 10 the frame gets 9 and the
            // label gets 6.
            shape.setDepth(lv - 1);
        }
        nameLabel.setDepth(lv - 4);
    }

    /**
     * ラベルの配置.
     */
    private void layoutLabel() {
        Pnt2d p = presentation.getLocation();
        double cx = p.x + presentation.getWidth() / 2.0;
        double limitY = p.y - presentation.getHeight();
        // With a positive height, limitY lies above p.y, so the label starts 2.5 below the top
        // edge; only a zero or negative height uses limitY. For example, location (100, 50), width
        // 120 and height 60 give cx 160, y 52.5, w 100, x 110 and h 15.
        double y = (limitY < p.y
                ? p.y + 2.5 : limitY);
        double w = presentation.getWidth()
                - 20.0;
        double h = 15.0;
        double x = cx - w / 2.0;
        // Text with more than one line switches to alignment 0 and takes its height from
        // getNameHeight; a single line uses alignment 1 and the fixed height of 15.
        if (presentation.getLineCount(presentation.getLabel()) > 1) {
            nameLabel.setMultiLine(true);
            nameLabel.setAlignment(0);
            h = presentation.getNameHeight();
        } else {
            nameLabel.setMultiLine(false);
            nameLabel.setAlignment(1);
        }
        nameLabel.setText(presentation.getLabel());
        nameLabel.setName(presentation.getLabel());
        nameLabel.setBounds(x, y, w, h);
    }

    /**
     * レイアウト.
     */
    private void layoutShape() {
        // Once the frame exists createShape does nothing, so this call only covers layoutShape
        // running before layout.
        createShape();

        Pnt2d p = presentation.getLocation();
        final double x = p.x;
        final double y = p.y;
        final double w = presentation.getWidth();
        final double h = presentation.getHeight();
        final double edgeOffSet = 20.0;
        final double heightOffSet = 40.0;
        shape.setBounds(x, y, w, h, edgeOffSet, heightOffSet);
    }

}
