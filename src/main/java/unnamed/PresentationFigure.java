/*
 * Draws a frame presentation as a name box, a stereotype label, a name label and an outline path
 * sized from the presentation's name and type widths. The name box, outline and name label share
 * one NodeUserData that wraps the presentation. refresh creates any missing children on first use,
 * then re-reads location, size, texts, styles, depths and visibility from the presentation, and
 * update calls refresh on every valid change notice. Under the edition "J" refresh returns at
 * once, so no children exist; the public apply and visibility methods rely on refresh having
 * created them first.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

import java.awt.Font;
import java.util.Observable;

/**
 * プレゼンテーションの表示を担うクラスです。<br>
 * <br>
 *
 */
public class PresentationFigure extends ThemeManager {

    /**
     * アウトライン
     */
    private SeparatorLine outline;

    /**
     * 名前ボックス
     */
    private DrawableShape nameBox;

    /**
     * 構造名テキスト
     */
    private ActionLabel stereotypeText;

    /**
     * コンストラクタ
     *
     * @param arg プレゼンテーション
     */
    public PresentationFigure(IFramePresentation arg) {
        super();
        // The user data wraps the presentation with a null first argument; getPresentation reads
        // the presentation back from it.
        NodeUserData data = new NodeUserData(null, arg);
        setUserData(data);

        // プレゼンテーションのデプス設定
        setDepth(arg.getDepth());

        // Depth is set before refresh because applyDepths derives the children's depths from it.
        refresh();
    }

    /**
     * @return the box, selected with the frame, which shows the handles the resize takes; none
     *     under the edition "J", where the frame has no box
     */
    protected ActionNode getSelectionPart() {
        return nameBox;
    }

    /**
     * 各フィギュアコンポーネントを初期化します。
     */
    private void initFigures() {
        // The name box must be created first, since the name label and the outline register
        // themselves as listeners on it.
        initNameBox();
        initStereotypeText();
        initNameText();
        initOutline();
    }

    /**
     * 拡張リフレッシュ。<br>
     *
     */
    public void refresh() {
        // Returning before initFigures leaves every child field null in this edition.
        if (ResourceManager.getEdition().equals("J")) {
            return;
        }

        // Children are created only once; later refreshes reuse them and reapply geometry and
        // style in the order below.
        initFigures();

        // プレゼンテーションのロケーションとサイズ
        applyBounds();

        // 構造型名テキストフィギュア
        updateStereotypeText();

        // 名前テキストフィギュア
        updateNameText();

        // アウトライン
        updateOutline();

        // 表示文字・線プロパティ
        applyLineProperties();

        // プライオリティ
        applyPriority();

        // 表示スタイル
        applyStyle();

        // 線の太さ
        applyLineWidth();

        // 深さ
        applyDepths();

        // 可視属性
        updateVisibility();
    }

    /**
     * 名前ボックスを初期化します。
     */
    private void initNameBox() {
        // The null guard makes repeated refreshes reuse the box; both the box itself and this
        // figure listen to the box's events.
        if (nameBox == null) {
            nameBox = new DrawableShape();
            nameBox.setLineWidth(2);
            nameBox.setUserData(getUserData());
            nameBox.setFlags(0 | 4 | 1);
            nameBox.setFilled(true);
            nameBox.setFillMode(0);
            nameBox.addListener((PresentationListener) nameBox);
            nameBox.addListener((PresentationListener) this);
            nameBox.setEditable(false);
            // The frame is hit on its edge only, so presses inside it reach the canvas.
            nameBox.setHitMode(2);
            addChild(nameBox, true);
        }
    }

    /**
     * プレゼンテーションを取得します。
     *
     * @return プレゼンテーション
     */
    private IFramePresentation getPresentation() {
        // Assumes the user data set in the constructor is still a NodeUserData holding an
        // IFramePresentation.
        return (IFramePresentation) ((NodeUserData) getUserData()).getPresentation();
    }

    /**
     * アウトラインを初期化します。
     */
    private void initOutline() {
        if (outline == null) {
            outline = new SeparatorLine();
            outline.setUserData(getUserData());
            nameBox.setFilled(true);
            nameBox.setFillMode(0);
            // Like the name label, the outline listens to the name box's events.
            nameBox.addListener((PresentationListener) outline);
            addChild(outline, true);
        }
    }

