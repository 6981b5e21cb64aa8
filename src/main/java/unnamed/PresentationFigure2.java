package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.List;

/**
 * The figure of a presentation that shows an instance of a classifier (an object, an object flow
 * state), with the parts it has whatever its notation: one label for each stereotype of the
 * classifier, drawn as «name» over the name; the icon frame, a box that is not painted and takes
 * the hits, the selection and the handles of the figure while it is drawn as an icon (notation 1,
 * the icon of the stereotype, or notation 2, the custom icon), and on which the parts drawn in it
 * hang; and the box of the custom icon (the extra figure), the image itself not being drawn here.
 *
 * The figure observes its presentation; a subclass lays its parts out in refreshFigure, which
 * runs when the figure is made and on every change of the presentation.
 */
public abstract class PresentationFigure2 extends EdgeFigureBase {

    /** Height of one stereotype row and of the name row under a custom icon. */
    protected static final double ROW_HEIGHT = 15.0;

    /** The presentation shown. */
    protected LabelPresentation presentation;

    /** The icon frame, or null before it is needed or after a subclass took it out. */
    protected DrawableShape iconFigure;

    /** The box of the custom icon, or null while that notation is not shown. */
    protected DrawableShape extraFigure;

    /** The stereotype labels, in the order of the classifier's stereotypes. */
    private List stereotypeLabels;

    /**
     * Binds the figure to the presentation and lays it out.
     */
    public PresentationFigure2(ILabelPresentation presentation) {
        this.presentation = (LabelPresentation) presentation;
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        // This runs before any subclass field initializers. A subclass's refreshFigure sees only
        // the fields set above.
        refreshFigure();
    }

    /**
     * Makes and places the parts after the presentation as it is now.
     */
    public abstract void refreshFigure();

    /**
     * Hides the parts of the box notation, for the custom icon notation.
     */
    public abstract void hideCompartments();

    // ------------------------------------------------------------------------------------------
    // Icon frame

    /**
     * Makes the icon frame once. It starts hidden; setIconNotation shows it.
     */
    public void ensureIconFigure() {
        if (iconFigure == null) {
            iconFigure = new DrawableShape();
            iconFigure.setFlags(0 | 4 | 1);
            iconFigure.setResizable(true);
            iconFigure.setDrawStyle(0);
            // Shares the figure's user data, so a hit on the frame leads to the same model element
            // and presentation.
            iconFigure.setUserData(getUserData());
            iconFigure.addListener(iconFigure);
            iconFigure.addListener(this);
            addChild(iconFigure);
            // Starts hidden. A later call finds the frame made and leaves its visibility as it is.
            setIconNotation(false);
        }
    }

    /**
     * Shows or hides the icon frame; hidden, it takes no hits and cannot be selected.
     */
    public void setIconNotation(boolean visible) {
        // Before the frame is made this does nothing, which is why layoutIconNotation ensures it
        // first.
        if (iconFigure != null) {
            iconFigure.setVisible(visible);
            iconFigure.setSelectable(visible);
            iconFigure.setEnabled(visible);
        }
    }

