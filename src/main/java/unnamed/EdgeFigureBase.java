package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import javax.swing.ImageIcon;

/**
 * The figure of one presentation, made of parts (shapes, lines, labels): the figures the diagram
 * map puts under itself, and that map too. A figure observes its presentation and draws itself
 * anew when the presentation tells it of a change (update). Its parts hang on it; a part that
 * changes marks the figure changed, and the canvases showing the figure tree (its views) repaint.
 *
 * A figure that is not interactive is drawn but takes no hits, as the figures of a diagram that
 * is shown but not edited.
 */
public abstract class EdgeFigureBase extends ActionNode implements Observer {

    /** The label that shows the name of what the figure shows; null for a figure without one. */
    public ActionLabel nameLabel;

    /**
     * Holds no duplicates, since attachView skips a view it already has.
     */
    private List views = new ArrayList();

    private boolean interactive = true;

    /** The hyperlink mark over the top right corner of the box; null while none is shown. */
    private IconPresentation hyperlinkMark;

    // ------------------------------------------------------------------------------------------
    // Views

    /**
     * Adds an editor that shows this figure tree; it is repainted when the tree changes.
     */
    public void attachView(DiagramView view) {
        // A view added twice would be refreshed twice for one change.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void removeView(DiagramView view) {
        views.remove(view);
    }

    /**
     * Forgets every editor that showed this figure tree.
     */
    public void detachViews() {
        views.clear();
    }

    /**
     * Takes out every part; the figures among them stop observing their presentations.
     */
    public void clearElements() {
        // The parts are read from a copy, and clearChildren only runs after the loop.
        Object[] local = children.toArray();
        for (int i = 0; i < local.length; i++) {
            if (local[i] instanceof EdgeFigureBase) {
                EdgeFigureBase figure = (EdgeFigureBase) local[i];
                // Only figure parts with a presentation have an observer to remove; other parts
                // are just taken out.
                Object data = figure.getUserData();
                if (data instanceof NodeUserData
                        && ((NodeUserData) data).getPresentation() != null) {
                    ((NodeUserData) data).getPresentation().deleteObserver(figure);
                }
            }
        }
        // Runs after the observers are removed, so no figure taken out still gets updates from its
        // presentation.
        clearChildren();
    }

    /**
     * Marking the figure changed asks its editors to repaint.
     */
    public void setModified(boolean modified) {
        // Read before super changes the flag, to tell the first change from a repeated one.
        boolean was = isModified();
        super.setModified(modified);
        // Views refresh only on the change from unchanged to changed. Further changes before the
        // next draw repaint nothing more.
        if (modified && !was) {
            for (int i = 0; i < views.size(); i++) {
                ((DiagramView) views.get(i)).refresh();
            }
        }
    }

    /**
     * Draws the figure; it then counts as unchanged until a part changes again.
     */
    public void draw(DrawRequest f) {
        super.draw(f);
        // Clearing the flag after drawing lets the next part change refresh the views again.
        super.setModified(false);
    }

    // ------------------------------------------------------------------------------------------
    // Parts

    /**
     * A figure does not move with its parts: a part that changed only marks it changed.
     */
    public void onChange(ChangeEvent event) {
        // Only the first change after a draw reaches the views; see setModified.
        setModified(true);
    }

    /**
     * @return the color of the figure's text and lines: the font color of the presentation's
     *     style, black when it has none
     */
    public ColorSpec getColor() {
        Object data = getUserData();
        if (data instanceof NodeUserData && ((NodeUserData) data).getPresentation() != null) {
            ColorSpec color = StyleUtil.getFontColorValue(((NodeUserData) data).getPresentation());
            if (color != null) {
                return color;
            }
        }
        // Makes a new ColorTheme on every call when the style gives no color.
        return new ColorTheme(java.awt.Color.BLACK);
    }