    /**
     * プレゼンテーションのロケーションとサイズを設定します。
     */
    private void applyBounds() {
        IFramePresentation arg = getPresentation();
        nameBox.setLocation(arg.getLocation());
        nameBox.setWidth(arg.getWidth());
        nameBox.setHeight(arg.getHeight());
    }

    /**
     * 名前テキストを初期化します。
     */
    private void initNameText() {
        // The label takes the default style font only at creation; later refreshes change its
        // text, name, bounds and alignment, but not its font.
        if (nameLabel == null) {
            nameLabel = AppContext.figureFactory.createLabel();
            nameLabel.setLineStyle(1);
            nameLabel.setUserData(getUserData());
            nameLabel.setPadding(0.0f);
            nameLabel.setFlags(0 | 0x40 | 0x80);
            nameLabel.setFont(getDefaultStyle().getFont());
            nameLabel.setEditable(false);
            nameBox.addListener((PresentationListener) nameLabel);
            // 関連づくテキストフィギュア
            addChild(nameLabel);
        }
    }

    /**
     * 構造型名テキストフィギュアを初期化します。
     */
    private void initStereotypeText() {
        if (stereotypeText == null) {
            stereotypeText = AppContext.figureFactory.createLabel();
            stereotypeText.setLineStyle(1);
            stereotypeText.setPadding(0.0f);
            // Unlike the other children, it gets no user data, no listener registration, and
            // cannot be selected.
            stereotypeText.setSelectable(false);
            addChild(stereotypeText);
        }
    }

    /**
     * アウトラインを更新します。
     */
    private void updateOutline() {
        final int RIGHT_X = 20;
        final int TOP_HEIGHT = 5;
        final int BOTTOM_HEIGHT = 5;
        final int NAME_LEFT_X = 10;

        // アウトライン
        IFramePresentation arg = getPresentation();
        Pnt2d loc = arg.getLocation();
        // With the location at (100, 50), name width 60, abbreviated type width 30 and name height
        // 15, rightX is 20+60+30 = 110 and bottomY is 5+15+5 = 25. That gives points (210, 51),
        // (210, 65), (200, 75) and (100, 75): down the right edge, a 10-unit diagonal cut, then
        // along the bottom to the left edge.
        double rightX = RIGHT_X + arg.getNameWidth() +
            arg.getAbbreviateTypeWidth();
        double bottomY = TOP_HEIGHT + arg.getNameHeight() + BOTTOM_HEIGHT;
        Pnt2d[] outPoints = new Pnt2d[4];
        outPoints[0] = new Pnt2d(loc.x + rightX, loc.y + 1);
        outPoints[1] = new Pnt2d(loc.x + rightX,
                                 loc.y + bottomY - NAME_LEFT_X);
        outPoints[2] = new Pnt2d(loc.x + rightX - NAME_LEFT_X, loc.y + bottomY);
        outPoints[3] = new Pnt2d(loc.x, loc.y + bottomY);

        outline.setPoints(outPoints);
    }

    /**
     * 表示用の名前を作成します。
     *
     * @param arg フレームプレゼンテーション
     * @return 表示用の名前
     */
    private String buildDisplayName(IFramePresentation arg) {
        StringBuffer result = new StringBuffer();

        // An unset diagram or a null diagram name gives an empty string; otherwise the argument
        // follows the diagram name directly, e.g. "seq1" and "(a)" give "seq1(a)".
        if (arg.getDiagram() == null) {
            return "";
        }
        String name = arg.getDiagram().getNameString();
        if (name == null) {
            return "";
        }

        result.append(name);
        result.append(arg.getArgument());
        return result.toString();
    }

