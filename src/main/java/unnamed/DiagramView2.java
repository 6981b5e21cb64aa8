/*
 * Builds and drives the Swing internal frame for one diagram. initialize puts together the palette
 * toolbar, the canvas and optional scroll bars, creates a diagram element manager from a class
 * name in the settings, applies the grid settings and attaches the camera and tool manager. The
 * scroll bars show the camera origin as a 0–100 percentage of the union of content and view
 * bounds: moving a bar moves the camera, and camera moves or zooms write the position back into
 * the bars while their listeners are detached. Popup menus are cached by name in the controller's
 * child views, and their submenus are rebuilt on each request with items whose action commands
 * carry an index or parameters after "%". Toggle buttons on the mode toolbar are found by action
 * command and show the current mode through two shared static borders. dispose reverses the
 * registrations made in initialize and nulls the components.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.judebiz.view.CustomizeToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.filechooser.FileSystemView;

/**
 * ダイアグラムを構成する各種コンポーネント，ツールバーなどの組み立てを担うクラス．
 */
public class DiagramView2 extends AbstractDiagramView implements DiagramViewFrame,
        AdjustmentListener {

    /**
     * Both bars stay null when the show_scrollbar setting is off; the methods that read their
     * models check hasScrollBars first.
     */
    private JScrollBar verticalScrollBar;

    private JScrollBar horizontalScrollBar;

    /**
     * Created by createViewPanel during initialize and set to null by dispose;
     * CanvasResizeListener reads it through getCanvas and does nothing while it is null.
     */
    private DiagramCanvas canvas;

    /**
     * Built on the canvas in initialize and handed to the controller's ToolManager; getPrintPages
     * reaches the canvas back through it.
     */
    private DefaultToolHandler toolHandler;

    private JToolBar paletteToolBar;

    private DiagramViewInfo viewInfo;

    /**
     * Static, so every view shares the pair built by the most recent initialize call;
     * updateButtonBorder tests a button's border against these by identity.
     */
    private static Border normalBorder;

    private static Border selectedBorder;

    /**
     * Built with this view at construction, added to the frame in initialize and removed and
     * cleared in dispose.
     */
    private CanvasResizeListener resizeListener = new CanvasResizeListener(this);

    /**
     * Set by createModeToolBar and returned by getModeToolBar; null after an unknown diagram type.
     */
    private JToolBar modeToolBar;

    /**
     * Builds the frame for info's diagram and connects it to the controller. The order matters:
     * the palette toolbar must exist before createViewPanel places it, createViewPanel creates the
     * canvas that every later step uses, and the canvas model must be set before the grid, tool
     * handler, camera and scroll bars are touched.
     */
    public void initialize(DiagramViewInfo info, ViewContainer container, boolean visible) {
        viewInfo = info;
        // The 2-pixel empty border goes inside both bevel borders, so selected and normal buttons
        // keep the same inset and do not shift when their border is swapped.
        Border border = BorderFactory.createEmptyBorder(2, 2, 2, 2);

        normalBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY);
        normalBorder = BorderFactory.createCompoundBorder(normalBorder, border);

        selectedBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.RED, Color.RED.brighter());
        selectedBorder = BorderFactory.createCompoundBorder(selectedBorder, border);
        DiagramView diagramView = getController();

        // The wrapper from createFrame is only needed for its frame; the frame field is what later
        // steps and setTitleText use.
        frame = createFrame(container, visible).getFrame();

        initFrame();
        diagramView.add(new FrameWrapper(frame));

        diagramView.setLayer(1);
        frame.getContentPane().setLayout(new BorderLayout());

        // Resizes of the frame reach CanvasResizeListener, which repaints and resyncs the scroll
        // bars only when the canvas size has changed.
        frame.addComponentListener(resizeListener);

        Rectangle2d panelBounds = AssociationGeometry.toDiagramPanel(info.getDiagram());

        syncViewBounds(panelBounds);
        diagramView.add(new ViewStateHandler());
        diagramView.add(new MenuItemFactory(ResourceManager.getInstance()));
        diagramView.getActionFactory().setActions(diagramView.getCommandManager().getMenuCommands());
        ToolBarProvider paletteToolBarWrapper = diagramView.createToolBar(info.getDiagramType());
        this.paletteToolBar = ((ToolBarWrapper) paletteToolBarWrapper).getToolBar();
        // Palette buttons are made unfocusable, so clicking one does not take keyboard focus in
        // Swing; each still reports focus events to this view and is passed to followPresses.
        for (int i = 0; i < this.paletteToolBar.getComponentCount(); i++) {
            this.paletteToolBar.getComponentAtIndex(i).addFocusListener(this);
            this.paletteToolBar.getComponentAtIndex(i).setFocusable(false);
            followPresses(this.paletteToolBar.getComponentAtIndex(i));
        }
        JPanel viewPanel = createViewPanel(info);
        frame.getContentPane().add(viewPanel);
        // The canvas only exists here because createViewPanel on the lines above created it.
        canvas.setMode(Association.DEFAULT_STATE);
        frame.setBackground(Color.gray);
        DiagramViewElement manager = null;
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings != null) {
            // The manager class is named by an application setting and created by reflection; any
            // failure is printed and manager stays null.
            try {
                manager = (DiagramViewElement) Class.forName(
                        appSettings.getString("jude.diagram_view_element_manager"))
                        .newInstance();
                manager.initDiagram(info.getDiagram());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        manager.addListener(diagramView);
        CanvasModel newModel = new CanvasModel(info, manager);
        canvas.setModel(newModel);
        // The grid follows the visibility setting, and the view info records the same flag so both
        // agree from the start.
        boolean showDiagramGrid = AppContext.properties
                .getBooleanWithDefault("grid.diagram_visibility");
        GridLayerElement settings = manager.getGridLayer();
        Rectangle2d diagramBounds = manager.getBounds();
        settings.setVisible(showDiagramGrid);
        info.setGridMode(showDiagramGrid);
        // Intervals are clamped to at least 1, so a setting of 0 or below becomes a spacing of 1.0
        // rather than 0.
        settings.setIntervalX(Math.max(AppContext.properties.getIntWithDefault("grid.interval_x"),
                1.0));
        settings.setIntervalY(Math.max(AppContext.properties.getIntWithDefault("grid.interval_y"),
                1.0));
        settings.setLineColor(AppContext.properties.getColorWithDefault("grid.color"));
        settings.setBounds(diagramBounds);
        // The manager joins the project document only outside batch mode; dispose removes it again
        // when a document is present.
        ModelDocument xmlDoc = AppContext.projectManager.getProject().doc;
        if (xmlDoc != null && !AppContext.batchMode){
            xmlDoc.addDiagramElement(manager);
        }
        diagramView.setToolManager(new ToolManager());
        ToolManager toolManager = diagramView.getToolManager();
        // The tool handler works on the canvas created above, so it is built only after
        // createViewPanel has run.
        this.toolHandler = new DefaultToolHandler(canvas);
        toolManager.setToolHandler(this.toolHandler);
        diagramView.setToolManager(toolManager);
        updateTitle(info.getDiagramName());
        // pack lays the frame out; the desktop pane is laid out next, so that the size copied from
        // it is current and the frame opens covering the whole pane.
        frame.pack();
        Component parent = ((DesktopContainer) container).getDesktopPane();
        parent.doLayout();
        frame.setSize(parent.getSize());
        frame.setVisible(visible);
        // The camera is attached before the controller refreshes, relayouts and redraws, so those
        // steps see the view.
        info.getCamera().attachView(diagramView);
        refreshController();
        diagramView.refreshLayout();
        diagramView.updateGraphics();
        diagramView.getCommandManager().bindDiagram(diagramView.getDiagram());
        // The view info takes its centre-point mode from the enabled state of that command; if the
        // command is missing the info is left as it was.
        ActionItem action = diagramView.getCommandManager().findCommand("ModifySetCenterPntMode");
        if (action != null) {
            boolean set_center_pnt_mode = action.isEnabled();

            info.setSetCenterPntMode(set_center_pnt_mode);
        }
        canvas.revalidateCanvas();
        diagramView.setRepaintEnabled(false);
        canvas.requestFocus();
        // Runs last, once the camera, canvas model and layout are all in place, so the bars start
        // at the camera's current position.
        syncScrollBars();
    }

    private DiagramView getController() {
        return controller;
    }

    /**
     * The first model on the canvas is the CanvasModel set in initialize; dispose reads it through
     * here before removing it.
     */
    public CanvasModel getCurrentView() {
        return (CanvasModel) canvas.getModels()[0];
    }

    private void refreshController() {
        getController().refreshView();
    }

    /**
     * Shows the title followed by " / " and a localized label for the diagram type; a type outside
     * the fixed list keeps its raw name. For example, title Main on a class diagram becomes Main,
     * " / ", then the uml.class_diagram.label text. When the edition is "T" only the title is
     * shown.
     */
    public void updateTitle(String newTitle) {
        String key = getCurrentView().getDiagram().getDiagramType();
        if (key != null) {
            if (key.equals("Class Diagram")) {
                key = ResourceManager.getUmlResources().getString("uml.class_diagram.label");
            } else if (key.equals("UseCase Diagram")) {
                key = ResourceManager.getUmlResources().getString("uml.usecase_diagram.label");
            } else if (key.equals("StateChart Diagram")) {
                key = ResourceManager.getUmlResources()
                        .getString("uml.statechart_diagram.label");
            } else if (key.equals("Activity Diagram")) {
                key = ResourceManager.getUmlResources().getString("uml.activity_diagram.label");
            } else if (key.equals("Sequence Diagram")) {
                key = ResourceManager.getUmlResources().getString("uml.sequence_diagram.label");
            } else if (key.equals("Collaboration Diagram")) {
                key = ResourceManager.getUmlResources().getString(
                        "uml.collaboration_diagram.label");
            } else if (key.equals("Component Diagram")) {
                key = ResourceManager.getUmlResources().getString("uml.component_diagram.label");
            } else if (key.equals("Deployment Diagram")) {
                key = ResourceManager.getUmlResources().getString("uml.deployment_diagram.label");
            } else if (key.equals("MindMap")) {
                key = ResourceManager.getUmlResources().getString("uml.mindmap_diagram.label");
            }
        }
        StringBuffer label = new StringBuffer(newTitle);
        if (!ResourceManager.getEdition().equals("T")){
            label.append(" / ");
            label.append(key);
        }
        setTitleText(label.toString());
    }

    private void setTitleText(String label) {
        frame.setTitle(label);
    }

    /**
     * Puts the palette on the configured side of a BorderLayout panel and, in its centre, a second
     * panel holding the new canvas and its scroll bars.
     */
    private JPanel createViewPanel(DiagramViewInfo info) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // Only West and East turn the palette vertical; North, South and any other value keep its
        // current orientation.
        if (getPaletteLocation().equals("West") || getPaletteLocation().equals("East")) {
            paletteToolBar.setOrientation(SwingConstants.VERTICAL);
        }
        // The setting's value is used directly as the BorderLayout constraint, so it must be one
        // of the BorderLayout position names; otherwise BorderLayout rejects it.
        panel.add(getPaletteLocation(), paletteToolBar);
        canvas = new EditorCanvas();
        canvas.addFocusListener(this);
        followPresses(canvas);
        ColorSpec value = AppContext.properties.getColorWithDefault("uml.color.background");
        canvas.setBackground(value.getColor());
        // 600 by 600 is only the size before layout; the BorderLayout centre later sets the real
        // size.
        canvas.setSize(600, 600);
        JPanel canvasPanel = new JPanel(new BorderLayout());
        canvasPanel.add("Center", canvas);
        initScrollBars(canvasPanel);
        panel.add("Center", canvasPanel);
        return panel;
    }

    /**
     * Falls back to "North" when no properties are loaded, which keeps the palette horizontal in
     * createViewPanel.
     */
    private String getPaletteLocation() {
        if (AppContext.properties != null){
            return AppContext.properties.getStringWithDefault("view.tool_palette.selected");
        }
        return "North";
    }

    /**
     * Records the show_scrollbar setting in the controller first, so that hasScrollBars answers
     * the same way here and in syncScrollBars; the bars are created only when it is on.
     */
    private void initScrollBars(JPanel panel) {
        DiagramView controller = getController();
        controller.setScrollBarVisible(AppContext.properties
                .getBooleanWithDefault("basic.editor.show_scrollbar"));
        if (!controller.hasScrollBars()){
            return;
        }
        verticalScrollBar = new JScrollBar();
        horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        verticalScrollBar.addAdjustmentListener(this);
        horizontalScrollBar.addAdjustmentListener(this);
        panel.add("East", verticalScrollBar);
        panel.add("South", horizontalScrollBar);
    }

    public void setFrameIcon(javax.swing.ImageIcon icon) {
        frame.setFrameIcon(icon);
    }

    /**
     * Handles a change to either bar: the camera moves, both bars snap to the rounded position of
     * the new camera, listeners get a "camera" property change, and the canvas redraws.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (e.getSource() == verticalScrollBar){
            scrollVertically();
        }else if (e.getSource() == horizontalScrollBar){
            scrollHorizontally();
        }
        syncScrollBars();
        getController().firePropertyChange("camera", null, getCamera());
        canvas.refreshFigures();
        canvas.updateBounds();
        canvas.repaint();
    }

    /**
     * Turns the bar's 0–100 value into a camera y origin over the union of content and view bounds
     * and keeps the current x. With union y 0..1000 and view height 300, value 20 gives 0 + 1000 *
     * 20 / 100 = 200; at value 70 with extent 30 the sum reaches 100, so the origin becomes 1000 -
     * 300 = 700.
     */
    private void scrollVertically() {
        CoordinateTransform camera = getCamera();
        DiagramView controller = getController();
        Rectangle2D bounds = controller.getContentBounds();
        Rectangle2D viewBounds = controller.getViewBounds();
        // Adding the view keeps a view that is outside the content inside the range the bar
        // covers.
        bounds.add(viewBounds);
        double dx = 0.0D;
        double dy = 0.0D;
        BoundedRangeModel model = verticalScrollBar.getModel();
        int value = model.getValue();
        // At the end of the track the origin comes from the far edge rather than from the
        // percentage, so the last view lines up with the bottom of the union whatever the rounding
        // of value and extent.
        if (value + model.getExtent() >= 100) {
            dy = bounds.getMaxY() - viewBounds.getHeight();
        } else {
            dy = bounds.getMinY() + bounds.getHeight() * value / 100D;
        }
        camera.setOrigin(viewBounds.getMinX(), dy);
    }

    /**
     * The camera is the transform of the canvas's first model, so it exists only once initialize
     * has set that model.
     */
    public CoordinateTransform getCamera() {
        return canvas.getModels()[0].getTransform();
    }

    public ToolHandler getToolHandler() {
        return (toolHandler);
    }

    /**
     * The same mapping as scrollVertically, on the x axis, keeping the current y origin.
     */
    private void scrollHorizontally() {
        CoordinateTransform camera = getCamera();
        DiagramView controller = getController();
        Rectangle2D bounds = controller.getContentBounds();
        Rectangle2D viewBounds = controller.getViewBounds();
        bounds.add(viewBounds);
        double dx = 0.0D;
        double dy = 0.0D;
        BoundedRangeModel model = horizontalScrollBar.getModel();
        int value = model.getValue();
        if (value + model.getExtent() >= 100) {
            dx = bounds.getMaxX() - viewBounds.getWidth();
        } else {
            dx = bounds.getMinX() + bounds.getWidth() * value / 100D;
        }
        camera.setOrigin(dx, viewBounds.getMinY());
    }

    /**
     * Figures are refreshed before bounds are updated and before the repaint, so the redraw uses
     * current figures and bounds.
     */
    public void repaintView() {
        canvas.refreshFigures();
        canvas.updateBounds();
        canvas.repaint();
    }

    /**
     * The listeners are detached while the models are set, so these programmatic changes do not
     * reach adjustmentValueChanged and move the camera a second time.
     */
    private void syncScrollBars() {
        DiagramView controller = getController();
        if (!controller.hasScrollBars()){
            return;
        }
        verticalScrollBar.removeAdjustmentListener(this);
        horizontalScrollBar.removeAdjustmentListener(this);
        Rectangle2d contentBounds = controller.getContentBounds();
        Rectangle2d viewBounds = controller.getViewBounds();
        adjustVerticalScrollBar(contentBounds, viewBounds);
        adjustHorizontalScrollBar(contentBounds, viewBounds);
        verticalScrollBar.addAdjustmentListener(this);
        horizontalScrollBar.addAdjustmentListener(this);
    }

    /**
     * Gives the view's position and size as percentages of the span that covers both view and
     * content. Content y 0..1000 with view y 200..500 gives min 0, max 1000, extent 0.3 and value
     * round(100 * 200 / 1000) = 20; a view at y -100..200 gives min -100 and value 0.
     */
    private void adjustVerticalScrollBar(Rectangle2D cBounds, Rectangle2D vBounds) {
        double vmin = vBounds.getMinY();
        double min = Math.min(vmin, cBounds.getMinY());
        double max = Math.max(vBounds.getMaxY(), cBounds.getMaxY());
        double extent = vBounds.getHeight() / (max - min);
        int value = Math.round((float) (100D * ((vmin - min) / (max - min))));
        setScrollBarRange(verticalScrollBar, extent, value);
    }

    /**
     * The same computation as adjustVerticalScrollBar, on the x axis.
     */
    private void adjustHorizontalScrollBar(Rectangle2D cBounds, Rectangle2D vBounds) {
        double vmin = vBounds.getMinX();
        double min = Math.min(vmin, cBounds.getMinX());
        double max = Math.max(vBounds.getMaxX(), cBounds.getMaxX());
        double extent = vBounds.getWidth() / (max - min);
        int value = Math.round((float) (100D * ((vmin - min) / (max - min))));
        setScrollBarRange(horizontalScrollBar, extent, value);
    }

    public java.awt.Rectangle getVisibleRect() {
        return canvas.getVisibleRect();
    }

    /**
     * Turns the extent fraction into the 0–100 scale, so 0.3 becomes 30; the default model of a
     * JScrollBar already runs from 0 to 100, which matches the percentages.
     */
    private void setScrollBarRange(JScrollBar scrollBar, double extent, int value) {
        int intExtent = Math.round((float) (extent * 100.0D));
        BoundedRangeModel model = scrollBar.getModel();
        model.setExtent(intExtent);
        model.setValue(value);
        scrollBar.setModel(model);
    }

    /**
     * Picks the mode toolbar for the diagram type and stores it in modeToolBar. A read-only
     * diagram gets an empty toolbar that holds only glue, and an unknown type returns null.
     */
    public ToolBarProvider createModeToolBar(String diagramType) {
        JToolBar toolBar = null;
        ToolBarWrapper tbWrapper = null;
        MenuItemFactory factory = getController().getActionFactory();
        if(viewInfo.getDiagram().isReadOnly()){
            // This local hides the field, so in the read-only case the modeToolBar field keeps
            // whatever value it had before.
            JToolBar modeToolBar = new JToolBar();
            modeToolBar.setOpaque(false);
            modeToolBar.add(Box.createHorizontalGlue());
            return new ToolBarWrapper(modeToolBar);
        }
        if (diagramType.equals("Class Diagram")) {
            List tagList = viewInfo.getDiagram().getTaggedValue();
            String modetoolbarKey = "";
            // The first tagged value whose body is "true" and whose tag has a
            // diagram.<tag>.modetoolbar setting chooses the toolbar; if none qualifies, the
            // standard class diagram toolbar is used.
            for (int i = 0; i < tagList.size(); i++) {
                UTaggedValue tv = (UTaggedValue) tagList.get(i);
                String tValue = tv.getValue().getBody();
                if (tValue.equals("true")) {
                    String tag = tv.getTag().getName();
                    modetoolbarKey = AppContext.properties
                            .getStringWithDefault("diagram." + tag + ".modetoolbar");
                    if (modetoolbarKey != null) {
                        JToolBar mode = factory.getToolBar(modetoolbarKey);
                        modeToolBar = mode;
                        tbWrapper = new ToolBarWrapper(mode);
                        return (tbWrapper);
                    }
                }
            }
            toolBar = factory.getToolBar("diagramview.modetoolbar.class_modetoolbar");
        } else if (diagramType.equals("Component Diagram")) {
            toolBar = factory.getToolBar("diagramview.modetoolbar.component_modetoolbar");
        } else if (diagramType.equals("Deployment Diagram")) {
            toolBar = factory.getToolBar("diagramview.modetoolbar.deployment_modetoolbar");
        } else if (diagramType.equals("UseCase Diagram")) {
            toolBar = factory.getToolBar("diagramview.modetoolbar.usecase_modetoolbar");
        } else if (diagramType.equals("StateChart Diagram")) {
            toolBar = factory.getToolBar("diagramview.modetoolbar.statechart_modetoolbar");
        } else if (diagramType.equals("Activity Diagram")) {
            // Same search as for class diagrams but with the activity.<tag>.modetoolbar setting,
            // and the chosen toolbar is built through a CustomizeToolBar.
            List tagList = viewInfo.getDiagram().getTaggedValue();
            String modetoolbarKey = "";
            for (int i = 0; i < tagList.size(); i++) {
                UTaggedValue tv = (UTaggedValue) tagList.get(i);
                String tValue = tv.getValue().getBody();
                if (tValue.equals("true")) {
                    String tag = tv.getTag().getName();
                    modetoolbarKey = AppContext.properties
                            .getStringWithDefault("activity." + tag + ".modetoolbar");
                    if (modetoolbarKey != null) {
                        JToolBar mode = factory.getToolBar(modetoolbarKey, new CustomizeToolBar());
                        modeToolBar = mode;
                        tbWrapper = new ToolBarWrapper(mode);
                        return (tbWrapper);
                    }
                }
            }
            toolBar = factory.getToolBar("diagramview.modetoolbar.activitygraph_modetoolbar");
        } else if (diagramType.equals("Sequence Diagram")) {
            toolBar = factory.getToolBar("diagramview.modetoolbar.sequence_modetoolbar");
        } else if (diagramType.equals("Collaboration Diagram")) {
            toolBar = factory.getToolBar("diagramview.modetoolbar.collaboration_modetoolbar");
        } else if (diagramType.equals("MindMap")) {
            toolBar = factory.getToolBar("diagramview.modetoolbar.mindmap_modetoolbar");
        }
        // Set even when no branch matched, so an unknown type leaves the field null and returns a
        // null wrapper.
        modeToolBar = toolBar;
        if (toolBar != null) {
            tbWrapper = new ToolBarWrapper(toolBar);
        }
        return (tbWrapper);
    }

    public CanvasSource createCanvasModel() {
        Rectangle2d bounds = AssociationGeometry.toDiagramPanel(getController().getDiagram());
        return (new DefaultCanvasSource(bounds));
    }

    /**
     * After the camera moves, listeners get a "camera" change and the bars are resynced so they
     * match the new origin.
     */
    public void moveCamera(Vec2d move) {
        CoordinateTransform camera = getCamera();
        camera.translate(move);
        DiagramView controller = getController();
        controller.firePropertyChange("camera", null, getCamera());
        syncScrollBars();
    }

    /**
     * The scale is clamped by the controller before use. When centered, the origin moves by half
     * the difference between canvas size / oldScale and canvas size / newScale: on an 800-wide
     * canvas going from 1 to 2, dz = (1 - 0.5) / 2 = 0.25 and x shifts by 200, half of 800 - 400.
     */
    public void zoom(double newScale, boolean centered) {
        CoordinateTransform camera = getCamera();
        DiagramView controller = getController();
        double oldScale = controller.getZoomScale();
        newScale = controller.clampZoom(newScale);
        controller.setZoom(newScale);
        if (centered) {
            double dz = (1D / oldScale - 1D / newScale) / 2D;
            camera.translate(canvas.getWidth() * dz, canvas.getHeight() * dz);
        }
        camera.setScale(newScale);
        // The event carries the old scale and the clamped new scale, not the value that was
        // requested.
        controller.firePropertyChange("zoomScale", new Double(oldScale), new Double(newScale));
        syncScrollBars();
    }

    /**
     * No figure at the location means not editable, and several figures mean editable. A single
     * figure is editable only when its flag 1073741824 is clear.
     */
    public boolean isEditableAt(int location) {
        List cFigures = canvas.getFiguresAt(location);
        if (cFigures == null || cFigures.size() == 0) {
            return (false);
        } else if (cFigures.size() == 1) {
            ActionNode figure = (ActionNode) cFigures.get(0);
            return !figure.isFlagSet(1073741824);
        }
        return (true);
    }

    public void scrollToRegion(java.awt.Rectangle bounds, int location, boolean refitCanvas) {
        ((EditorCanvas) canvas).scrollTo(bounds, location, refitCanvas);
    }

    /**
     * Only a dirty controller causes work: the canvas is revalidated and then refreshed and
     * repainted through repaintView.
     */
    public void refreshIfDirty() {
        if (getController().isDirty()) {
            canvas.revalidateCanvas();
            repaintView();
        }
    }

    /**
     * Wrappers are cached in the controller's child views under the menu name, so later calls
     * return the same popup and the submenus it holds. A name the action factory does not know
     * returns null and is not cached.
     */
    public PopupMenu getPopupMenu(String menuName) {
        DiagramView controller = getController();
        SwingMenuAdapter menu = (SwingMenuAdapter) controller.getChildViews().get(menuName);
        if (menu == null) {
            if (controller.getActionFactory().hasMenu(menuName) == null) {
                return (null);
            }
            menu = new SwingMenuAdapter(controller.getActionFactory().getMenuItem(menuName));
            controller.getChildViews().put(menuName, menu);
        }
        return (menu);
    }

    public void hidePopupMenus() {
        DiagramView controller = getController();
        Collection popups = controller.getChildViews().values();
        // Every child view is assumed to be a SwingMenuAdapter, since each is cast without a check.
        for (Iterator i = popups.iterator(); i.hasNext();) {
            ((SwingMenuAdapter)i.next()).getPopupComponent().setVisible(false);
        }
    }

    /**
     * Reapplies the look and feel to the frame's component and then to each cached popup
     * separately, so the popups change along with the frame.
     */
    public void updateUI() {
        SwingUtilities.updateComponentTreeUI(component);
        Collection popups = getController().getChildViews().values();
        for (Iterator i = popups.iterator(); i.hasNext();) {
            SwingMenuAdapter popup = (SwingMenuAdapter) i.next();
            SwingUtilities.updateComponentTreeUI(popup.getPopupComponent());
        }
    }

    public ToolBarProvider createPaletteToolBar() {
        return (new ToolBarWrapper(paletteToolBar));
    }

    /**
     * Returns the first entry in the canvas's edit tools that is an EditTool, editable and
     * enabled; null when there is none, or once dispose has cleared the canvas.
     */
    public EditTool getSelectedEditTool() {
        if (canvas == null){
            return null;
        }
        EditTool tool = null;
        List tools = canvas.getEditTools();
        for (int i = 0; i < tools.size(); i++) {
            ActionNode figure = (ActionNode) tools.get(i);
            if (!(figure instanceof EditTool) || !figure.isEditable()
                    || !((EditTool) figure).isEnabledTool()) {
                continue;
            }
            tool = (EditTool) figure;
            break;
        }
        return tool;
    }

    /**
     * Undoes initialize: listeners are removed, the manager is unlinked, emptied and taken out of
     * the project document, the camera is detached, and the components are then dropped.
     * getCurrentView reads the canvas's first model, so every call to it has to come before
     * removeModel.
     */
    public void dispose() {
        DiagramView controller = getController();
        controller.removeListener((PropertyChangeListener) controller);
        AppContext.projectManager.removePropertyChangeListener(
                controller.getChangeListener());
        CanvasModel currentView = getCurrentView();
        DiagramViewElement manager = currentView.getElement();
        manager.removeListener(controller);
        manager.unlinkObservers();
        manager.clearChildren();
        currentView.detach();
        // Matches addDiagramElement in initialize; without a document there is nothing to remove.
        ModelDocument xmlDocument = AppContext.projectManager.getProject().doc;
        if (xmlDocument != null){
            xmlDocument.removeDiagramElement(manager);
        }
        manager.setDiagram(null);
        getCamera().detachView(controller);
        controller.dispose();
        getCurrentView().getDiagram().setCamera(null);
        canvas.removeModel(getCurrentView());
        canvas.setDropTarget(null);
        component.removeComponentListener(resizeListener);
        // With canvas null, CanvasResizeListener stops at its null check and getSelectedEditTool
        // returns null.
        resizeListener = null;
        canvas = null;
        verticalScrollBar = null;
        horizontalScrollBar = null;
        paletteToolBar = null;
    }

    /**
     * The pages come from the tool handler's canvas, cast to EditorCanvas, for the given page
     * format.
     */
    public List getPrintPages(PageFormat format) {
        return ((EditorCanvas) ((DefaultToolHandler) getToolHandler()).getCanvas())
                .getPages(format);
    }

    /**
     * Rebuilds the delete-attribute submenu first and then the delete-method submenu for the same
     * popup.
     */
    public void addClassifierMenuItems(UClassifier clazz, PopupMenu popup) {
        addAttributeMenuItems(clazz, popup);
        addMethodMenuItems(clazz, popup);
    }

    /**
     * For a selection of presentations, the remove-icon submenu gets only a "remove all" item when
     * at least one topic has icons, and otherwise a disabled none item.
     */
    public void addRemoveIconMenu(List pres, PopupMenu wrapper) {
        if (wrapper == null){
            return;
        }
        JPopupMenu menu = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = menu.getSubElements();
        String key = "diagramview.popupmenu.remove_mm_icon";
        JMenuItem deleteRoot = findMenu(elements, key);
        deleteRoot.removeAll();
        if (hasIcons(pres)) {
            JMenuItem none = createRemoveAllIconsItem();
            deleteRoot.add(none);
        } else {
            JMenuItem none = createNoneItem();
            deleteRoot.add(none);
        }
    }

    private JMenuItem createRemoveAllIconsItem() {
        String label = getLabel("diagramview.popupmenu.remove_all_mm_icons.label");
        return createActionItem(label, "RemoveMMIcon", (Icon) null);
    }

    /**
     * Presentations that are not mind map topics are skipped; a null or empty icon list counts as
     * having no icons.
     */
    private boolean hasIcons(List presentations) {
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            Object object = i.next();
            if (!(object instanceof IMMTopicPresentation)) {
                continue;
            }
            IMMTopicPresentation mp = (IMMTopicPresentation) object;
            if (mp.getIcons() != null && !mp.getIcons().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the remove-icon submenu for one topic: "remove all" comes first, then one item per
     * icon whose command is RemoveMMIcon%i, i being the icon's index in getIcons(). With no icons
     * the submenu holds only the disabled none item.
     */
    public void addIconMenuItems(IMMTopicPresentation presentation, PopupMenu wrapper) {
        if (wrapper == null){
            return;
        }
        JPopupMenu menu = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = menu.getSubElements();
        String key = "diagramview.popupmenu.remove_mm_icon";
        JMenuItem deleteRoot = findMenu(elements, key);
        deleteRoot.removeAll();
        List pixelIcons = presentation.getIcons();
        if (pixelIcons != null && pixelIcons.size() > 0) {
            JMenuItem icon = createRemoveAllIconsItem();
            deleteRoot.add(icon);
            for (int i = 0; i < pixelIcons.size(); i++) {
                String eIcon = (String) pixelIcons.get(i);
                ImageIcon icon1 = MMTopicPresentation.getImageIcon(eIcon);
                String eLabel = MMTopicPresentation.getImageIconLabel(eIcon);
                JMenuItem deleteItem = createActionItem(eLabel, ("RemoveMMIcon%" + i), icon1);
                deleteRoot.add(deleteItem);
            }
        } else {
            JMenuItem none = createNoneItem();
            deleteRoot.add(none);
        }
    }

    /**
     * Does nothing when there is no popup or it has no hyperlink submenu. Diagrams get the
     * HyperlinkInfoForDgm edit entry and other elements get HyperlinkInfoFromDgm.
     */
    public void addHyperlinkMenuItems(IExObservable observable, PopupMenu wrapper) {
        if (wrapper == null){
            return;
        }
        JPopupMenu menu = ((SwingMenuAdapter) wrapper).getPopupComponent();
        List hyperlinks = ReferenceFinder.getHyperlinks(observable);
        JMenuItem hyperlink = MenuItemFactory.findMenuItem(menu.getSubElements(),
                "diagramview.popupmenu.hyperlink");
        if (hyperlink != null) {
            hyperlink.removeAll();
            if (observable instanceof UDiagram) {
                addDiagramHyperlinkItems(hyperlinks, hyperlink);
            } else {
                addElementHyperlinkItems(hyperlinks, hyperlink);
            }
        }
    }

    /**
     * The separator and edit entry are added only when the diagram is writable; read-only diagrams
     * list the links alone.
     */
    private void addDiagramHyperlinkItems(List list, JMenuItem hyperlink) {
        addHyperlinkItems(list, hyperlink);
        if(!getController().getDiagram().isReadOnly()){
            ((JMenu) hyperlink).addSeparator();
            String editKey = "diagramview.popupmenu.edit_hyperlink.label";
            String editCommand = "HyperlinkInfoForDgm";
            String str = getLabel(editKey);
            JMenuItem item = MenuItemFactory.createMenuItem(str, editCommand, null);
            hyperlink.add(item);
        }
    }

    private void addElementHyperlinkItems(List hyperlinks, JMenuItem hyperlink) {
        addHyperlinkItems(hyperlinks, hyperlink);
        if(!getController().getDiagram().isReadOnly()){
            ((JMenu) hyperlink).addSeparator();
            String editKey = "diagramview.popupmenu.edit_hyperlink.label";
            String editCommand = "HyperlinkInfoFromDgm";
            String str = getLabel(editKey);
            JMenuItem item = MenuItemFactory.createMenuItem(str, editCommand, null);
            hyperlink.add(item);
        }
    }

    /**
     * Collects a name and an icon for each hyperlink into two lists with matching indexes, then
     * adds items with command OpenHyperlinkFromDgm%i, i being the link's index in hyperlinks. The
     * icon stays null for a file that cannot be read or a type other than file, url or model.
     */
    private void addHyperlinkItems(List hyperlinks, JMenuItem hyperlink) {
        List fileHyperlinks = new ArrayList(0);
        List hyperlinkIcons = new ArrayList(0);
        boolean os = false;
        os = hyperlinks.size() > 0;
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hLink = (Hyperlink) hyperlinks.get(i);
            Icon icon = null;
            String type = hLink.getType();
            if (type.equals("file")) {
                // a relative folder taken from the project file's, as the link is opened
                File file = OpenHyperlinkCommand.getFile(hLink);
                File canonicalFile = null;
                // A failure to resolve the path is printed and leaves canonicalFile null, so the
                // item simply has no icon.
                try {
                    canonicalFile = file.getCanonicalFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (canonicalFile != null && canonicalFile.canRead()) {
                    FileSystemView fsv = FileSystemView.getFileSystemView();
                    icon = fsv.getSystemIcon(canonicalFile);
                }
            } else if (type.equals("url")) {
                icon = IconResources.getUrlIcon();
            } else if (type.equals("model")) {
                IExObservable obj = hLink.getExObservable();
                // Topics, object presentations and other presentations each get their own icon;
                // object presentations on collaboration diagrams get the collaboration icon.
                if (obj instanceof UPresentation) {
                    if (obj instanceof IMMTopicPresentation) {
                        icon = IconResources.getTopicIcon();
                    } else if (obj instanceof IObjectPresentation) {
                        UDiagram diag = ((IObjectPresentation) obj).getDiagram();
                        if (diag.getDiagramType().equals("Collaboration Diagram")) {
                            icon = IconResources.getCollaborationIcon();
                        } else {
                            icon = IconResources.getDefaultDiagramIcon();
                        }
                    } else {
                        icon = IconResources.getIcon(((UPresentation) obj).getModel());
                    }
                }
                // Checked after the presentation branch, so a model element's own icon wins if an
                // object is both.
                if (obj instanceof UModelElement) {
                    icon = IconResources.getIcon((UModelElement) obj);
                }
            }
            fileHyperlinks.add(hLink.getHyperlinkName());
            hyperlinkIcons.add(icon);
        }
        // True only when there is at least one link; an empty list gets the disabled none item.
        if (os) {
            for (int i = 0; i < hyperlinks.size(); i++) {
                JMenuItem item = MenuItemFactory.createMenuItem((String) fileHyperlinks.get(i),
                        ("OpenHyperlinkFromDgm%" + i), new IconHolder((Icon) hyperlinkIcons.get(i)));
                hyperlink.add(item);
            }
        } else {
            JMenuItem none = createNoneItem();
            hyperlink.add(none);
        }
    }

    /**
     * Rebuilds the delete-qualifier submenu of the qualifier box with one item per qualifier of
     * the end, using command DeleteFromModel%qualifier<i>.
     */
    public void addQualifierMenuItemsForEnd(UAssociationEnd assocEnd, PopupMenu wrapper) {
        JPopupMenu popup = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = popup.getSubElements();
        String key = "diagramview.popupmenu.delete_qualifier_from_qualifier_box";
        JMenuItem qualDeleteMenu = findMenu(elements, key);
        qualDeleteMenu.removeAll();
        List qualifiers = assocEnd.getQualifiers();
        if (qualifiers.size() > 0) {
            for (int i = 0; i < qualifiers.size(); i++) {
                UStructuralFeature sf = (UStructuralFeature) qualifiers.get(i);
                JMenuItem deleteItem = createMenuItem(sf.getNameString(), ("DeleteFromModel%qualifier" + i));
                qualDeleteMenu.add(deleteItem);
            }
        } else {
            JMenuItem none = createNoneItem();
            qualDeleteMenu.add(none);
        }
    }

    /**
     * The association end is chosen by findTarget from the clicked model point and the
     * association's outer points; its qualifiers fill the delete-qualifier submenu with the same
     * command format as addQualifierMenuItemsForEnd.
     */
    public void addQualifierMenuItems(Pnt2d rPoint, AssociationPresentation assoc, PopupMenu wrapper) {
        JPopupMenu popup = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = popup.getSubElements();
        String key = "diagramview.popupmenu.delete_qualifier";
        JMenuItem qualDeleteMenu = findMenu(elements, key);
        qualDeleteMenu.removeAll();
        UAssociation assoc1 = (UAssociation) assoc.getModel();
        UAssociationEnd assocEnd = AssociationGeometry.findTarget(assoc1, rPoint, assoc.getOuterPoints());
        List qualifiers = assocEnd.getQualifiers();
        if (qualifiers.size() > 0) {
            for (int i = 0; i < qualifiers.size(); i++) {
                UStructuralFeature sf = (UStructuralFeature) qualifiers.get(i);
                JMenuItem deleteItem = createMenuItem(sf.getNameString(), ("DeleteFromModel%qualifier" + i));
                qualDeleteMenu.add(deleteItem);
            }
        } else {
            JMenuItem none = createNoneItem();
            qualDeleteMenu.add(none);
        }
    }

    /**
     * One DeleteFromModel%method<i> item per behavioral feature, i being the feature's index in
     * the classifier's list; an empty list gets the disabled none item.
     */
    public void addMethodMenuItems(UClassifier clazz, PopupMenu wrapper) {
        JPopupMenu popup = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = popup.getSubElements();
        String key = "diagramview.popupmenu.delete_method";
        JMenuItem methodDeleteMenu = findMenu(elements, key);
        methodDeleteMenu.removeAll();
        List methods = clazz.getBehavioralFeatures();
        if (methods.size() > 0) {
            for (int i = 0; i < methods.size(); i++) {
                UBehavioralFeature uc = (UBehavioralFeature) methods.get(i);
                JMenuItem deleteItem = createMenuItem(uc.getNameString(), ("DeleteFromModel%method" + i));
                methodDeleteMenu.add(deleteItem);
            }
        } else {
            JMenuItem none = createNoneItem();
            methodDeleteMenu.add(none);
        }
    }

    /**
     * One DeleteFromModel%attribute<i> item per structural feature, indexed as in
     * addMethodMenuItems.
     */
    public void addAttributeMenuItems(UClassifier clazz, PopupMenu wrapper) {
        JPopupMenu popup = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = popup.getSubElements();
        String key = "diagramview.popupmenu.delete_attribute";
        JMenuItem attDeleteMenu = findMenu(elements, key);
        attDeleteMenu.removeAll();
        List attributes = clazz.getStructuralFeatures();
        if (attributes.size() > 0) {
            for (int i = 0; i < attributes.size(); i++) {
                UStructuralFeature uc = (UStructuralFeature) attributes.get(i);
                JMenuItem deleteItem = createMenuItem(uc.getNameString(), ("DeleteFromModel%attribute" + i));
                attDeleteMenu.add(deleteItem);
            }
        } else {
            JMenuItem none = createNoneItem();
            attDeleteMenu.add(none);
        }
    }

    /**
     * Looks only at the top level of elements and only at JMenu entries, comparing the full action
     * command; returns null when nothing matches.
     */
    public JMenu findMenu(MenuElement[] elements, String str_AC) {
        for (int i = 0; i < elements.length; i++) {
            MenuElement element = elements[i];
            if (element instanceof JMenu) {
                String ac = ((JMenu) element).getActionCommand();
                if (ac.equals(str_AC)){
                    return (JMenu) element;
                }
            }
        }
        return null;
    }

    public JMenuItem createMenuItem(String label, String command) {
        JMenuItem item = createActionItem(label, command, (Icon) null);
        return (item);
    }

    /**
     * A disabled placeholder labelled from resources, shown when a rebuilt submenu has nothing to
     * list.
     */
    public JMenuItem createNoneItem() {
        String key = "diagramview.popupmenu.none.label";
        JMenuItem none = new JMenuItem(getLabel(key));
        none.setEnabled(false);
        return none;
    }

    /**
     * A "$" in the label marks the next character as the mnemonic and is removed from the text.
     * For example Sa$ve gives the text Save, mnemonic 'v' and displayed index 2.
     */
    public JMenuItem createActionItem(String label, String actionCommand, Icon icon) {
        JMenuItem item = new JMenuItem();
        int mnemonicIndex = label.indexOf('$');
        // At least one character must follow the "$"; a label ending in "$" is used unchanged.
        if (mnemonicIndex != -1 && label.length() - mnemonicIndex > 1) {
            String str = label.substring(0, mnemonicIndex);
            mnemonicIndex++;
            item.setText(str.concat(label.substring(mnemonicIndex)));
            char mChar = label.charAt(mnemonicIndex);
            item.setMnemonic(Character.toLowerCase(mChar));
            // The index is stepped back to where the marked character sits in the text without the
            // "$".
            item.setDisplayedMnemonicIndex(--mnemonicIndex);
        } else {
            item.setText(label);
        }
        // The ActionItem carries the same command string as the item, including any "%" suffix.
        ActionItem command = new ActionItem(actionCommand);
        item.setActionCommand(actionCommand);
        item.addActionListener(command);
        if (icon != null){
            item.setIcon(icon);
        }
        item.setEnabled(true);
        return (item);
    }

    public static String getLabel(String key) {
        return (ResourceManager.getInstance().getString(key));
    }

    /**
     * Chooses the role, path or plain association popup, then syncs its checkmarks with the
     * clicked presentation. element is cast to UAssociation, so it has to be an association; the
     * click's pixel position is turned into model coordinates to pick the end under the mouse.
     */
    public PopupMenu getAssociationPopup(MouseEvent e, IUPresentation presentation, UElement element) {
        DiagramView dgmView = getController();
        PopupMenu popup = null;
        if (element instanceof UAssociationRole) {
            popup = getPopupMenu("diagramview.popupmenu.association_role_popup");
        } else if (presentation instanceof IAssociationPathPresentation) {
            popup = getPopupMenu("diagramview.popupmenu.associationPath_popup");
        } else {
            popup = getPopupMenu("diagramview.popupmenu.association_popup");
        }
        UAssociation assoc = (UAssociation) element;
        BinaryRelationPresentation binaryPresentation = (BinaryRelationPresentation) presentation;
        // The right-angle item is synced for every kind of association presentation, before any
        // kind-specific items.
        setMenuItemSelected(popup, "SetRightAngleConstraint", binaryPresentation.isRightAngleConstraint());
        CoordinateTransform coordinate = dgmView.getCoordinateTransform();
        if (presentation instanceof AssociationPresentation) {
            setMenuItemSelected(popup, "SetAssociationNameDirectionVisible", ((AssociationPresentation) binaryPresentation).getNameDirectionVisible());
            // Mouse pixels are converted through the controller's transform, so the point matches
            // the presentation's outer points at any zoom or scroll.
            double x = coordinate.toModelX(e.getX());
            double y = coordinate.toModelY(e.getY());
            Pnt2d rPoint = new Pnt2d(x, y);
            addQualifierMenuItems(rPoint, (AssociationPresentation) binaryPresentation, popup);
        }
        double x = coordinate.toModelX(e.getX());
        double y = coordinate.toModelY(e.getY());
        Pnt2d rPoint = new Pnt2d(x, y);
        UAssociationEnd assocEnd = AssociationGeometry.findTarget(assoc, rPoint, binaryPresentation.getOuterPoints());
        // Navigability and aggregation marks apply only to plain association presentations.
        if (presentation instanceof AssociationPresentation) {
            selectNavigationItems(popup, assocEnd);
        }
        return (popup);
    }

    /**
     * Ticks one navigability item and one aggregation item for the end. Any navigable type other
     * than "navigable" or "non navigable" counts as unspecified, and any aggregation other than
     * aggregate or composite counts as none.
     */
    private void selectNavigationItems(PopupMenu popup, UAssociationEnd assocEnd) {
        MenuElement[] elements = getAllSubElements(popup);
        // The popup is kept from one showing to the next: the ticks of the end's former state go.
        String[] states = {"SetNavigableType", "SetNonNavigableType",
            "SetUnspecifiedNavigableType", "AggregationAggregate", "AggregationComposite",
            "AggregationNone"};
        for (int i = 0; i < states.length; i++) {
            findMenuItem(elements, states[i]).setSelected(false);
        }
        String naviType = assocEnd.getNavigableType();
        if (naviType.equals("navigable")) {
            String naviAC = "SetNavigableType";
            JMenuItem naviTypeItem = findMenuItem(elements, naviAC);
            naviTypeItem.setSelected(true);
        } else if (naviType.equals("non navigable")) {
            String naviAC = "SetNonNavigableType";
            JMenuItem naviTypeItem = findMenuItem(elements, naviAC);
            naviTypeItem.setSelected(true);
        } else {
            String naviAC = "SetUnspecifiedNavigableType";
            JMenuItem naviTypeItem = findMenuItem(elements, naviAC);
            naviTypeItem.setSelected(true);
        }
        UAggregationKind aggregation = assocEnd.getAggregation();
        if (aggregation.equals(UAggregationKind.AGGREGATE)) {
            String aggregationAC = "AggregationAggregate";
            JMenuItem aggregationItem = findMenuItem(elements, aggregationAC);
            aggregationItem.setSelected(true);
        } else if (aggregation.equals(UAggregationKind.COMPOSITE)) {
            String aggregationAC = "AggregationComposite";
            JMenuItem aggregationItem = findMenuItem(elements, aggregationAC);
            aggregationItem.setSelected(true);
        } else {
            String aggregationAC = "AggregationNone";
            JMenuItem aggregationItem = findMenuItem(elements, aggregationAC);
            aggregationItem.setSelected(true);
        }
    }

    /**
     * Returns the first JMenuItem in elements whose command matches itemAC; null elements or a
     * null key give null.
     */
    private JMenuItem findMenuItem(MenuElement[] elements, String itemAC) {
        if ((elements == null) || (itemAC == null)){
            return null;
        }
        boolean noUseParam = false;
        // indexOf > 0, so a key that starts with "%" is compared as if it had no parameter. Key
        // Paste matches an item with command Paste%10.0,20.0, while key RemoveMMIcon%1 must match
        // exactly.
        if (itemAC.indexOf("%") > 0){
            noUseParam = true;
        }
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) elements[i];
                String ac = item.getActionCommand();
                // 検索キーにパラメータが無い場合は "%" 以降を無視して比較する
                if (!noUseParam) {
                    String[] values = ac.split("%");
                    ac = values[0];
                }
                if (ac.equals(itemAC)){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Reports the state of the first toggle button whose command equals modeName; false when there
     * is none.
     */
    public boolean isModeSelected(String modeName) {
        JToolBar toolbar = ((ToolBarWrapper) getController().getModeToolBarWrapper()).getToolBar();
        boolean selected = false;
        for (int i = 0; i < toolbar.getComponentCount(); i++) {
            Component com = toolbar.getComponentAtIndex(i);
            if (com instanceof JToggleButton) {
                String ac = ((JToggleButton) com).getActionCommand();
                if (ac.equals(modeName)) {
                    selected = ((JToggleButton) com).isSelected();
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Marks the button for modeName as selected and every other mode button as normal, including
     * ModeButtons inside nested toolbars.
     */
    public void updateModeButtons(String modeName) {
        JToolBar toolbar = ((ToolBarWrapper) getController().getModeToolBarWrapper()).getToolBar();
        for (int i = 0; i < toolbar.getComponentCount(); i++) {
            Component com = toolbar.getComponentAtIndex(i);
            if (com instanceof JToggleButton) {
                String ac = ((JToggleButton) com).getActionCommand();
                // These four toggles are on/off settings rather than modes, so a mode change
                // leaves their state alone.
                if (ac.equals("diagramview.modetoolbar.lock") 
                    || ac.equals("ModifySetCenterPntMode")
                    || ac.equals("diagramview.modetoolbar.right_angle_mode") 
                    || ac.equals("diagramview.modetoolbar.independent_synchronization")) {
                    continue;
                }
                updateToggleButton(modeName, (JToggleButton) com);
            } else if (com instanceof JToolBar) {
                JToolBar toolbar2nd = (JToolBar) com;
                for (int j = 0; j < toolbar2nd.getComponentCount(); j++) {
                    if (toolbar2nd.getComponentAtIndex(j) instanceof ModeButton) {
                        applyModeToButton(modeName, (ModeButton) toolbar2nd.getComponentAtIndex(j));
                    }
                }
            }
        }
    }

    /**
     * A ModeButton is matched by the Name value of its ActionItem listener, and falls back to its
     * action command when it has none.
     */
    private void applyModeToButton(String mode, ModeButton button) {
        ActionItem listener = findActionListener(button);
        String ac = button.getActionCommand();
        if (listener != null) {
            ac = (String) listener.getValue("Name");
        }
        updateButtonBorder(ac, mode, button);
    }

    /**
     * Returns the first ActionItem among the button's listeners, or null.
     */
    private ActionItem findActionListener(AbstractButton button) {
        for (int i = 0; i < button.getActionListeners().length; i++) {
            if (button.getActionListeners()[i] instanceof ActionItem) {
                return (ActionItem) button.getActionListeners()[i];
            }
        }
        return null;
    }

    private void updateToggleButton(String modeName, AbstractButton button) {
        String ac = button.getActionCommand();
        updateButtonBorder(ac, modeName, button);
    }

    /**
     * Changes a button only when its border or selection is out of step with the mode. In batch
     * mode only the selection changes and the border is left alone.
     */
    private void updateButtonBorder(String ac, String modeName, AbstractButton button) {
        if (ac.equals(modeName)) {
            if (button.getBorder() != selectedBorder || !button.isSelected()) {
                if (!AppContext.batchMode) {
                    button.setBorder(selectedBorder);
                }
                button.setSelected(true);
            }
        } else {
            if (button.getBorder() != normalBorder || button.isSelected()) {
                if (!AppContext.batchMode) {
                    button.setBorder(normalBorder);
                }
                button.setSelected(false);
            }
        }
    }

    /**
     * Searches the whole popup tree through getAllSubElements; a missing item is ignored.
     */
    public void setMenuItemSelected(PopupMenu popup, String itemAC, boolean selected) {
        MenuElement[] elements = getAllSubElements(popup);
        JMenuItem naviTypeItem = findMenuItem(elements, itemAC);
        if (naviTypeItem != null) {
            naviTypeItem.setSelected(selected);
        }
    }

    public void setMenuItemVisible(PopupMenu popup, String itemAC, boolean visible) {
        MenuElement[] elements = getAllSubElements(popup);
        JMenuItem naviTypeItem = findMenuItem(elements, itemAC);
        if (naviTypeItem != null) {
            naviTypeItem.setVisible(visible);
        }
    }

    /**
     * Flattens the popup: the loop bound is reread after each concatenation, so appended items are
     * scanned too, and items in submenus at any depth end up in the array after the top-level
     * entries. The submenus' JPopupMenu containers themselves are not added.
     */
    private MenuElement[] getAllSubElements(PopupMenu wrapper) {
        if (wrapper == null){
            return null;
        }
        JPopupMenu popup = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = popup.getSubElements();
        for (int i = 0; i < elements.length; i++) {
            MenuElement[] subElements = elements[i].getSubElements();
            if (subElements.length > 0) {
                for (int j = 0; j < subElements.length; j++) {
                    MenuElement[] subSubElements = subElements[j].getSubElements();
                    elements = concatElements(elements, subSubElements);
                }
            }
        }
        return elements;
    }

    /**
     * Returns a new array with elements first and subSubElements after, both in their original
     * order.
     */
    private MenuElement[] concatElements(MenuElement[] elements, MenuElement[] subSubElements) {
        MenuElement[] results = new MenuElement[elements.length + subSubElements.length];
        for (int i = 0; i < elements.length; i++) {
            results[i] = elements[i];
        }
        for (int i = 0; i < subSubElements.length; i++) {
            results[elements.length + i] = subSubElements[i];
        }
        return results;
    }

    /**
     * Rewrites the Paste item's command to carry the click's model coordinates, for example
     * Paste%120.0,45.5, so the paste lands where the popup was opened.
     */
    public void addPasteMenuItem(PopupMenu wrapper, MouseEvent e) {
        if (wrapper == null){
            return;
        }
        JPopupMenu menu = ((SwingMenuAdapter) wrapper).getPopupComponent();
        double x = getController().getCoordinateTransform().toModelX(e.getX());
        double y = getController().getCoordinateTransform().toModelY(e.getY());
        MenuElement[] elements = menu.getSubElements();
        String targetAC = "Paste";
        // The lookup key has no "%", so the item is found even after an earlier call has already
        // added coordinates to it.
        JMenuItem item = findMenuItem(elements, targetAC);
        if (item != null) {
            String params = String.valueOf(x) + "," + String.valueOf(y);
            replaceActionListener(item, targetAC + "%" + params);
        }
    }

    /**
     * All existing listeners are removed first, so clicking the item fires only the new
     * ActionItem.
     */
    public void replaceActionListener(JMenuItem item, String newAC) {
        ActionListener[] listeners = item.getActionListeners();
        for (int j = 0; j < listeners.length; j++) {
            item.removeActionListener(listeners[j]);
        }
        ActionItem ac = new ActionItem(newAC);
        item.setActionCommand(newAC);
        item.addActionListener(ac);
    }

    /**
     * Sets only the toggle's state; AbstractButton.setSelected fires no action event, so the mode
     * command itself is not run.
     */
    public void setRightAngleMode(boolean mode) {
        JToolBar toolbar = ((ToolBarWrapper) getController().getModeToolBarWrapper()).getToolBar();
        for (int i = 0; i < toolbar.getComponentCount(); i++) {
            Component com = toolbar.getComponentAtIndex(i);
            if (com instanceof JToggleButton) {
                String ac = ((JToggleButton) com).getActionCommand();
                if (ac.equals("diagramview.modetoolbar.right_angle_mode")) {
                    ((JToggleButton) com).setSelected(mode);
                    break;
                }
            }
        }
    }

    /**
     * Reads the first toggle with the right-angle command; false when the toolbar has none.
     */
    public boolean isRightAngleMode() {
        JToolBar toolbar = ((ToolBarWrapper) getController().getModeToolBarWrapper()).getToolBar();
        boolean selected = false;
        for (int i = 0; i < toolbar.getComponentCount(); i++) {
            Component com = toolbar.getComponentAtIndex(i);
            if (com instanceof JToggleButton) {
                String ac = ((JToggleButton) com).getActionCommand();
                if (ac.equals("diagramview.modetoolbar.right_angle_mode")) {
                    selected = ((JToggleButton) com).isSelected();
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Like setRightAngleMode, for the independent synchronization toggle.
     */
    public void setIndependentSynchronization(boolean mode) {
        JToolBar toolbar = ((ToolBarWrapper) getController().getModeToolBarWrapper()).getToolBar();
        for (int i = 0; i < toolbar.getComponentCount(); i++) {
            Component com = toolbar.getComponentAtIndex(i);
            if (com instanceof JToggleButton) {
                String ac = ((JToggleButton) com).getActionCommand();
                if (ac.equals("diagramview.modetoolbar.independent_synchronization")) {
                    ((JToggleButton) com).setSelected(mode);
                    break;
                }
            }
        }
    }

    /**
     * Like isRightAngleMode, for the independent synchronization toggle.
     */
    public boolean isIndependentSynchronization() {
        JToolBar toolbar = ((ToolBarWrapper) getController().getModeToolBarWrapper()).getToolBar();
        boolean selected = false;
        for (int i = 0; i < toolbar.getComponentCount(); i++) {
            Component com = toolbar.getComponentAtIndex(i);
            if (com instanceof JToggleButton) {
                String ac = ((JToggleButton) com).getActionCommand();
                if (ac.equals("diagramview.modetoolbar.independent_synchronization")) {
                    selected = ((JToggleButton) com).isSelected();
                    break;
                }
            }
        }
        return selected;
    }

    public void onIndexChange(int index) {
    }

    public void onDeactivated() {
    }

    public DiagramViewInfo getViewInfo() {
        return this.viewInfo;
    }

    /**
     * Does nothing if the popup has no change-template entry; otherwise its items are rebuilt from
     * the full template list.
     */
    public void addMindmapTemplateItems(PopupMenu wrapper) {
        JPopupMenu popup = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = popup.getSubElements();
        String key = "diagramview.popupmenu.mindmap_change_template";
        JMenuItem changeTemplateMenu = MenuItemFactory.findMenuItem(elements, key);
        if (changeTemplateMenu != null) {
            changeTemplateMenu.removeAll();
            List templates = MindmapStyleTemplate.getAllTemplates();
            addTemplateItems(templates, changeTemplateMenu);
        }
    }

    /**
     * Each item's command ends with the template's index in the list from getAllTemplates; an
     * empty list gets the disabled none item.
     */
    private void addTemplateItems(List templates, JMenuItem changeTemplateMenu) {
        if (templates.isEmpty()) {
            JMenuItem none = createNoneItem();
            changeTemplateMenu.add(none);
        } else {
            for (int i = 0; i < templates.size(); i++) {
                JMenuItem item = MenuItemFactory.createMenuItem(((MindmapStyleTemplate) templates
                        .get(i)).getName(), "ApplyTemplateFromDgm%" + i, null);
                changeTemplateMenu.add(item);
            }
        }
    }

    /**
     * Rebuilds the remove-risk submenu from the state's risks; each command names a control class
     * followed by %risk and the risk's index, and no risks gives the disabled none item.
     */
    public void addRiskMenuItems(USimpleState simpleState, PopupMenu wrapper) {
        JPopupMenu popup = ((SwingMenuAdapter) wrapper).getPopupComponent();
        MenuElement[] elements = popup.getSubElements();
        String key = "diagramview.popupmenu.simple_state_remove_risk";
        JMenuItem riskDeleteMenu = findMenu(elements, key);
        riskDeleteMenu.removeAll();
        List risks = SimpleRisk.getRisksFromSimpleState(simpleState);
        if (risks.size() > 0) {
            for (int i = 0; i < risks.size(); i++) {
                UModelElement risk = (UModelElement) risks.get(i);
                String item = "com.fenralia.judebiz.control.DeleteRiskFromSimpleState%risk" + i;
                JMenuItem deleteItem = createMenuItem(risk.getNameString(), item);
                riskDeleteMenu.add(deleteItem);
            }
        } else {
            JMenuItem none = createNoneItem();
            riskDeleteMenu.add(none);
        }
    }

    public JToolBar getModeToolBar() {
        return modeToolBar;
    }

    /**
     * Static access to private state for CanvasResizeListener; returns null before createViewPanel
     * and after dispose.
     */
    public static DiagramCanvas getCanvas(DiagramView2 dv2) {
        return dv2.canvas;
    }

    /**
     * Lets CanvasResizeListener run syncScrollBars, including its hasScrollBars check.
     */
    public static void refreshScrollBars(DiagramView2 dv2) {
        dv2.syncScrollBars();
    }

    public static DiagramView getControllerOf(DiagramView2 dv2) {
        return dv2.getController();
    }
    
    
}
