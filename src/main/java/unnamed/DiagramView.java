package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;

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
        PropertyChangeListener {

    /** The smallest zoom scale. */
    private static final double MIN_ZOOM = 0.1;

    /** The largest zoom scale. */
    private static final double MAX_ZOOM = 8.0;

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

    private ToolManager toolManager;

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
        view.setController(this);
        view.initialize(info, container, false);
    }

    /**
     * Sets the project whose diagram the editor shows. From then on the editor follows the
     * changes of the project's document: it is redrawn after each, and closed once its diagram
     * is no longer in the model.
     */
    public void setProject(Project project) {
        this.project = project;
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
        if ("isLoadedPrj".equals(evt.getPropertyName())
                && Boolean.FALSE.equals(evt.getNewValue()) && frame != null) {
            frame.dispose();
        }
    }

    /**
     * The figures of the diagram changed: the editor is marked dirty, and drawn again at once
     * while repainting is enabled.
     */
    public void diagramChanged(IndexRangeEvent event) {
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
     * The project's document changed: the editor is redrawn, or closed when its diagram was
     * taken out of the model.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        if (!project.doc.isRegistered(getDiagram())) {
            frame.dispose();
            return;
        }
        refresh();
    }

    /**
     * Shows the editor's frame in front of the other editors.
     */
    public void display() {
        frame.setVisible(true);
        select();
    }

    /**
     * Brings the editor's frame to the front of the diagram area and makes it the selected frame,
     * which makes the editor the current view.
     */
    public void select() {
        frame.moveToFront();
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // The frame refused the selection; it stays in front without the focus.
            ErrorHandler.logException(e);
        }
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
     * Returns the resources the editors' popup menus and mode tool bars are defined in.
     */
    public static MultiResourceBundle getContext() {
        return ResourceManager.getInstance();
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
        if (toolManager == null || toolManager.getToolHandler() == null) {
            return null;
        }
        return toolManager.getToolHandler().getCanvas();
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
        return DepthCalculator.getBounds(getDiagram().getPresentations());
    }

    /**
     * Returns the part of the diagram the canvas shows, in the diagram's coordinates.
     */
    public Rectangle2d getViewBounds() {
        CoordinateTransform camera = getCoordinateTransform();
        DiagramCanvas canvas = getCanvas();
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
        double scale = Math.min(canvas.getWidth() / width, canvas.getHeight() / height);
        zoom(scale, false);
        getCoordinateTransform().setOrigin(bounds.getX() - margin, bounds.getY() - margin);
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

    public UPresentation[] getSelectedPresentations() {
        return selectionHandler.getSelectedPresentations();
    }

    /**
     * Tells the editor's listeners that a property changed: "camera", "zoomScale", "canvas" or
     * "selection".
     */
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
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
     * Releases the editor once its frame is closed: it stops following its camera, leaves the
     * open editors and is no longer the current view, nor shown in the map window.
     */
    public void dispose() {
        if (project != null) {
            project.doc.removeDiagramElement(this);
            AppContext.projectManager.removePropertyChangeListener(getChangeListener());
        }
        getCoordinateTransform().detachView(this);
        AppContext.viewManager.removeEditor(this);
        MapModel map = AppContext.viewManager.getMapModel();
        if (map != null && map.getDiagramView() == this) {
            map.setDiagramView(null);
        }
    }
}
