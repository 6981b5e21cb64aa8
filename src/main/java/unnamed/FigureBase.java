package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The figure of a classifier's presentation, with the parts every classifier shows whatever its
 * notation: one label for each stereotype of the element, drawn as «name» over the name (the
 * member figures); the frame that holds the icon in the icon notation (the shape figure); and the
 * custom icon of the custom icon notation (the extra figure), which shows as an empty box, the
 * icon itself not being drawn here.
 *
 * The figure observes its presentation; a subclass lays its parts out in refreshFigure, which
 * runs when the figure is made and on every change of the presentation.
 */
public abstract class FigureBase extends EdgeFigureBase {

    /** Height of one stereotype row and of the name row. */
    protected static final double ROW_HEIGHT = 15.0;

    /** Height kept under a custom icon for the name. */
    private static final double ICON_NAME_HEIGHT = 16.0;

    /** The presentation shown. */
    protected IClassifierPresentation presentation;

    /** The stereotype labels, in the order of the element's stereotypes. */
    protected List memberFigs;

    /** The frame of the icon notation, or null before it is needed. */
    protected DrawableShape shapeFig;

    /** The box of the custom icon notation, or null while that notation is not shown. */
    protected DrawableShape extraFig;

    /**
     * Binds the figure to the presentation and lays it out.
     */
    public FigureBase(IClassifierPresentation presentation) {
        this.presentation = presentation;
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        refreshFigure();
    }

    /**
     * Binds the figure to a model element shown without a presentation, as the figures of the
     * other drawing framework show theirs (ElementFigureBase); it has no stereotype labels.
     *
     * @param element the element shown
     */
    protected FigureBase(UModelElement element) {
        setUserData(new NodeUserData(element, null));
        memberFigs = new ArrayList();
    }

    /**
     * Makes and places the parts after the presentation as it is now.
     */
    public abstract void refreshFigure();

    /**
     * Hides the parts of the box notation (the box, its compartments and their labels).
     */
    public abstract void hideAll();