    /**
     * @param depth the depth of the icon frame and of the custom icon's box
     */
    public void setDecorationDepth(int depth) {
        if (iconFigure != null) {
            iconFigure.setDepth(depth);
        }
        if (extraFigure != null) {
            extraFigure.setDepth(depth);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Custom icon notation

    /**
     * @return true when the presentation has a custom icon it can be drawn as
     */
    public boolean canUseIconNotation() {
        return presentation.isValidCustomIcon();
    }

    /**
     * Shows the custom icon notation: the icon frame over the presentation's box, the icon's box
     * in it over the name, which takes the last row; the parts of the box notation are hidden.
     */
    public void layoutIconNotation() {
        ensureIconFigure();
        hideCompartments();
        setIconNotation(true);
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        iconFigure.setBounds(location.x, location.y, width, height);
        if (extraFigure == null) {
            extraFigure = new DrawableShape();
            extraFigure.setUserData(getUserData());
            extraFigure.setSelectable(false);
            // The icon's box listens to the frame's events.
            iconFigure.addListener(extraFigure);
            addChild(extraFigure);
        }
        // For a height of 60 the icon's box is 45 high and the name row takes y+45 to y+60. Below
        // 15 the box is clamped to 0, while the name row still starts height-15 from the top.
        extraFigure.setBounds(location.x, location.y, width,
            Math.max(0.0, height - ROW_HEIGHT));
        nameLabel.setVisible(true);
        nameLabel.setText(presentation.getLabel());
        nameLabel.setFont(presentation.getFont());
        nameLabel.setBounds(location.x, location.y + height - ROW_HEIGHT, width, ROW_HEIGHT);
    }

    /**
     * Takes out the custom icon's box, for a notation without the custom icon.
     */
    public void clearStereotypes() {
        if (extraFigure != null) {
            removeChild(extraFigure);
            // Cleared, so that the next layoutIconNotation makes a new box.
            extraFigure = null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Stereotype labels

    /**
     * Makes the list of stereotype labels once.
     */
    public void createDecorations() {
        // Must run before applyClassifier, applyClassifierLabel or any setStereotype method, since
        // each of them uses the list.
        if (stereotypeLabels == null) {
            stereotypeLabels = new ArrayList();
        }
    }

    /**
     * Makes one stereotype label for each stereotype of the classifier, taking the surplus ones
     * out, and gives each its text and the presentation's font.
     *
     * @param classifier the classifier whose stereotypes are shown; null for none
     */
    public void applyClassifier(UClassifier classifier) {
        // A null classifier counts as having no stereotypes, so every label is taken out.
        List stereotypes = (classifier == null) ? new ArrayList() : classifier.getStereotypes();
        // Labels are reused, and surplus ones are taken from the end. Three labels and one
        // stereotype leave the first label.
        while (stereotypeLabels.size() > stereotypes.size()) {
            removeChild((ActionNode) stereotypeLabels.remove(stereotypeLabels.size() - 1));
        }
        while (stereotypeLabels.size() < stereotypes.size()) {
            ActionLabel label = AppContext.figureFactory.createLabel((NodeUserData) getUserData());
            label.setAlignment(1);
            label.setEditable(false);
            label.setFlags(64 | 0x40000000);
            stereotypeLabels.add(label);
            addChild(label);
        }
        for (int i = 0; i < stereotypes.size(); i++) {
            ActionLabel label = (ActionLabel) stereotypeLabels.get(i);
            // A stereotype named "actor" shows as «actor».
            label.setText("\u00ab" + ((UStereotype) stereotypes.get(i)).getNameString() + "\u00bb");
            label.setFont(presentation.getFont());
        }
    }

    /**
     * Puts the stereotype labels in rows from the top of the box, each at the x getStereotypeX
     * gives, shown while the presentation shows stereotypes.
     *
     * @param classifier the classifier whose stereotypes the labels show; null for none
     */
    public void applyClassifierLabel(UClassifier classifier) {
        if (classifier == null) {
            return;
        }
        List stereotypes = classifier.getStereotypes();
        Pnt2d location = presentation.getLocation();
        // Bounded by both sizes, since the classifier's stereotypes may have changed since
        // applyClassifier sized the list.
        for (int i = 0; i < stereotypeLabels.size() && i < stereotypes.size(); i++) {
            ActionLabel label = (ActionLabel) stereotypeLabels.get(i);
            double x = getStereotypeX((UStereotype) stereotypes.get(i));
            // At location (100, 50) and width 120, x is 110. The second row (i = 1) starts at
            // 50+4+15 = 69 and is 100+120-10-110 = 100 wide, which leaves 10 at each side.
            label.setBounds(x, location.y + 4.0 + i * ROW_HEIGHT,
                location.x + presentation.getWidth() - 10.0 - x, ROW_HEIGHT);
            // Only visibility is set here. setStereotypeVisible also sets whether the labels can
            // be selected and take hits.
            label.setVisible(presentation.getStereotypeVisibility());
        }
    }

    /**
     * @return the left of a stereotype's label: 10 inside the box
     */
    public double getStereotypeX(UStereotype stereotype) {
        // The stereotype is not used here. An override can place each label by it.
        return presentation.getLocation().x + 10.0;
    }

    /**
     * Shows or hides the stereotype labels; hidden ones take no hits.
     */
    public void setStereotypeVisible(boolean visible) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ActionLabel label = (ActionLabel) stereotypeLabels.get(i);
            label.setVisible(visible);
            label.setSelectable(visible);
            label.setEnabled(visible);
        }
    }

    /**
     * @param fillIndex the palette entry of the stereotype labels
     * @param strokeStyle their stroke style
     */
    public void setStereotypeColors(int fillIndex, int strokeStyle) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ActionLabel label = (ActionLabel) stereotypeLabels.get(i);
            label.setFillIndex(fillIndex);
            label.setStrokeStyle(strokeStyle);
        }
    }

    /**
     * @param layer the layer of the stereotype labels
     */
    public void setStereotypeLayer(int layer) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ((ActionNode) stereotypeLabels.get(i)).setLayer(layer);
        }
    }

    /**
     * @param depth the depth of the stereotype labels
     */
    public void setStereotypeDepth(int depth) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ((ActionNode) stereotypeLabels.get(i)).setDepth(depth);
        }
    }

    // ------------------------------------------------------------------------------------------
    // State

    /**
     * @return true while one of the figure's parts is selected, that is while the figure is
     *     worked on
     */
    public boolean hasFocus() {
        // Every child is taken to be an ActionNode.
        for (int i = 0; i < children.size(); i++) {
            if (((ActionNode) children.get(i)).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends a layout: the whole figure is hidden while the presentation is set invisible.
     */
    public void updateFigure() {
        applyFontColor();
        applyLineColor(presentation);
        // Visibility is set last, after the colours.
        setVisible(presentation.getVisibility());
    }
}