    /**
     * Gives the labels of the figure the color of getColor, the font color of the presentation's
     * style.
     */
    public void applyFontColor() {
        ColorSpec color = getColor();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof ActionLabel) {
                ((ActionLabel) children.get(i)).setFontColor(color);
            }
        }
    }

    /**
     * Gives the parts of the figure other than its labels the line color of the presentation's
     * style, if it has one.
     */
    public void applyLineColor(PresentationBase presentation) {
        ColorSpec line = StyleUtil.getLineColorValue(presentation);
        // With no line color in the style the loop does not run, and the parts keep their colors.
        for (int i = 0; line != null && i < children.size(); i++) {
            // Labels are left out; they take the font color through applyFontColor.
            if (children.get(i) instanceof DrawableShape
                    && !(children.get(i) instanceof ActionLabel)) {
                ((DrawableShape) children.get(i)).setLineColor(line);
            } else if (children.get(i) instanceof RectFigureBase) {
                // An icon (an actor's stick figure ...) draws its lines in the color as well.
                ((RectFigureBase) children.get(i)).setLineColor(line);
            }
        }
    }

    /**
     * Shows the hyperlink mark as the subactivity state's figure shows it, a 15 by 15 icon over
     * the top right corner of the box, while the box has hyperlinks and the setting
     * hyperlink.diagram_icon_visibility is on. The mark shows what the figure shows and has the
     * flag 512, so a right-click on it opens the popup of the box's hyperlinks.
     *
     * @param box the box the figure shows
     */
    public void updateHyperlinkMark(IRectPresentation box) {
        // The old mark is always removed first. So there is at most one mark, and none remains
        // when the box no longer needs one.
        if (hyperlinkMark != null) {
            removeChild(hyperlinkMark);
            hyperlinkMark = null;
        }
        hyperlinkMark = createHyperlinkMark(box);
        if (hyperlinkMark == null) {
            return;
        }
        // Example: a box at (100, 50), 80 wide, gives a mark from (175, 40) to (190, 55). It
        // reaches 10 past the right edge and 10 above the top.
        hyperlinkMark.setBounds(box.getLocation().x + box.getWidth() - 5.0,
            box.getLocation().y - 10.0, 15.0, 15.0);
        hyperlinkMark.setFlags(512);
        hyperlinkMark.setDepth(getDepth() - 3);
        addChild(hyperlinkMark, true);
    }

    /**
     * Makes the icon of the hyperlink mark of a presentation: one while the presentation has
     * hyperlinks and the setting hyperlink.diagram_icon_visibility is on, else none.
     *
     * @param presentation the presentation the figure shows
     * @return the icon, not yet placed, or null
     */
    protected static IconPresentation createHyperlinkMark(IExObservable presentation) {
        // No mark without hyperlinks, whatever the setting.
        if (ReferenceFinder.getHyperlinks(presentation).isEmpty() || !AppContext.properties
                .getBooleanWithDefault("hyperlink.diagram_icon_visibility")) {
            return null;
        }
        return new IconPresentation(new ImageHolderImpl((ImageIcon) IconSet.getIcon()));
    }

    // ------------------------------------------------------------------------------------------
    // Selection

    /**
     * @return the part selected together with the figure, the frame or line that shows the
     *     handles; null for a figure without one or before it is made
     */
    protected ActionNode getSelectionPart() {
        // Subclasses with a frame or line to select override this; null means only the figure
        // itself is selected.
        return null;
    }

    /**
     * Selecting the figure selects its selection part too.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after the figure's own state is set, so the part follows it.
        selectPart(selected);
    }

    /**
     * Selects or deselects the selection part of the figure, when it has one; a figure that takes
     * another part gives it the figure's state.
     */
    protected void selectPart(boolean selected) {
        ActionNode part = getSelectionPart();
        if (part != null) {
            part.setSelected(selected);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Interaction

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * @param interactive false to let hits pass through the figure and its parts
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean hitTest(Rectangle2d rect) {
        // A figure that is not interactive returns false without asking the inherited test.
        return interactive && super.hitTest(rect);
    }
}
