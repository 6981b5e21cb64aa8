package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;
import java.util.Observable;

/**
 * The figure of a presentation with a box: a body in the box (a rectangle, an oval, a rounded box
 * ... as the kind draws it) and the name label. The body takes the hits, the selection and the
 * handles of the figure; it is filled with the fill color of the presentation's style. Each kind
 * may add parts of its own (a tab, a folded corner, an icon) and place the name where it belongs.
 */
public abstract class RectElementBase extends ThemeManager {

    /** The presentation shown. */
    protected final IRectPresentation presentation;

    /** The body. */
    protected final DrawableShape body;

    /** The stereotypes written over the name, one a row; made when first needed. */
    private ActionLabel stereotypeLabel;

    protected RectElementBase(IRectPresentation presentation) {
        this.presentation = presentation;
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        body = new DrawableShape();
        body.setFlags(0 | 4 | 1);
        body.setResizable(true);
        body.setUserData(getUserData());
        body.addListener(body);
        body.addListener(this);
        addChild(body);
        nameLabel = AppContext.figureFactory.createLabel((NodeUserData) getUserData());
        nameLabel.setAlignment(1);
        nameLabel.setFlags(64 | 128);
        addChild(nameLabel);
        // Runs last because it reads both body and nameLabel. It calls the overridable getText,
        // writesStereotypes and layoutParts, so a subclass's versions run here, before the
        // subclass's own fields are set.
        refresh();
    }

    /**
     * Selecting the figure selects its body, which shows the handles and is the selected part
     * the popups read (a multi-selection's popup lists the selected bodies).
     */
    public void setSelected(boolean selected) {
        // The body is null only while the superclass constructor runs, before this class assigns
        // it.
        if (body != null) {
            body.setSelected(selected);
        }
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
     * Places the body and the name in the presentation's box, in its colors.
     */
    public void refresh() {
        setDepth(presentation.getDepth());
        Rectangle2d r = presentation.getRect();
        body.setBounds(r);
        // A lower depth draws on top. The body sits one below the figure, and the labels and line
        // parts two below, so they show over the body.
        body.setDepth(getDepth() - 1);
        applyStyleColors(body, presentation);
        String text = getText();
        nameLabel.setText(text);
        // An empty name hides its label, so a nameless box shows only its body.
        nameLabel.setVisible(text.length() > 0);
        if (presentation instanceof ILabelPresentation) {
            nameLabel.setFont(((ILabelPresentation) presentation).getFont());
        }
        // The stereotype rows are cut from the top of the text's place before the name gets the
        // rest.
        nameLabel.setBounds(placeStereotypes(getTextBounds(r)));
        nameLabel.setDepth(getDepth() - 2);
        layoutParts(r);
        applyFontColor();
        setVisible(!(presentation instanceof ILabelPresentation)
            || ((ILabelPresentation) presentation).getVisibility());
    }

    /**
     * @return the text of the name label: the label of a label presentation, else the name of
     *     the element, else ""
     */
    protected String getText() {
        if (presentation instanceof IObjectPresentation) {
            // An object or a role shows "name : Base" but is edited in place from its name.
            nameLabel.setName(presentation.getName());
        }
        if (presentation instanceof ILabelPresentation) {
            return ((ILabelPresentation) presentation).getLabel();
        }
        return presentation.getName();
    }

    /**
     * @param r the presentation's box
     * @return where the name goes: the whole box, the text centred in it
     */
    protected Rectangle2d getTextBounds(Rectangle2d r) {
        return r;
    }

    /**
     * @return whether the kind writes the stereotypes of its element («name») over the name, in
     *     the rows its presentation keeps for them; none does unless it says so
     */
    protected boolean writesStereotypes() {
        return false;
    }

    /*
     * Writes the stereotypes of a kind that shows them in rows at the top of the text's place and
     * leaves the rest of the place to the name.
     */
    private Rectangle2d placeStereotypes(Rectangle2d t) {
        // Only a kind whose presentation is an ILabelPresentation may return true from
        // writesStereotypes; otherwise this cast fails.
        double rows = writesStereotypes()
            ? ((ILabelPresentation) presentation).getStereotypesHeight() : 0.0;
        // The label is made only on first need, so kinds that never show stereotypes get no extra
        // child. Once made it stays, and it is hidden whenever rows drop to 0.
        if (stereotypeLabel == null && rows <= 0.0) {
            return t;
        }
        if (stereotypeLabel == null) {
            stereotypeLabel = AppContext.figureFactory.createLabel((NodeUserData) getUserData());
            stereotypeLabel.setAlignment(1);
            stereotypeLabel.setEditable(false);
            stereotypeLabel.setFlags(64);
            addChild(stereotypeLabel);
        }
        StringBuffer text = new StringBuffer();
        // With no rows the label's text is emptied rather than left stale.
        List stereotypes = rows > 0.0 ? presentation.getModel().getStereotypes() : List.of();
        for (int i = 0; i < stereotypes.size(); i++) {
            // For stereotypes A and B the text is "«A»\n«B»", one per row.
            text.append(i > 0 ? "\n\u00ab" : "\u00ab")
                .append(((UStereotype) stereotypes.get(i)).getNameString()).append("\u00bb");
        }
        stereotypeLabel.setText(text.toString());
        stereotypeLabel.setVisible(rows > 0.0);
        stereotypeLabel.setFont(nameLabel.getFont());
        stereotypeLabel.setBounds(t.x, t.y, t.width, rows);
        stereotypeLabel.setDepth(getDepth() - 2);
        // For example, a place 50 high with 20 rows of stereotypes leaves the name y + 20 and
        // height 30. Rows taller than the place give a height of 0, never a negative one.
        return new Rectangle2d(t.x, t.y + rows, t.width, Math.max(0.0, t.height - rows));
    }

    /**
     * Adds a line part of the kind (an edge, an icon): drawn over the body, not selectable
     * itself; a hit on it is a hit on the figure.
     *
     * @return the new part
     */
    protected SeparatorLine addLinePart() {
        SeparatorLine part = new SeparatorLine();
        part.setSelectable(false);
        addChild(part, true);
        return part;
    }

    /**
     * Puts a line part through points given as x, y pairs, over the body, in the line color of
     * the presentation's style as the body's outline.
     */
    protected void placeLine(SeparatorLine part, double[] xy) {
        // The values are read as x, y pairs, and an odd trailing value is ignored. For example,
        // {0, 0, 10, 0, 10, 5} gives three points.
        Pnt2d[] points = new Pnt2d[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Pnt2d(xy[2 * i], xy[2 * i + 1]);
        }
        part.setPoints(points);
        part.setDepth(getDepth() - 2);
        ColorSpec line = StyleUtil.getLineColorValue(presentation);
        // Without a line color in the style, the part keeps the color it already has.
        if (line != null) {
            part.setLineColor(line);
        }
    }

    /**
     * Places the parts of the kind; the plain box has none.
     *
     * @param r the presentation's box
     */
    protected void layoutParts(Rectangle2d r) {
        // A plain box is its body and its name, placed by refresh.
    }
}