    /**
     * The presentation changed: a valid one is shown anew.
     */
    public void update(Observable observable, Object arg) {
        if (presentation.isValid()) {
            refreshFigure();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Stereotype labels

    /**
     * Makes the list of stereotype labels once.
     */
    public void ensureCommonFigures() {
        if (memberFigs == null) {
            memberFigs = new ArrayList();
        }
    }

    /**
     * Makes one stereotype label for each stereotype the presentation shows, taking the surplus
     * ones out, and gives each its text.
     */
    public void syncCommonFigures() {
        List names = getStereotypeNames();
        while (memberFigs.size() > names.size()) {
            removeChild((ActionNode) memberFigs.remove(memberFigs.size() - 1));
        }
        while (memberFigs.size() < names.size()) {
            ActionLabel label = AppContext.figureFactory.createLabel((NodeUserData) getUserData());
            label.setAlignment(1);
            label.setEditable(false);
            label.setFlags(64 | 0x40000000);
            memberFigs.add(label);
            addChild(label);
        }
        for (int i = 0; i < names.size(); i++) {
            ActionLabel label = (ActionLabel) memberFigs.get(i);
            label.setText("\u00ab" + names.get(i) + "\u00bb");
            label.setFont(presentation.getFont());
        }
    }

    /*
     * The names of the stereotypes shown: none while the presentation shows no stereotype rows.
     */
    private List getStereotypeNames() {
        List names = new ArrayList();
        if (presentation.getStereotypesHeight() <= 0.0 || presentation.getModel() == null) {
            return names;
        }
        List stereotypes = presentation.getModel().getStereotypes();
        for (int i = 0; i < stereotypes.size(); i++) {
            String name = ((UStereotype) stereotypes.get(i)).getNameString();
            names.add(name == null ? "" : name);
        }
        return names;
    }

    /**
     * Puts the stereotype labels in rows over the name, centred in the box.
     */
    public void layoutDecorations() {
        Pnt2d location = presentation.getLocation();
        double rowHeight = memberFigs.isEmpty() ? ROW_HEIGHT
            : presentation.getStereotypesHeight() / memberFigs.size();
        for (int i = 0; i < memberFigs.size(); i++) {
            ActionLabel label = (ActionLabel) memberFigs.get(i);
            label.setVisible(true);
            label.setBounds(location.x + 10.0, location.y + 4.0 + i * rowHeight,
                presentation.getWidth() - 20.0, rowHeight);
        }
    }

    /**
     * @param lineStyle the line style of the stereotype labels
     * @param fillMode their fill mode
     */
    public void setChildStyles(int lineStyle, int fillMode) {
        for (int i = 0; i < memberFigs.size(); i++) {
            ActionLabel label = (ActionLabel) memberFigs.get(i);
            label.setLineStyle(lineStyle);
            label.setFillMode(fillMode);
        }
    }

    /**
     * Shows or hides the stereotype labels; hidden ones take no hits.
     */
    public void setChildrenVisible(boolean visible) {
        for (int i = 0; i < memberFigs.size(); i++) {
            ActionLabel label = (ActionLabel) memberFigs.get(i);
            label.setVisible(visible);
            label.setSelectable(visible);
            label.setEnabled(visible);
        }
    }

    /**
     * @param hitMode the hit mode of the stereotype labels
     */
    public void setGroupHitMode(int hitMode) {
        for (int i = 0; i < memberFigs.size(); i++) {
            ((ActionLabel) memberFigs.get(i)).setHitMode(hitMode);
        }
    }

    /**
     * @param depth the depth of the stereotype labels and of the custom icon box
     */
    public void setSecondaryDepth(int depth) {
        for (int i = 0; i < memberFigs.size(); i++) {
            ((ActionNode) memberFigs.get(i)).setDepth(depth);
        }
        if (extraFig != null) {
            extraFig.setDepth(depth);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Icon frame

    /**
     * Makes the icon frame once: a box that takes the hits, the selection and the handles of the
     * figure in the icon notation, and is itself not painted.
     */
    public void ensureShapeFigure() {
        if (shapeFig == null) {
            shapeFig = new DrawableShape();
            shapeFig.setFlags(0 | 4 | 1);
            shapeFig.setResizable(true);
            shapeFig.setDrawStyle(0);
            shapeFig.setUserData(getUserData());
            shapeFig.addListener(shapeFig);
            shapeFig.addListener(this);
            addChild(shapeFig);
        }
    }

    /**
     * Shows or hides the icon frame.
     */
    public void setDepthVisible(boolean visible) {
        if (shapeFig != null) {
            shapeFig.setVisible(visible);
            shapeFig.setSelectable(visible);
            shapeFig.setEnabled(visible);
        }
    }

    /**
     * @param depth the depth of the icon frame, at the back of the figure
     */
    public void setStereotypeDepth(int depth) {
        if (shapeFig != null) {
            shapeFig.setDepth(depth);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Custom icon notation

    /**
     * @return true when a custom icon is chosen for the element's stereotype
     */
    public boolean isAltNotationAvailable() {
        return presentation.getIconID() != null;
    }

    /**
     * Shows the custom icon notation: the icon's box in the presentation's box, over the name,
     * which takes the last row; the compartments are hidden.
     */
    public void layoutAltNotation() {
        ensureShapeFigure();
        hideAll();
        setDepthVisible(true);
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        shapeFig.setBounds(location.x, location.y, width, height);
        if (extraFig == null) {
            extraFig = new DrawableShape();
            extraFig.setUserData(getUserData());
            extraFig.setSelectable(false);
            addChild(extraFig);
        }
        extraFig.setBounds(location.x, location.y, width,
            Math.max(0.0, height - ICON_NAME_HEIGHT));
        nameLabel.setVisible(true);
        nameLabel.setText(presentation.getLabel());
        nameLabel.setFont(presentation.getNameFont());
        nameLabel.setBounds(location.x, location.y + height - ICON_NAME_HEIGHT, width,
            ICON_NAME_HEIGHT);
    }

    // ------------------------------------------------------------------------------------------
    // After the layout

    /**
     * Gives the labels the font color and the other parts the line color of the presentation's
     * style, and hides the whole figure while the presentation is set invisible.
     */
    public void finishLayout() {
        applyFontColor();
        applyLineColor(presentation);
        setVisible(presentation.getVisibility());
    }
}
