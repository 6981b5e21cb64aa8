package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The figure of a use case: an oval with the name inside it, or, when the name is set outside,
 * an oval over the name's row. A use case with extension points lists them under a line across
 * the oval, below the heading "extension points" (under the name's row when the name is outside),
 * each a little further in than the heading; the presentation makes the oval big enough for them.
 */
public class UseCaseElement extends RectElementBase {

    /** Height of the name's row under the oval. */
    private static final double NAME_ROW = 15.0;

    /** Gap between the oval and the name's row under it, as the presentation's bounds keep. */
    private static final double NAME_GAP = 3.75;

    /** Height of the heading's row and of each extension point's row. */
    private static final double POINT_ROW = 16.0;

    /** The line over the extension points; made with the first point. */
    private SeparatorLine pointsLine;

    /** The heading, then the names of the extension points; grown as points are added. */
    private List pointLabels;

    public UseCaseElement(IUseCasePresentation presentation) {
        super(presentation);
    }

    private boolean isNameInside() {
        return ((IUseCasePresentation) presentation).isWithinOvalName();
    }

    private UseCasePresentation getUseCase() {
        return (UseCasePresentation) presentation;
    }

    /**
     * @return the name written in the oval wrapped at the oval's inscribed width, where the
     *     presentation measures its height (UseCasePresentation.getNameHeight); the label is
     *     edited from the name unwrapped
     */
    protected String getText() {
        String text = super.getText();
        if (!isNameInside()) {
            return text;
        }
        nameLabel.setName(text);
        // The widest rectangle inside an oval is its width over √2, so an oval 100 wide wraps the
        // name at about 70.7.
        return TextMetrics.wrap(getUseCase().getNameFont(), text,
            getUseCase().getWidth() / Math.sqrt(2));
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        if (isNameInside()) {
            if (!getUseCase().hasExtensionPoint()) {
                return r;
            }
            // With points the name gets only its own height, so the points can follow right under
            // it.
            return new Rectangle2d(r.x, getTextTop(r) + getStereotypesHeight(), r.width,
                getUseCase().getNameHeight());
        }
        return new Rectangle2d(r.x, r.getMaxY() + NAME_GAP, r.width, NAME_ROW);
    }

    protected void layoutParts(Rectangle2d r) {
        body.setShapeType(1);
        layoutExtensionPoints(r);
    }

    /*
     * The height of the stereotypes written in the oval above the name: none when they are
     * written above the oval.
     */
    private double getStereotypesHeight() {
        UseCasePresentation useCase = getUseCase();
        return useCase.isStereotypeAboveOval() ? 0.0 : useCase.getStereotypesHeight();
    }

    /*
     * Where the text in the oval (stereotypes, name, extension points) begins: centred in the
     * oval, or just under its top when it is taller than the oval.
     */
    private double getTextTop(Rectangle2d r) {
        UseCasePresentation useCase = getUseCase();
        double top = r.getCenterY() - (getStereotypesHeight() + useCase.getNameHeight()
            + useCase.getExtendPointsBodyHeight()) / 2.0;
        // Text taller than the oval would begin above it, so it begins 7.5 under the oval's top
        // instead.
        return top < r.y ? r.y + 7.5 : top;
    }

    /*
     * Puts the line, the heading and one row per extension point under the name; hides them for
     * a use case without extension points.
     */
    private void layoutExtensionPoints(Rectangle2d r) {
        // Without points this is a fresh list, because the heading is inserted into it below.
        List names = getUseCase().hasExtensionPoint() ? getUseCase().getExtensionPointsAlias()
            : new ArrayList();
        // The line and the labels are made with the first point and kept; later layouts without
        // points only hide them.
        if (pointsLine == null) {
            if (names.isEmpty()) {
                return;
            }
            pointsLine = addLinePart();
            pointLabels = new ArrayList();
        }
        double y = isNameInside()
            ? getTextTop(r) + getStereotypesHeight() + getUseCase().getNameHeight()
            : r.getMaxY() + NAME_GAP + NAME_ROW;
        y += UseCasePresentation.EXTENSION_POINT_LINEY_OFFSET;
        double half = r.width / 2.0;
        if (isNameInside()) {
            // dy is the line's distance from the oval's centre as a share of its half height; the
            // oval's half width there is half times √(1 − dy²), so at dy = 0.6 the line spans 0.8
            // of the width.
            double dy = (y - r.getCenterY()) / (r.height / 2.0);
            half *= Math.sqrt(Math.max(0.0, 1.0 - dy * dy));
        }
        // Clamped so an oval narrower than the insets gets a line of no length rather than a
        // reversed one.
        half = Math.max(0.0, half - UseCasePresentation.EXTENSION_POINT_LINEX_OFFSET);
        placeLine(pointsLine, new double[] {r.getCenterX() - half, y, r.getCenterX() + half, y});
        pointsLine.setVisible(!names.isEmpty());
        // The heading takes row 0, so the points take rows 1 onwards.
        names.add(0, "extension points");
        double left = r.x + UseCasePresentation.EXTENSION_POINTX_OFFSET;
        while (pointLabels.size() < names.size()) {
            ActionLabel label = AppContext.figureFactory.createLabel(
                (NodeUserData) getUserData());
            label.setEditable(false);
            label.setFlags(64);
            addChild(label);
            pointLabels.add(label);
        }
        for (int i = 0; i < pointLabels.size(); i++) {
            ActionLabel label = (ActionLabel) pointLabels.get(i);
            // A heading alone (size 1) is hidden, as are labels left from an earlier, longer list;
            // labels are only hidden, never removed.
            label.setVisible(i < names.size() && names.size() > 1);
            if (!label.isVisible()) {
                continue;
            }
            String text = (String) names.get(i);
            double x = i == 0 ? left : left + UseCasePresentation.EXTENSION_POINT_LABELX_OFFSET;
            label.setText(text);
            label.setFont(getUseCase().getFont());
            // Rows are POINT_ROW apart from the line down: the second point (i = 2) sits 32 below
            // it.
            label.setBounds(x, y + i * POINT_ROW,
                TextMetrics.stringWidth(label.getFont(), text) + 4.0, POINT_ROW);
            label.setDepth(getDepth() - 2);
        }
    }
}
