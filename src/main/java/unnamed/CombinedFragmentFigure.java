/*
 * Draws a UML combined fragment as a group of child figures kept in step with its presentation: a
 * resizable box, a five-point header frame around the operator label, a dashed separator between
 * each pair of adjacent operands and one guard label per operand. buildFigures creates the box,
 * frame and name label once, and adds or removes separators and guard labels to match the model's
 * operand count. updateAll calls buildFigures and then recomputes depths, texts, geometry, colors
 * and line styles from the presentation. The constructor and update both run updateAll, and update
 * skips it while the presentation is not valid.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class CombinedFragmentFigure extends ThemeManager {
    private DrawableShape boxFigure;
    private SeparatorLine labelFrame; // 左上の小さい枠
    /**
     * Separators in operand order, where separator i lies between operand i and operand i + 1, so
     * the list holds one fewer entry than there are operands and none when there are zero or one.
     */
    private List operandFigures = new ArrayList(0);
    /**
     * Guard labels, one per operand at the same index; updateGuardTexts indexes this list by
     * operand position, so it has to be synced before that runs.
     */
    private List guardFigures = new ArrayList(0);

    /**
     * コンストラクタ
     */
    public CombinedFragmentFigure(ICombinedFragmentPresentation presentation) {
        // 初期化
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        // Makes the parts; the buildFigures of updateAll then finds them made and only syncs.
        buildFigures();

        // プレゼンテーションを更新して描画
        updateAll();
    }

    /**
     * @return the box, selected with the figure, which shows the handles the resize takes
     */
    protected ActionNode getSelectionPart() {
        return boxFigure;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // 図の構築
    //
    ////////////////////////////////////////////////////////////////////////////

    public void buildFigures() {
        // Order matters: the box comes first because createFrame registers it as the frame's
        // listener, and applyAppearance and applyZOrder come last because they use the box, frame
        // and name label without null checks.
        createBox();
        syncOperands();
        syncGuards();
        createFrame();
        createNameLabel();
        applyAppearance();
        applyZOrder();
    }

    private void createBox() {
        // Created only on the first call; later calls leave the box alone, and updateBounds keeps
        // its location and size in step with the presentation.
        if (boxFigure == null) {
            // プレゼンテーションオブジェクトを取得
            ILabelPresentation presentation = getDefaultStyle();

            // オブジェクトを生成
            boxFigure = new DrawableShape();

            // プレゼンテーションを設定
            boxFigure.setLocation(presentation.getLocation());
            boxFigure.setWidth(presentation.getWidth());
            boxFigure.setHeight(presentation.getHeight());
            boxFigure.setLineStyle(2);
            boxFigure.setFlags(0 | 1 | 4);
            // Starts one level behind this figure, the same offset that updateDepths applies again
            // on every update.
            boxFigure.setDepth(presentation.getDepth() - 1);
            boxFigure.setUserData(getUserData());

            // 初期化
            boxFigure.setResizable(true);
            // Fill mode 0 holds only until updateColors sets the mode from the presentation's fill
            // style.
            boxFigure.setFillMode(0);

            // ボックス自身をリスナーとして登録
            boxFigure.addListener((PresentationListener) boxFigure);

            // この図をリスナーとして登録
            boxFigure.addListener((PresentationListener) this);

            // 図を追加
            addChild(boxFigure, true);
        }
    }

    private void createFrame() {
        if (labelFrame == null) {
            labelFrame = new SeparatorLine();
            labelFrame.setFlags(0 | 1);
            // Five placeholder points; updateLabelShape overwrites each slot with the real
            // outline, so the array must keep exactly five entries.
            Pnt2d[] points = {
                new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d()
            };
            labelFrame.setPoints(points);
            labelFrame.setUserData(getUserData());
            // The frame sends its events to the box rather than to this figure, so the box must
            // already exist here.
            labelFrame.addListener((PresentationListener)boxFigure);
            addChild(labelFrame);
        }
    }

    private void syncOperands() {
        ICombinedFragmentPresentation presentation
            = (ICombinedFragmentPresentation)getDefaultStyle();
        UCombinedFragment model = (UCombinedFragment)presentation.getModel();
        int operandCount = model.getOperands().size();

        // 古い分離線を削除
        for (int i = operandFigures.size() - 1; i >= 0 && i >= operandCount - 1; i--) {
            SeparatorLine operand = (SeparatorLine)operandFigures.get(i);
            removeChild(operand);
            operandFigures.remove(operand);
            operand = null;
        }

        // 分離線を作成
        for (int i = operandFigures.size(); i < operandCount - 1; i++) {
            SeparatorLine operand = new SeparatorLine();
            operand.setFlags(0 | 0x100);
            operand.setSelectable(true);
            NodeUserData user = (NodeUserData)getUserData();
            NodeUserData opUser = new NodeUserData(user);
            opUser.setRole(new Integer(i + 1));
            opUser.setElement((UInteractionOperand)model.getOperands().get(i));
            operand.setUserData(opUser);
            operand.setFillMode(1);
            operand.setFillIndex(5);
            // Operands are parted by dashed lines.
            operand.setLineStyle(3);

            // 初期座標
            Pnt2d[] points = new Pnt2d[] { new Pnt2d(), new Pnt2d() };
            // Both endpoints are placeholders until updateOperandBounds places the line.
            operand.setPoints(points);
            addChild(operand);
            operandFigures.add(operand);
        }
    }

    /**
     * ガード条件ラベルを作成・削除して、プレゼンテーション・モデルと同期さ
     * せます。
     *
     */
    private void syncGuards() {
        ICombinedFragmentPresentation presentation
            = (ICombinedFragmentPresentation)getDefaultStyle();
        UCombinedFragment model
            = (UCombinedFragment)presentation.getModel();
        int operandCount = model.getOperands().size();

        // 古いラベルを削除
        for (int i = guardFigures.size() - 1; i >= operandCount; i--) {
            ActionLabel label = (ActionLabel)guardFigures.get(i);
            removeChild(label);
            guardFigures.remove(label);
            label = null;
        }

        // 必要分のラベルを作成
        for (int i = guardFigures.size(); i < operandCount; i++) {
            ActionLabel label = AppContext.figureFactory.createLabel();
            label.setFillMode(1);
            label.setPadding(0.0f);
            styleGuardLabel(label);
            label.setFont(getDefaultStyle().getFont());
            addChild(label);
            guardFigures.add(label);
        }
        // Runs on every sync, so labels that were kept also get fresh user data that matches the
        // current operands.
        updateGuards();
    }

    private void styleGuardLabel(ActionLabel label) {
        // Shared by label creation and updateGuardTexts, which calls it to restore these flags
        // after an empty guard had cleared them to 0.
        label.setFlags(0 | 0x40 | 4 | 0x80);
    }

    /**
     * 各ガード条件ラベルのオブジェクト情報を更新します。
     *
     */
    public void updateGuards() {
        if (null == guardFigures) {
            return;
        }

        // プレゼンテーション・モデルを取得
        NodeUserData user = (NodeUserData)getUserData();
        ICombinedFragmentPresentation presentation = (ICombinedFragmentPresentation)user.getPresentation();
        UCombinedFragment combinedFragment
            = (UCombinedFragment)presentation.getModel();

        // オブジェクト情報を設定
        for (int i = 0; i < guardFigures.size(); i++) {
            ActionLabel label = (ActionLabel)guardFigures.get(i);
            UInteractionConstraint guard
                = ((UInteractionOperand)combinedFragment.getOperands().get(i)).getGuard();
            ILabelPresentation guardPresentation = presentation.getGuardPresentation(i);
            Integer i2 = new Integer(i + 1);

            // ユーザ・オブジェクトを設定
            NodeUserData userData = new NodeUserData(guard, guardPresentation, i2);
            label.setUserData(userData);
        }
    }

    /**
     * ラベルを作成します。
     *
     */
    private void createNameLabel() {
        // Made once; updateNameLabel refreshes its text and bounds on each updateAll.
        if (nameLabel == null) {
            nameLabel = AppContext.figureFactory.createLabel();
            nameLabel.setFillMode(1);
            nameLabel.setUserData(getUserData());
            nameLabel.setPadding(0.0f);
            nameLabel.setFlags(0 | 0x40 | 0x80);
            addChild(nameLabel);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // 外観の更新
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * 外観を設定します。
     *
     */
    public void applyAppearance() {
        boxFigure.setStrokeStyle(2);
        boxFigure.setFillColor(StyleUtil.getFillColor(getDefaultStyle()));
        boxFigure.setLineColor(StyleUtil.getLineColor(getDefaultStyle()));
        boxFigure.setHandleSize(7);
        labelFrame.setLineColor(StyleUtil.getLineColor(getDefaultStyle()));
        // Runs after every sync, so newly created separators and guard labels also take the
        // current line color and label style.
        for (int i = 0; i < operandFigures.size(); i++) {
            ((SeparatorLine)operandFigures.get(i)).setLineColor(StyleUtil.getLineColor(getDefaultStyle()));
        }
        for (int i = 0; i < guardFigures.size(); i++) {
            ActionLabel label = (ActionLabel)guardFigures.get(i);
            label.setAlignment(2);
            label.setStrokeStyle(2);
        }
    }

    /**
     * Z-Orderを設定します。
     *
     */
    public void applyZOrder() {
        // The box gets the highest layer value, the frame and separators the middle one, and the
        // guard and name labels the lowest.
        boxFigure.setLayer(3);
        labelFrame.setLayer(2);
        for (int i = 0; i < operandFigures.size(); i++) {
            ((SeparatorLine)operandFigures.get(i)).setLayer(2);
        }
        for (int i = 0; i < guardFigures.size(); i++) {
            ((ActionLabel)guardFigures.get(i)).setLayer(1);
        }
        nameLabel.setLayer(1);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // モデルとプレゼンテーションの同期
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * プレゼンテーション・オブジェクトから変更通知が来ましたので、
     * 属性値を更新して図の外観を作り変えます。
     *
     */
    public void update(Observable observable, Object arg) {
        // When the presentation is not valid the update is skipped entirely, and the children stay
        // as they were.
        if (!getDefaultStyle().isValid()) {
            return;
        }

        updateAll();
    }

    /**
     * 属性値を更新して図の外観を作り変えます。
     *
     */
    public void updateAll() {
        // Depth is set first because updateDepths reads it; updateDepths follows buildFigures so
        // that the separators and guards it has just made for new operands take their depths.
        setDepth(getDefaultStyle().getDepth());
        buildFigures();
        updateDepths();
        updateNameLabel();
        updateLabelShape();
        updateOperandBounds();
        updateGuardTexts();
        updateColors();
        updateLineStyles();
        updateBounds();
    }

    /**
     * ガードのテキスト、矩形、表示状態及び選択可能性を更新します。
     * ガードが空の場合とループの場合は表示しません。
     */
    private void updateGuardTexts() {
        ICombinedFragmentPresentation presentation
            = (ICombinedFragmentPresentation)getDefaultStyle();
        UCombinedFragment model = (UCombinedFragment)presentation.getModel();
        List list = model.getOperands();
        // Indexes guardFigures by operand position, which holds because buildFigures, run just
        // before in updateAll, synced one label per operand.
        for (int i = 0; i < list.size(); i++) {
            ActionLabel label = (ActionLabel)guardFigures.get(i);
            UInteractionOperand operand = (UInteractionOperand)list.get(i);
            String text = "";
            if (operand.getGuard() != null) {
                text = operand.getGuard().getNameString();
            }

            // A label is visible only when its guard text is non-empty and the operator is not
            // LOOP; with no guard the text stays empty, and the label also has its flags cleared
            // to 0 and is deselected.
            label.setVisible(!text.equals("") &&
                        model.getOperator() != UInteractionOperator.LOOP);
            if (text.equals("")) {
                label.setFlags(0);
                label.setSelected(false);
            } else {
                styleGuardLabel(label);
            }
            // The shown text is bracketed while the name keeps the raw guard, so a guard of x > 0
            // shows as [x > 0]; an empty guard still gets [] even though its label is hidden.
            label.setText(bracketGuard(text));
            label.setName(text);
            label.setBounds(presentation.getGuardRect(i, text));
        }
    }

    private String bracketGuard(String guard) {
        StringBuffer buf = new StringBuffer();
        buf.append("[").append(guard).append("]");
        return buf.toString();
    }

    /**
     * ヘッダ部分の下端Y座標を取得します。
     *
     * @return ヘッダ部分の下端Y座標
     */
    private double getHeaderBottom() {
        // The header band is a fixed 25 units tall, and both the lower edge of the frame and the
        // end of its diagonal sit on this line.
        return getDefaultStyle().getLocation().y + 25;
    }

    private void updateOperandBounds() {
        Pnt2d p = getDefaultStyle().getLocation();
        double w = getDefaultStyle().getWidth(), y;
        ICombinedFragmentPresentation presentation
            = (ICombinedFragmentPresentation)getDefaultStyle();
        for (int i = 0; i < operandFigures.size(); i++) {
            SeparatorLine separator = (SeparatorLine)operandFigures.get(i);
            // Separator i marks where operand i + 1 begins and spans the full width; with a top of
            // 50 and an offset of 80 for operand 1, separator 0 is drawn at y 130.
            y = p.y + presentation.getOperandOffset(i + 1);
            Pnt2d[] points = new Pnt2d[] {
                new Pnt2d(p.x, y), new Pnt2d(p.x + w, y)
            };
            separator.setPoints(points);
        }
    }

    private void updateBounds() {
        // Runs last in updateAll, so the box takes the presentation's current location and size.
        boxFigure.setLocation(getDefaultStyle().getLocation());
        boxFigure.setHeight(getDefaultStyle().getHeight());
        boxFigure.setWidth(getDefaultStyle().getWidth());
    }

    private void updateLabelShape() {
        // ノードの座標を取得
        Pnt2d location = getDefaultStyle().getLocation();

        // ラベル枠の座標配列を構築
        Pnt2d[] points = labelFrame.getPoints();
        // The frame's points array is reused and its five slots overwritten; with location (100,
        // 50) and label width 40, right is 60 and the outline runs (160, 50), (160, 65), (150,
        // 75), (100, 75), (100, 50), which cuts the lower right corner with a 10 by 10 diagonal.
        double right = ((CombinedFragmentPresentation) getDefaultStyle()).getLabelWidth() + 20;
        points[0] = new Pnt2d(location.x + right, location.y); // 右上
        points[1] = new Pnt2d(location.x + right, location.y + 5 + 10); // 右辺の下端
        points[2] = new Pnt2d(location.x + right - 10, getHeaderBottom()); // 斜めの角
        points[3] = new Pnt2d(location.x, getHeaderBottom()); // ヘッダ部分左下
        points[4] = new Pnt2d(location); // 始点

        // ラベル枠に座標配列を設定
        labelFrame.setPoints(points);
    }

    /**
     * ラベルを更新します。
     */
    private void updateNameLabel() {
        nameLabel.setVisible(true);
        nameLabel.setText(getDefaultStyle().getLabel());
        nameLabel.setName(getDefaultStyle().getName());

        // ラベル矩形を構成
        Pnt2d location = getDefaultStyle().getLocation();
        double left = location.x + 10;
        double top = location.y + 4;
        double width = ((CombinedFragmentPresentation)getDefaultStyle()).getLabelWidth();
        // With location (100, 50) and label width 40, the label starts at (110, 54) and is 40 by
        // 15, so it fits inside the header frame, whose right edge is at 160 and whose bottom is
        // at 75.
        nameLabel.setBounds(left, top, width, 15);
    }

    /**
     * 色を更新します。
     *
     */
    public void updateColors() {
        // Box and frame both use fill index 5 and the fill mode taken from the presentation, so
        // the header frame fills like the box.
        boxFigure.setFillIndex(5);
        boxFigure.setFillMode(StyleUtil.getFillStyle((PresentationBase)getDefaultStyle()));
        labelFrame.setFillIndex(5);
        labelFrame.setFillMode(StyleUtil.getFillStyle((PresentationBase)getDefaultStyle()));
    }

    /**
     * 線種を更新します。
     *
     */
    public void updateLineStyles() {
        boxFigure.setLineStyle(StyleUtil.getLineStyle(getDefaultStyle()));
        labelFrame.setLineStyle(StyleUtil.getLineStyle(getDefaultStyle()));
    }

    /**
     * 各サブ・フィギュアの奥行きを更新します。
     *
     */
    public void updateDepths() {
        // Box, frame, guards and the name label sit one level behind this figure, and separators
        // two levels behind.
        int depth = getDepth();

        // ボックスは1つ奥とする
        boxFigure.setDepth(depth - 1);

        // 左上の矩形もボックス同様1つ奥とする
        this.labelFrame.setDepth(depth - 1);

        // オペランドは更に１つ奥とする
        for (int i = 0; i < operandFigures.size(); i++) {
            ((SeparatorLine)operandFigures.get(i)).setDepth(depth - 2);
        }

        // ガードはボックスと同じ深さとする
        for (int i = 0; i < guardFigures.size(); i++) {
            ((ActionLabel)guardFigures.get(i)).setDepth(depth - 1);
        }

        // The operator label sits with the guards, in front of the box by its layer.
        nameLabel.setDepth(depth - 1);
    }

    /**
     * 引数の矩形が、CombinedFragment のボックスと重なるかどうかを
     * 判断します。
     *
     * @param rect 引数
     * @return true：重なっている
     */
    public boolean overlaps(Rectangle2d rect) {
        // 空の場合は true を返す
        if (rect.isEmpty()) {
            return true;
        }

        // Boxすら作成されていない場合は false を返す
        if (boxFigure == null) {
            return false;
        }

        // ボックスと重なるかどうかをチェックする
        if (boxFigure.intersects(rect)) {
            // The box's own intersection decides alone; the frame, separators and labels are not
            // tested.
            return true;
        }
        else {
            return false;
        }
    }
}
