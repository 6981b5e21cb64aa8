package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;

import java.util.Observable;

/**
 * The figure of a relation presentation drawn as one line with heads: the line runs through the
 * path's points (the outer points where the path has them); each kind of relation chooses its
 * heads and whether the line is dashed. The line is a part that can be selected and whose points
 * can be moved: a free line's by its handles (resize mode), a relation's by the selection tool,
 * which re-attaches a dragged end or adds a bend point.
 */
public abstract class PathElementBase extends DependencyViewElement {

    /** The presentation shown. */
    protected final IJomtPresentation presentation;

    /** The line. */
    protected final ShapeView line;

    /** The keyword written at the middle of the line, for the kinds that have one. */
    private ActionLabel keywordLabel;

    protected PathElementBase(IJomtPresentation presentation) {
        this.presentation = presentation;
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        line = new ShapeView();
        // The line carries the figure's user data, so picking the line picks the same model and
        // presentation.
        line.setUserData(getUserData());
        line.setFlags(presentation instanceof ILinePresentation ? 1 | 256 : 1 | 8);
        line.addListener(line);
        line.addListener(this);
        addChild(line);
        // refresh runs before a subclass's constructor body, so overrides of getKeyword, isDashed
        // and the head getters must not rely on fields a subclass sets.
        refresh();
    }

    /**
     * Selecting the figure selects its line, which shows its handles.
     */
    public void setSelected(boolean selected) {
        line.setSelected(selected);
    }

    /**
     * The presentation changed: a valid one is drawn anew.
     */
    public void update(Observable o, Object arg) {
        if (presentation.isValid()) {
            refresh();
        }
    }

    /**
     * Puts the line through the points of the path, with the heads and style of the kind.
     */
    public void refresh() {
        setDepth(presentation.getDepth());
        Pnt2d[] points = getPathPoints();
        // With fewer than two points the line is only hidden and keeps its last points; the
        // keyword is hidden too, because it gets null.
        boolean drawn = points != null && points.length >= 2;
        if (drawn) {
            line.setPoints(trimEnds(points));
        }
        line.setVisible(drawn);
        line.setLineStyle(getStyledLineStyle());
        line.setStartArrowStyle(getStyledHead(getStartHead(), true));
        line.setArrowStyle(getStyledHead(getEndHead(), false));
        // A greater depth is drawn further back, so the line sits just in front of the figure and
        // the keyword (depth - 2) in front of the line.
        line.setDepth(getDepth() - 1);
        layoutKeyword(drawn ? points : null);
        createDecorations();
        notifyChanged();
    }

    /*
     * The line style: as the presentation's own line type ("line" solid, "dash1" with short
     * dashes, "dash2" with long dashes) when it has one, else dashed or solid as the kind draws it.
     */
    private int getStyledLineStyle() {
        String type = StyleUtil.getLineType(presentation);
        if ("line".equals(type)) {
            return 2;
        } else if ("dash1".equals(type)) {
            return 1;
        } else if ("dash2".equals(type)) {
            return 3;
        }
        // A dashed kind gets style 3, the same long dashes as "dash2".
        return isDashed() ? 3 : 2;
    }

    /*
     * The head at one end as the presentation's own arrow type ("noarrow", "startarrow",
     * "endarrow" or "botharrow") asks: a plain arrow where the type has one, none where it has
     * not. Without an own arrow type, and for the heads that carry meaning (triangles and
     * diamonds), the kind's head stays.
     */
    private int getStyledHead(int head, boolean start) {
        // Only the plain heads (none, open arrow) follow the arrow type. A triangle or diamond
        // stays whatever the type says.
        if (StyleUtil.getArrowType(presentation) == null
                || (head != ShapeView.NONE && head != ShapeView.OPEN_ARROW)) {
            return head;
        }
        int heads = start ? StyleUtil.getStartArrowHeads(presentation)
            : StyleUtil.getEndArrowHeads(presentation);
        // One head on this end gives an open arrow; any other count gives none.
        return heads == 1 ? ShapeView.OPEN_ARROW : ShapeView.NONE;
    }

    /*
     * Writes the keyword in guillemets over the middle segment of the line; a keyword gone (as a
     * stereotype hidden) hides its label.
     */
    private void layoutKeyword(Pnt2d[] points) {
        String keyword = getKeyword();
        if (keyword == null && keywordLabel == null) {
            return;
        }
        if (keywordLabel == null) {
            keywordLabel = AppContext.figureFactory.createLabel((NodeUserData) getUserData());
            keywordLabel.setAlignment(1);
            keywordLabel.setEditable(false);
            keywordLabel.setFlags(64 | 0x40000000);
            addChild(keywordLabel);
        }
        // The label is made once and then only hidden and shown, so a keyword that comes back
        // reuses it.
        keywordLabel.setVisible(points != null && keyword != null);
        if (points == null || keyword == null) {
            return;
        }
        String text = "\u00ab" + keyword + "\u00bb";
        keywordLabel.setText(text);
        // i picks the middle segment: 2 points give segment 0-1, 3 points give 1-2, 4 points give
        // 1-2. The label is 15 high and its bottom sits 3 above the segment's middle.
        int i = (points.length - 1) / 2;
        double mx = (points[i].x + points[i + 1].x) / 2.0;
        double my = (points[i].y + points[i + 1].y) / 2.0;
        double w = TextMetrics.stringWidth(keywordLabel.getFont(), text) + 4.0;
        keywordLabel.setBounds(mx - w / 2.0, my - 18.0, w, 15.0);
        keywordLabel.setDepth(getDepth() - 2);
    }

    /**
     * @return the keyword written at the middle of the line (as "include"), or null for none
     */
    protected String getKeyword() {
        return null;
    }

    /**
     * @return the stereotype of the relation while its line shows stereotypes, else none: the
     *     keyword of the kinds that write their stereotype there
     */
    protected String getStereotypeKeyword() {
        if (!presentation.getStereotypeVisibility() || presentation.getModel() == null) {
            return null;
        }
        return presentation.getModel().getStereotypeString();
    }

    /**
     * @return the points the line runs through, or null while the path has none
     */
    protected Pnt2d[] getPathPoints() {
        if (!(presentation instanceof IPathPresentation)) {
            return null;
        }
        IPathPresentation path = (IPathPresentation) presentation;
        Pnt2d[] outer = path.getOuterPoints();
        // Outer points are used only when there are at least two of them; otherwise all points are
        // used, which may also be null or too short.
        return outer != null && outer.length >= 2 ? outer : path.getAllPoints();
    }

    /**
     * @return true for a dashed line
     */
    protected boolean isDashed() {
        return false;
    }

    /**
     * @return the head at the start of the line (ShapeView.NONE ... FILLED_DIAMOND)
     */
    protected int getStartHead() {
        return ShapeView.NONE;
    }

    /**
     * @return the head at the end of the line
     */
    protected int getEndHead() {
        return ShapeView.NONE;
    }
}
