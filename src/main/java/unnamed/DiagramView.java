package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ModeDispatcher;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ResizeMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The logic of a diagram editor: the diagram it shows and the camera it is seen through, the
 * zoom, the selection, the tools and the editor's actions. Its Swing part, the view, shows the
 * diagram in an internal frame of the main window's diagram area.
 * <p>
 * An editor is made for a diagram and the diagram area, then initialized (which builds the view,
 * hidden), given its project and displayed. It follows the changes of the project's document
 * until its frame is closed, which disposes it. Changes of the camera, the zoom and the
 * selection are told to its listeners as property changes.
 * <p>
 * Its actions are kept by name in its action map, from which the main window's action manager
 * takes the diagram actions while the editor is current.
 * <p>
 * It hears the figure tree of its diagram (DiagramListener), which tells it of each change of the
 * diagram's figures, and the project holder (PropertyChangeListener), so that it closes once the
 * project is no longer loaded.
 */
public class DiagramView implements EditorWindow, EntityStoreListener, DiagramListener,
        PropertyChangeListener, DiagramComponent, ViewController {

    /** The smallest zoom scale. */
    private static final double MIN_ZOOM = 0.1;

    /** The largest zoom scale. */
    private static final double MAX_ZOOM = 8.0;

    /**
     * Declared before commandManager, which is built from it, because fields are set in the order
     * they are declared.
     */
    private ActionMap actionMap = new ActionMap();

    /** The editor's actions, kept in the action map. */
    private final CommandManager commandManager = new CommandManager(actionMap);

    /** Set when the figures changed since the canvas was last drawn. */
    private boolean dirty = false;

    /** Whether each change of the figures is drawn at once. */
    private boolean repaintEnabled = true;

    private final DiagramViewInfo info;

    private final ViewContainer container;

    /** The Swing part of the editor, built by initialize. */
    private AbstractDiagramView view;

    /** The internal frame of the view, handed over by the view once built. */
    private JInternalFrame frame;

    private Project project;

    private double zoomScale = 1.0;

    private final SelectionHandler selectionHandler = new SelectionHandler(this);

    /** Hands the canvas's events to the editor's modes; made with the canvas. */
    private ModeDispatcher modeDispatcher;

    /** The presentations whose figures show as selected, as last shown. */
    private List shownSelection = new ArrayList();

    private ToolManager toolManager;

    /** The label edited in place, whose text field lies over it on the canvas; null for none. */
    private ActionLabel editedLabel;

    /** Enter in the text field of the label edited in place applies the text, Escape drops it. */
    private final KeyListener editingKeys = new KeyAdapter() {
        // Consumed so that Enter and Escape go no further once the edit has ended.
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                e.consume();
                stopEditing();
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                e.consume();
                cancelEditing();
            }
        }
    };

    /** Builds the editor's popup menus and mode tool bar; handed over by the view. */
    private MenuItemFactory actionFactory;

    /** The popup menus of the editor built so far, by resource key. */
    private final Map childViews = new HashMap();

    /** The mode tool bar of the editor, once built. */
    private ToolBarProvider modeToolBar;

    private boolean scrollBarVisible;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * @param info the diagram to show and the camera to show it through
     * @param container the diagram area of the main window, where the editor's frame is opened
     */
    public DiagramView(DiagramViewInfo info, ViewContainer container) {
        this.info = info;
        this.container = container;
    }

    /**
     * Returns this editor's actions by name.
     */
    public ActionMap getActionMap() {
        return actionMap;
    }

    /**
     * Builds the editor's view: its frame in the diagram area with the palette, the canvas that
     * draws the diagram's figures and the scroll bars, hidden until the editor is displayed.
     */
    public void initialize() {
        view = new DiagramView2();
        // The view gets its controller before it is built.
        view.setController(this);
        view.initialize(info, container, false);
        // The editor hears its own property changes; this is how a "selection" change it fires
        // reaches propertyChange.
        addListener(this);
        // Last, as the modes need the canvas the view has just built.
        installModes();
    }

    /**
     * Sets the modes every editor has on the canvas, in the order they get its events: resizing
     * by the handles of the selection first (left out while a line tool is chosen), then the popup
     * menus, zoom and scroll of the right button and the wheel, then the drops of model elements
     * and files. The figures of the diagram, edited now, take the mouse's hits, those there and
     * those made later.
     */
    private void installModes() {
        // initialize has just made the view a DiagramView2, so the cast holds.
        DiagramViewElement element = ((DiagramView2) view).getCurrentView().getElement();
        element.setActive(true);
        element.setHighlighted(true);
        // This needs a canvas: getCanvas gives null until a tool manager with a handler is set.
        getCanvas().setEditor(this);
        modeDispatcher = new ModeDispatcher(this);
        // The modes get the canvas's events in the order they are added: resize, then popup, then
        // drops.
        modeDispatcher.addMode(new ResizeMode());
        modeDispatcher.addMode(new DiagramPopupMode());
        modeDispatcher.addMode(new DiagramDnDMode());
    }

    /**
     * Makes the mode the tool mode of the editor (the tool chosen on the palette): it gets the
     * canvas's events after the modes every editor has, those they leave unconsumed.
     *
     * @param mode the mode, null for none
     */
    public void setToolMode(DiagramMode mode) {
        // Works only after initialize, which makes the dispatcher; before it this throws
        // NullPointerException.
        modeDispatcher.setToolMode(mode);
    }

    /**
     * Returns what hands the canvas's events to the editor's modes, and holds them.
     */
    public ModeDispatcher getSelectorManager() {
        return modeDispatcher;
    }

    /**
     * Returns the tool mode of the editor, null for none.
     */
    public DiagramMode getToolMode() {
        return modeDispatcher.getToolMode();
    }

    /**
     * Sets the project whose diagram the editor shows. From then on the editor follows the
     * changes of the project's document: it is redrawn after each, and closed once its diagram
     * is no longer in the model.
     */
    public void setProject(Project project) {
        this.project = project;
        // Both registrations are taken back in dispose.
        project.doc.addDiagramElement(this);
        AppContext.projectManager.addPropertyChangeListener(getChangeListener());
    }

    /**
     * Returns the listener through which the editor hears the project holder: the editor itself.
     */
    public PropertyChangeListener getChangeListener() {
        return this;
    }

    /**
     * The project holder changed: once the project is no longer loaded ("isLoadedPrj" turned
     * false) the editor's frame is closed, which disposes the editor.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the change to false closes the editor, and nothing is closed before the view has
        // handed over its frame. A "selection" change counts only when this editor fired it.
        if ("isLoadedPrj".equals(evt.getPropertyName())
                && Boolean.FALSE.equals(evt.getNewValue()) && frame != null) {
            frame.dispose();
        } else if ("selection".equals(evt.getPropertyName()) && evt.getSource() == this) {
            // The property view shows the properties of the element selected first, having
            // applied what was typed for the one before (which selects that one on the canvas
            // again): the canvas then shows the selection, and the alias view follows it.
            AppContext.viewManager.getPropertyView().showSelection(getSelectedObjects());
            showSelection(getSelectedPresentations());
            AppContext.viewManager.getDiagramEditor().followSelection(this);
        }
    }

    /**
     * Shows the selection on the canvas: the figures of the selected presentations are selected
     * (a box shows its handles), the others not.
     */
    private void showSelection(UPresentation[] selected) {
        DiagramCanvas canvas = getCanvas();
        if (canvas == null) {
            return;
        }
        // A copy of the selection, which becomes the shown selection at the end.
        List now = new ArrayList(Arrays.asList(selected));
        CanvasSource[] models = canvas.getModels();
        for (int i = 0; i < models.length; i++) {
            ActionNode root = models[i].getRoot();
            // A copy: a figure refreshed by its (de)selection moves in the drawing order.
            List figures = (root == null) ? new ArrayList() : new ArrayList(root.getChildren());
            for (int j = 0; j < figures.size(); j++) {
                ActionNode figure = (ActionNode) figures.get(j);
                // Parts that hold no NodeUserData, or no presentation, are left as they are.
                if (!(figure.getUserData() instanceof NodeUserData)) {
                    continue;
                }
                Object presentation = ((NodeUserData) figure.getUserData()).getPresentation();
                if (presentation == null) {
                    continue;
                }
                // A figure not selected is deselected even if it was not shown selected: a part
                // of it may have selected itself (the label of a member added to its class).
                if (!now.contains(presentation)) {
                    deselect(figure);
                } else if (!shownSelection.contains(presentation)) {
                    // A figure shown selected already is not selected again.
                    figure.setSelected(true);
                }
            }
        }
        // Remembered, so the next call selects only the figures newly selected.
        shownSelection = now;
        canvas.repaint();
    }

    /*
     * Takes the selection off the figure and off its parts, such as the label a class figure
     * selects by itself when a feature is added to the class, and the hatching off the role
     * name a link's popup added.
     */
    private static void deselect(ActionNode figure) {
        // Goes down through every part, however deep.
        figure.setSelected(false);
        if (figure instanceof ActionLabel) {
            ((ActionLabel) figure).setHatched(false);
        }
        List parts = figure.getChildren();
        for (int i = 0; i < parts.size(); i++) {
            deselect((ActionNode) parts.get(i));
        }
    }

    /**
     * The figures of the diagram changed: the editor is marked dirty, and drawn again at once
     * while repainting is enabled.
     */
    public void diagramChanged(IndexRangeEvent event) {
        // Marked first, so a change while repainting is off is drawn at the next update.
        dirty = true;
        if (repaintEnabled) {
            updateGraphics();
        }
    }

    /**
     * Tells whether the figures changed since the canvas was last drawn.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Marks whether the figures changed since the canvas was last drawn, as when a command
     * changed them without the diagram telling the editor; a marked editor is drawn anew when
     * it next updates its graphics.
     */
    public void setModified(boolean modified) {
        dirty = modified;
    }

    /**
     * Sets whether each change of the figures is drawn at once; while it is not, the changes
     * only mark the editor dirty, and the view draws them when it refreshes.
     */
    public void setRepaintEnabled(boolean repaintEnabled) {
        this.repaintEnabled = repaintEnabled;
    }

    /**
     * Returns the editor's actions.
     */
    public CommandManager getCommandManager() {
        return commandManager;
    }

    /**
     * Makes the handler hear the changes of the editor's camera, zoom, canvas and selection.
     */
    public void add(ViewStateHandler handler) {
        addListener(handler);
    }

    /**
     * The figures were laid out anew: the canvas works out its size again and is redrawn.
     */
    public void refreshLayout() {
        DiagramCanvas canvas = getCanvas();
        if (canvas != null) {
            canvas.revalidateCanvas();
        }
    }

    /**
     * Draws the figures again, which makes the editor clean.
     */
    public void updateGraphics() {
        DiagramCanvas canvas = getCanvas();
        if (canvas != null) {
            canvas.refreshFigures();
            canvas.repaint();
        }
        // Cleared even without a canvas, so such an editor counts as drawn.
        dirty = false;
    }

    /**
     * Brings the whole view up to date: the figures are laid out and drawn again.
     */
    public void refreshView() {
        refreshLayout();
        updateGraphics();
    }

    /**
     * The project's document changed: the editor is redrawn, with its diagram's name as it is
     * now in its title, or closed when its diagram was taken out of the model. Presentations
     * taken out of the model are taken off the selection, and out of the property view.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        // If the diagram itself is gone, the frame is closed and nothing else is done. The editor
        // must have its project and its frame by now.
        if (!project.doc.isRegistered(getDiagram())) {
            frame.dispose();
            return;
        }
        // The selection is read once before deselecting, and each presentation no longer in the
        // model is taken off it.
        UPresentation[] selected = getSelectedPresentations();
        for (int i = 0; i < selected.length; i++) {
            if (!project.doc.isRegistered(selected[i])) {
                selectionHandler.deselect(selected[i]);
            }
        }
        // A box open on an element or presentation a command took away goes, as on Undo.
        Object edited = editedLabel == null ? null : editedLabel.getUserData();
        if (edited instanceof NodeUserData && (!isRegistered(((NodeUserData) edited).getElement())
                || !isRegistered(((NodeUserData) edited).getPresentation()))) {
            cancelEditing();
        }
        ((DiagramView2) view).updateTitle(info.getDiagramName());
        refresh();
        // A label its figure marked to be edited at once, as a new attribute's, is edited once the
        // figures have taken the change, in the front editor only and when its figure is selected
        // (a row a merge brings to a class not selected is not); the marks of the labels not
        // edited are cleared, so that a later change does not take them up.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ActionLabel focused = getEditingLabel();
                Object row = focused == null ? null : focused.getUserData();
                if (editedLabel == null && row instanceof NodeUserData
                        && Arrays.asList(getSelectedPresentations())
                                .contains(((NodeUserData) row).getPresentation())
                        && AppContext.viewManager.getCurrentDiagramView() == DiagramView.this) {
                    startEditing(focused);
                }
                clearMarks();
            }
        });
        // What was moved or grown past the edges of the view can be scrolled to.
        if (getCanvas() != null) {
            getCanvas().updateScrollBars();
        }
    }

    /*
     * Tells whether the element or presentation is none or still in the project's model.
     */
    private boolean isRegistered(IExObservable entity) {
        // A holder without an element, such as a note anchor's, thus does not end the edit.
        return entity == null || project.doc.isRegistered(entity);
    }

    /**
     * Shows the editor's frame in front of the other editors.
     */
    public void display() {
        // The frame is there only once the view has handed it over through add(FrameWrapper).
        frame.setVisible(true);
        select();
    }

    /**
     * Brings the editor's frame to the front of the diagram area and makes it the selected frame,
     * which makes the editor the current view. A frame selected already gets no activation, so
     * the editor is made current here too (the tree may have had the focus meanwhile).
     */
    public void select() {
        DesktopContainer.select(frame);
        view.makeCurrent();
    }

    /**
     * Takes the internal frame the view has built for the editor.
     */
    public void add(FrameWrapper wrapper) {
        frame = wrapper.getFrame();
    }

    /**
     * Places the editor's frame in the layer of the diagram area; frames of a higher layer stay
     * above it.
     */
    public void setLayer(int layer) {
        frame.setLayer(layer);
    }

    /**
     * Returns the Swing part of the editor, or null before it is initialized.
     */
    public AbstractDiagramView getFrame() {
        return view;
    }

    public UDiagram getDiagram() {
        return info.getDiagram();
    }

    /**
     * @return the diagram shown and the settings it is shown with (camera, grid)
     */
    public DiagramViewInfo getViewInfo() {
        return info;
    }

    /**
     * Returns the camera of the editor: the transform between the diagram's coordinates and the
     * canvas's pixels.
     */
    public CoordinateTransform getCoordinateTransform() {
        return info.getCamera();
    }

    /**
     * Takes the factory that builds the editor's popup menus and mode tool bar.
     */
    public void add(MenuItemFactory actionFactory) {
        this.actionFactory = actionFactory;
    }

    public MenuItemFactory getActionFactory() {
        return actionFactory;
    }

    /**
     * Returns the popup menus of the editor built so far, by resource key; the view builds each
     * once and keeps it here.
     */
    public Map getChildViews() {
        return childViews;
    }

    /**
     * Returns the popup menu defined under the key, built once and kept; null when no popup is
     * defined under it.
     */
    public PopupMenu getPopupMenu(String key) {
        return frameView().getPopupMenu(key);
    }

    /**
     * Returns the popup of an association presentation at the point of the event, with its
     * items checked as the association end nearest the point is.
     */
    public PopupMenu getAssociationPopup(MouseEvent e, IUPresentation presentation,
            UElement element) {
        return frameView().getAssociationPopup(e, presentation, element);
    }

    /**
     * Fills the popup's submenus that delete one of the classifier's attributes or operations.
     */
    public void addClassifierMenuItems(UClassifier clazz, PopupMenu popup) {
        frameView().addClassifierMenuItems(clazz, popup);
    }

    /**
     * Fills the popup's submenu that deletes one of the classifier's operations.
     */
    public void addMethodMenuItems(UClassifier clazz, PopupMenu popup) {
        frameView().addMethodMenuItems(clazz, popup);
    }

    /**
     * Fills the popup's submenu that deletes one of the association end's qualifiers.
     */
    public void addQualifierMenuItemsForEnd(UAssociationEnd end, PopupMenu popup) {
        frameView().addQualifierMenuItemsForEnd(end, popup);
    }

    /**
     * Fills the popup's hyperlink submenu with the hyperlinks of the element or diagram.
     */
    public void addHyperlinkMenuItems(IExObservable observable, PopupMenu popup) {
        frameView().addHyperlinkMenuItems(observable, popup);
    }

    /**
     * Fills the popup's submenu that removes one of the state's risks.
     */
    public void addRiskMenuItems(USimpleState state, PopupMenu popup) {
        frameView().addRiskMenuItems(state, popup);
    }

    /**
     * Fills the popup's submenu that removes one of the topic's icons.
     */
    public void addIconMenuItems(IMMTopicPresentation presentation, PopupMenu popup) {
        frameView().addIconMenuItems(presentation, popup);
    }

    /**
     * Fills the popup's submenu that removes the icons of the topics.
     */
    public void addRemoveIconMenu(List presentations, PopupMenu popup) {
        frameView().addRemoveIconMenu(presentations, popup);
    }

    /**
     * Fills the popup's submenu that applies a mind map template.
     */
    public void addMindmapTemplateItems(PopupMenu popup) {
        frameView().addMindmapTemplateItems(popup);
    }

    /**
     * Makes the popup's Paste item paste at the point of the event.
     */
    public void addPasteMenuItem(PopupMenu popup, MouseEvent e) {
        frameView().addPasteMenuItem(popup, e);
    }

    /**
     * Checks or unchecks the item of the popup, or of its submenus, whose command is the given
     * one.
     */
    public void setMenuItemSelected(PopupMenu popup, String command, boolean selected) {
        frameView().setMenuItemSelected(popup, command, selected);
    }

    /**
     * Enables or disables the first item of the popup, searched through its submenus, whose
     * command is the given one; nothing happens when there is none.
     */
    public void setMenuEnabled(PopupMenu popup, String command, boolean enabled) {
        JMenuItem item = MenuItemFactory.findMenuItem(
                ((SwingMenuAdapter) popup).getPopupComponent().getSubElements(), command);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    /**
     * Has the view build the mode tool bar of the diagram type, and keeps it as the editor's.
     *
     * @param diagramType the type of the diagram, such as "Class Diagram"
     * @return the tool bar; null for a type that has none
     */
    public ToolBarProvider createToolBar(String diagramType) {
        modeToolBar = frameView().createModeToolBar(diagramType);
        return modeToolBar;
    }

    /**
     * Returns the mode tool bar of the editor, or null before it is built.
     */
    public ToolBarProvider getModeToolBarWrapper() {
        return modeToolBar;
    }

    /**
     * Sets whether the view shows scroll bars beside its canvas; done before the canvas is built.
     */
    public void setScrollBarVisible(boolean scrollBarVisible) {
        this.scrollBarVisible = scrollBarVisible;
    }

    public boolean hasScrollBars() {
        return scrollBarVisible;
    }

    public ToolManager getToolManager() {
        return toolManager;
    }

    public void setToolManager(ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    /**
     * Returns the canvas the diagram is drawn on, or null while the view has none.
     */
    public DiagramCanvas getCanvas() {
        // Null until the view has set a tool manager that has a handler.
        if (toolManager == null || toolManager.getToolHandler() == null) {
            return null;
        }
        return toolManager.getToolHandler().getCanvas();
    }

    /**
     * @return the labels of the canvas the diagram is drawn on
     */
    public LabelLayer getLabelLayer() {
        return new LabelLayer(getCanvas());
    }

    /**
     * Repaints the canvas, as the camera has moved or the diagram has changed; nothing is drawn
     * while the view has no canvas.
     */
    public void refresh() {
        DiagramCanvas canvas = getCanvas();
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /**
     * Returns the smallest rectangle that holds everything drawn on the diagram, in the
     * diagram's coordinates; empty for an empty diagram.
     */
    public Rectangle2d getContentBounds() {
        List presentations = getDiagram().getPresentations();
        Rectangle2d bounds = DepthCalculator.getBounds(presentations);
        // The hyperlink mark of a box stands 10 above and beside its top right corner
        // (EdgeFigureBase.updateHyperlinkMark), so the scroll bars reach it too.
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IRectPresentation && !ReferenceFinder
                    .getHyperlinks((IRectPresentation) presentations.get(i)).isEmpty()) {
                IRectPresentation box = (IRectPresentation) presentations.get(i);
                // A box at (100, 50), 80 wide, with a hyperlink widens the bounds to reach (190,
                // 40).
                bounds.add(box.getLocation().x + box.getWidth() + 10.0, box.getLocation().y - 10.0);
            }
            if (presentations.get(i) instanceof IMMBoundaryPresentation) {
                // the arcs of a cloud bulge out of its box by up to 10 (DrawableShape.getCloud)
                Rectangle2d box = ((IMMBoundaryPresentation) presentations.get(i)).getBoundsRect();
                // A cloud in the box (0, 0) to (100, 60) widens the bounds to (-10, -10) to (110,
                // 70).
                bounds.add(box.getMinX() - 10.0, box.getMinY() - 10.0);
                bounds.add(box.getMaxX() + 10.0, box.getMaxY() + 10.0);
            }
        }
        return bounds;
    }

    /**
     * Returns the part of the diagram the canvas shows, in the diagram's coordinates.
     */
    public Rectangle2d getViewBounds() {
        CoordinateTransform camera = getCoordinateTransform();
        DiagramCanvas canvas = getCanvas();
        // Needs a canvas. With origin (200, 100), a canvas 800 by 600 pixels at scale 2 shows 400
        // by 300 units from (200, 100).
        return new Rectangle2d(camera.getOriginX(), camera.getOriginY(),
                canvas.getWidth() / camera.getScale(), canvas.getHeight() / camera.getScale());
    }

    public double getZoomScale() {
        return zoomScale;
    }

    /**
     * Records the zoom scale, which the view has applied to the camera.
     */
    public void setZoom(double zoomScale) {
        this.zoomScale = zoomScale;
    }

    /**
     * Returns the scale nearest to the given one that the editor can show: between 0.1 and 8.
     */
    public double clampZoom(double scale) {
        // 12 gives 8 and 0.05 gives 0.1; NaN stays NaN, as Math.min and Math.max pass it on.
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
    }

    /**
     * Zooms the view to the scale, keeping the centre of the canvas in place when centered, its
     * top left corner otherwise.
     */
    public void zoom(double scale, boolean centered) {
        frameView().zoom(scale, centered);
    }

    /**
     * Moves the camera by the vector, in the diagram's units, scrolling the canvas.
     */
    public void moveCamera(Vec2d move) {
        frameView().moveCamera(move);
    }

    /**
     * Scrolls the view, at its zoom, as little as needed to show a rectangle of the diagram
     * widened by the margin on every side; a rectangle larger than the view shows from its top
     * left corner. Nothing moves when it is shown already.
     *
     * @param bounds the rectangle, in the diagram's coordinates
     * @param margin the space kept around it, in the diagram's units
     */
    public void ensureVisible(Rectangle bounds, int margin) {
        Rectangle2d view = getViewBounds();
        // With the view at x 0 and 500 wide, a rectangle at x 480, 40 wide, with margin 10 spans
        // 470 to 530, so the camera moves 30 along x.
        double dx = scrollToShow(view.getX(), view.getWidth(), bounds.getX() - margin,
                bounds.getWidth() + 2 * margin);
        double dy = scrollToShow(view.getY(), view.getHeight(), bounds.getY() - margin,
                bounds.getHeight() + 2 * margin);
        // No camera move at all when the rectangle shows already.
        if (dx != 0 || dy != 0) {
            moveCamera(new Vec2d(dx, dy));
        }
    }

    /*
     * The move along one axis that brings the span [start, start + length] into the view
     * [viewStart, viewStart + viewLength].
     */
    private static double scrollToShow(double viewStart, double viewLength, double start,
            double length) {
        // A span that starts before the view, or is longer than it, has its start moved to the
        // view's start, so a span longer than the view shows from its start.
        if (start < viewStart || length > viewLength) {
            return start - viewStart;
        }
        // A span that runs only past the far edge is moved just enough to bring its end in.
        if (start + length > viewStart + viewLength) {
            return start + length - (viewStart + viewLength);
        }
        return 0;
    }

    /**
     * Zooms the view so that the bounds, a rectangle of the diagram widened by the margin on
     * every side, fill the canvas, and shows them at its top left corner.
     *
     * @param bounds the rectangle to show, in the diagram's coordinates
     * @param margin the space left around it, in the diagram's units
     */
    public void zoom(Rectangle bounds, int margin) {
        DiagramCanvas canvas = getCanvas();
        double width = bounds.getWidth() + 2 * margin;
        double height = bounds.getHeight() + 2 * margin;
        // The smaller ratio is taken so both sides fit: a canvas 800 by 600 and bounds 380 by 180
        // with margin 10 (400 by 200) give min(2, 3) = 2.
        double scale = Math.min(canvas.getWidth() / width, canvas.getHeight() / height);
        zoom(scale, false);
        // Set after the zoom, which keeps the old top left in place, so that the corner of the
        // widened rectangle lands at the canvas's corner.
        getCoordinateTransform().setOrigin(bounds.getX() - margin, bounds.getY() - margin);
    }

    /**
     * Returns the label of the diagram being edited in place: the one whose text field is shown,
     * else the one that has the focus, or null when none is edited.
     */
    public ActionLabel getEditingLabel() {
        DiagramCanvas canvas = getCanvas();
        // An open box is always the answer. Without a canvas no focused label can be found, so the
        // open label or null is returned.
        if (editedLabel != null || canvas == null) {
            return editedLabel;
        }
        CanvasSource[] models = canvas.getModels();
        for (int i = 0; i < models.length; i++) {
            ActionLabel label = findFocusedLabel(models[i].getRoot());
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    /*
     * The first label under the node, itself first, that has the focus.
     */
    private static ActionLabel findFocusedLabel(ActionNode node) {
        // A node is checked before its children, depth first, so the first focused label in tree
        // order wins.
        if (node == null) {
            return null;
        }
        if (node instanceof ActionLabel && ((ActionLabel) node).isFocused()) {
            return (ActionLabel) node;
        }
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            ActionLabel label = findFocusedLabel((ActionNode) children.get(i));
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    /*
     * Takes the mark to be edited off the labels of the canvas, but for the one edited.
     */
    private void clearMarks() {
        DiagramCanvas canvas = getCanvas();
        CanvasSource[] models = canvas == null ? new CanvasSource[0] : canvas.getModels();
        for (int i = 0; i < models.length; i++) {
            clearMarks(models[i].getRoot());
        }
    }

    /*
     * Takes the mark to be edited off the labels under the node, but for the one edited.
     */
    private void clearMarks(ActionNode node) {
        // The edited label keeps its mark.
        if (node instanceof ActionLabel && node != editedLabel) {
            ((ActionLabel) node).setFocused(false);
        }
        // A null node, such as a model without a root, has nothing under it.
        List children = node == null ? List.of() : node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            clearMarks((ActionNode) children.get(i));
        }
    }

    /**
     * Edits the label in place: its text field, holding the text the label is edited from, is
     * laid over the label on the canvas and takes the keys typed. Enter applies the text
     * (ModifyName, which takes the label being edited, its element and the text typed), Escape
     * gives the edit up. A label that is not editable is left alone.
     *
     * @param label the label double-clicked, null for none
     */
    public void startEditing(ActionLabel label) {
        DiagramCanvas canvas = getCanvas();
        // A label that cannot be edited, or a view with no canvas, leaves any edit going on as it
        // is.
        if (label == null || !label.isEditable() || canvas == null) {
            return;
        }
        // Any edit going on is given up first, without applying its text.
        cancelEditing();
        editedLabel = label;
        label.setFocused(true);
        JTextField field = label.getTextField();
        CoordinateTransform camera = getCoordinateTransform();
        Rectangle2d r = label.getBounds();
        Dimension size = field.getPreferredSize();
        // The field lies over the label, in pixels, and is never narrower than its text plus 20. A
        // label at (120, 40), 50 by 15, with origin (100, 20) and scale 2 gets the field at (40,
        // 40), at least 100 by 30.
        field.setBounds((int) ((r.x - camera.getOriginX()) * camera.getScale()),
                (int) ((r.y - camera.getOriginY()) * camera.getScale()),
                Math.max(size.width + 20, (int) (r.width * camera.getScale())),
                Math.max(size.height, (int) (r.height * camera.getScale())));
        // The listener is taken off again in cancelEditing, so a field edited again does not hear
        // each key twice.
        field.addKeyListener(editingKeys);
        canvas.add(field);
        canvas.repaint();
        field.selectAll();
        // From now on the field, not the canvas, takes the keys.
        field.requestFocusInWindow();
    }

    /**
     * Ends the edit in place, if one goes on, without applying the text: the text field leaves
     * the canvas, the label shows its text again and the canvas takes the keys back. No label is
     * left marked to be edited (Undo and Redo, which bring rows back or take them away, open no
     * box).
     */
    public void cancelEditing() {
        // editedLabel is cleared before clearMarks, which would otherwise spare this label, so no
        // label keeps its mark.
        ActionLabel label = editedLabel;
        editedLabel = null;
        clearMarks();
        if (label == null) {
            return;
        }
        JTextField field = label.getTextField();
        field.removeKeyListener(editingKeys);
        label.setFocused(false);
        // The field may have left the canvas already.
        if (field.getParent() != null) {
            field.getParent().remove(field);
        }
        DiagramCanvas canvas = getCanvas();
        if (canvas != null) {
            canvas.repaint();
            // The canvas takes the keys back from the field.
            canvas.requestFocusInWindow();
        }
    }

    /**
     * Ends the edit in place, if one goes on, applying the text typed (Enter, or a command that
     * saves or reads the model first): the application runs ModifyName, which renames or
     * changes the element of the label being edited from the text typed (refusing a name the
     * element may not have, with the program's message), then the edit ends. A label keyed
     * "multiplicity" (an association end's) sets its end's multiplicity instead.
     */
    public void stopEditing() {
        ActionLabel label = editedLabel;
        if (label == null) {
            return;
        }
        ModifyNameCommand command = null;
        Object data = label.getUserData();
        // A null command stands for a plain ModifyName. Only an association end's multiplicity
        // label gets a command in multiplicity mode.
        if (data instanceof NodeUserData
                && "multiplicity".equals(((NodeUserData) data).getKey())) {
            command = new ModifyNameCommand();
            command.setMultiplicityMode(true);
        }
        // The field is the event's source, holding the text typed.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(label.getTextField(),
                ActionEvent.ACTION_PERFORMED, "ModifyName", command, 0));
        // The edit ends only after the command has run, so the command still finds the label being
        // edited.
        cancelEditing();
    }

    public SelectionHandler getSelectionHandler() {
        return selectionHandler;
    }

    /**
     * Deselects every presentation of the diagram.
     */
    public void clearSelection() {
        selectionHandler.clearSelection();
    }

    /**
     * Adds the presentation to the selection.
     */
    public void selectPresentation(IUPresentation presentation) {
        selectionHandler.select(presentation);
    }

    /**
     * Selects the presentations of the figures under a rectangle of the canvas, as FigureFinder
     * finds them.
     *
     * @param rect the rectangle, in the canvas's pixels, such as the square around the pointer
     * @param flags the flag bits a part of a figure must have (1 a body that can be selected)
     * @param topOnly true to select only the presentation of the figure drawn on top
     */
    public void selectInRect(Rectangle rect, int flags, boolean topOnly) {
        List parts = new FigureFinder(getCanvas(), getCoordinateTransform())
                .findFigures(rect, flags, topOnly);
        for (int i = 0; i < parts.size(); i++) {
            // Each part found must hold a NodeUserData; any other user data throws
            // ClassCastException.
            selectPresentation(((NodeUserData) ((ActionNode) parts.get(i)).getUserData())
                    .getPresentation());
        }
    }

    /**
     * Called once a popup menu is shown over the canvas: the canvas is repainted, so that the
     * selection the popup's commands act on shows under it.
     */
    public void onPopupShown() {
        refresh();
    }

    /**
     * Returns the holder of the panel the canvas is placed in, through which the cursor shown
     * over the canvas is set; null while the view has no canvas.
     */
    public CursorManager getEditorPane() {
        DiagramCanvas canvas = getCanvas();
        // The cursor can be set only through a JPanel that holds the canvas; any other parent
        // gives null.
        if (canvas == null || !(canvas.getParent() instanceof JPanel)) {
            return null;
        }
        return new CursorManager((JPanel) canvas.getParent());
    }

    public UPresentation[] getSelectedPresentations() {
        return selectionHandler.getSelectedPresentations();
    }

    /**
     * @return the presentations drawn on the editor's diagram
     */
    public UPresentation[] getDiagramPresentations() {
        List presentations = getDiagram().getPresentations();
        // Every presentation of the diagram must be a UPresentation, or toArray throws
        // ArrayStoreException.
        return (UPresentation[]) presentations.toArray(new UPresentation[presentations.size()]);
    }

    /**
     * Returns the selected presentations as holders, in the order they were selected: each
     * holder gives the presentation and the model element it shows (none for a presentation of
     * no element, such as a note anchor).
     *
     * @return the holders (NodeUserData); none when nothing is selected
     */
    public Object[] getSelectedObjects() {
        UPresentation[] presentations = getSelectedPresentations();
        Object[] holders = new Object[presentations.length];
        for (int i = 0; i < presentations.length; i++) {
            // The model is null for a presentation of no element.
            holders[i] = new NodeUserData(presentations[i].getModel(), presentations[i]);
        }
        return holders;
    }

    /**
     * @return the user data (NodeUserData) of the selected presentations: each presentation
     *     with its model element, in the order they were selected; for a presentation drawn on
     *     the canvas, the very user data of its figure, which its labels' parent node gives
     */
    public Object[] getSelectedNodes() {
        Object[] nodes = getSelectedObjects();
        DiagramCanvas canvas = getCanvas();
        List figures = canvas == null ? new ArrayList() : canvas.getNodes();
        for (int i = 0; i < nodes.length; i++) {
            IUPresentation presentation = ((NodeUserData) nodes[i]).getPresentation();
            // A figure comes before the parts under it, which may hold other user data.
            for (int j = 0; j < figures.size(); j++) {
                Object data = ((ActionNode) figures.get(j)).getUserData();
                if (data instanceof NodeUserData
                        && ((NodeUserData) data).getPresentation() == presentation) {
                    // A presentation with no figure keeps the new holder made above.
                    nodes[i] = data;
                    break;
                }
            }
        }
        return nodes;
    }

    /**
     * Tells the editor's listeners that a property changed: "camera", "zoomScale", "canvas" or
     * "selection".
     */
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        // As PropertyChangeSupport does, nothing is fired when the old and new values are equal
        // and not null.
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    public void addListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns the view as the Swing part of the editor that draws the diagram on a canvas.
     */
    private DiagramViewFrame frameView() {
        return (DiagramViewFrame) view;
    }

    /**
     * Closes the editor's frame, which disposes the editor, as closing it with the mouse does.
     */
    public void close() {
        frame.dispose();
    }

    /**
     * Releases the editor once its frame is closed: it stops following its camera, leaves the
     * open editors and is no longer the current view, nor shown in the map window.
     */
    public void dispose() {
        // An editor never given a project, such as DiagramPicture's, registered nothing to take
        // back.
        if (project != null) {
            project.doc.removeDiagramElement(this);
            AppContext.projectManager.removePropertyChangeListener(getChangeListener());
        }
        getCoordinateTransform().detachView(this);
        AppContext.viewManager.removeEditor(this);
        MapModel map = AppContext.viewManager.getMapModel();
        // The map window lets go only of this editor, not of another one it shows.
        if (map != null && map.getDiagramView() == this) {
            map.setDiagramView(null);
        }
    }
}