    /**
     * 名前テキストフィギュアを更新します。
     */
    private void updateNameText() {
        final int STEREOTYPE_LEFT_X = 10;
        final int TOP_HEIGHT = 5;

        IFramePresentation arg = getPresentation();
        nameLabel.setText(arg.getLabel());
        nameLabel.setName(buildDisplayName(arg));

        Pnt2d loc = arg.getLocation();
        // The name starts where the stereotype text ends. With location x 100 and abbreviated type
        // width 30, the stereotype spans 110 to 140 and the name begins at 140; both sit 5 below
        // the top and are 15 high.
        double x = loc.x + STEREOTYPE_LEFT_X + arg.getAbbreviateTypeWidth();
        double y = loc.y + TOP_HEIGHT;
        double width = arg.getNameWidth();
        nameLabel.setBounds(new Rectangle2d(x, y, width, 15.0));
    }

    /**
     * 構造型名テキストフィギュアの内容を更新します。
     */
    private void updateStereotypeText() {
        final int STEREOTYPE_LEFT_X = 10;
        final int TOP_HEIGHT = 5;

        IFramePresentation arg = getPresentation();
        stereotypeText.setText(arg.getAbbreviateType());

        // The setting selects a bold variant of the presentation's own font; otherwise that font
        // is used unchanged.
        if (AppContext.properties.getBooleanWithDefault("basic.class.set_font_bold")) {
            stereotypeText.setFont(arg.getFont().deriveFont(Font.BOLD));
        } else {
            stereotypeText.setFont(arg.getFont());
        }

        Pnt2d loc = arg.getLocation();
        double x = loc.x + STEREOTYPE_LEFT_X;
        double y = loc.y + TOP_HEIGHT;
        double width = arg.getAbbreviateTypeWidth();
        stereotypeText.setBounds(new Rectangle2d(x, y, width, 15.0));
    }

    /**
     * 変更通知を受け取ります。
     *
     * @param obj  変更対象
     * @param args プレゼンテーション
     */
    public void update(Observable obj, Object args) {
        // An invalid presentation is skipped entirely, leaving the figures as last drawn.
        if (!getPresentation().isValid()) {
            return;
        }

        refresh();
    }

    /**
     * 各フィギュアの深さを適用します。
     */
    private void applyDepths() {
        // The box sits at the figure's depth, the outline one below and the name label two below;
        // the stereotype text keeps whatever depth it already has.
        nameBox.setDepth(getDepth());
        outline.setDepth(getDepth() - 1);
        nameLabel.setDepth(getDepth() - 2);
    }

    /**
     * 表示スタイルを適用します。
     */
    private void applyStyle() {
        IFramePresentation arg = getPresentation();
        final int LINE_STYLE = 5;

        // The box and the outline share line style 5 and the same fill style from StyleUtil.
        nameBox.setLineStyle(LINE_STYLE);
        nameBox.setFillMode(StyleUtil.getFillStyle((PresentationBase) arg));
        outline.setLineStyle(LINE_STYLE);
        outline.setFillMode(StyleUtil.getFillStyle((PresentationBase) arg));
    }

    /**
     * 線の太さを適用します。
     */
    private void applyLineWidth() {
        IFramePresentation arg = getPresentation();
        nameBox.setLineWidth(StyleUtil.getLineWidth(arg));
        outline.setLineWidth(StyleUtil.getLineWidth(arg));
    }

    /**
     * 表示属性、印字属性を適用します。
     */
    public void applyLineProperties() {
        IFramePresentation arg = getPresentation();

        nameBox.setAlignment(2);
        nameBox.setLineColor(StyleUtil.getLineColorValue(arg));
        nameBox.setBorderSides(7);
        outline.setAlignment(2);
        outline.setLineColor(StyleUtil.getLineColorValue(arg));
        outline.setBorderSides(7);
        nameLabel.setVerticalAlignment(2);
        nameLabel.setAlignment(2);
    }

    /**
     * プライオリティを適用します。
     */
    public void applyPriority() {
        nameBox.setPriority(3);
        nameLabel.setPriority(1);
    }

    /**
     * プレゼンテーション自身の可視属性に合わせて、各フィギュアの可視属性を設定します。
     */
    public void updateVisibility() {
        IFramePresentation arg = getPresentation();
        // Without a presentation all four children default to visible; otherwise they all follow
        // the presentation's visibility.
        boolean flag = true;

        if (arg != null) {
            flag = arg.getVisibility();
        }

        nameBox.setVisible(flag);
        outline.setVisible(flag);
        stereotypeText.setVisible(flag);
        nameLabel.setVisible(flag);
    }
}
