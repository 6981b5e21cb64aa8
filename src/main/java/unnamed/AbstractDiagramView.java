package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The Swing part of a diagram editor: the internal frame it is shown in, in the main window's
 * diagram area, for the editor's logic (its controller, a DiagramView). The frame is titled with
 * the diagram's name and fills the diagram area. While the frame is active, or one of its parts
 * has the focus, the editor is the current view of the application; closing the frame closes the
 * editor.
 * <p>
 * DiagramView2 builds on it the palette, the canvas and the scroll bars of the editor.
 */
public abstract class AbstractDiagramView implements FocusListener {

    /** The internal frame the editor is shown in. */
    protected JInternalFrame frame;

    /** The logic of the editor this view shows. */
    protected DiagramView controller;

    /** The component of the view: its frame, once built. */
    protected Component component;

    /**
     * Sets the editor logic this view shows; done before the view is initialized.
     */
    public void setController(DiagramView controller) {
        this.controller = controller;
    }

    /**
     * Builds the editor's frame in the container, titled with the diagram's name and as large as
     * the diagram area, and hands it to the controller.
     *
     * @param info the diagram to show and its camera
     * @param container the diagram area of the main window
     * @param visible whether the frame is shown at once
     */
    public void initialize(DiagramViewInfo info, ViewContainer container, boolean visible) {
        // frame must be set before initFrame, which reads it; createFrame has already put it on
        // the desktop pane.
        frame = createFrame(container, visible).getFrame();
        initFrame();
        // The controller gets a new wrapper around the same frame, not the one createFrame
        // returned.
        controller.add(new FrameWrapper(frame));
        frame.setTitle(info.getDiagramName());
        JDesktopPane parent = ((DesktopContainer) container).getDesktopPane();
        // Sized once, here; the frame does not follow later changes to the size of the desktop
        // pane.
        frame.setSize(parent.getSize());
        // Shown only now, after sizing; createFrame set the same visibility before the size was
        // known.
        frame.setVisible(visible);
        info.getCamera().attachView(controller);
    }

    /**
     * Creates the internal frame and adds it to the container's desktop pane.
     *
     * @param container the diagram area of the main window
     * @param visible whether the frame is shown at once
     * @return the new frame
     */
    protected FrameWrapper createFrame(ViewContainer container, boolean visible) {
        // Resizable, closable, maximizable and iconifiable.
        JInternalFrame newFrame = new JInternalFrame("", true, true, true, true);
        // Disposing on close fires internalFrameClosed, and through it dispose releases the
        // controller.
        newFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ((DesktopContainer) container).getDesktopPane().add(newFrame);
        newFrame.setVisible(visible);
        return new FrameWrapper(newFrame);
    }

    /**
     * Makes the frame this view's component and follows it: while it is active the editor is the
     * current view; once it is closed the editor is disposed.
     */
    protected void initFrame() {
        component = frame;
        frame.addFocusListener(this);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                makeCurrent();
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                dispose();
            }
        });
    }

    /**
     * Makes the editor the current view when the component (its canvas, a palette button) gets a
     * mouse press, before the component's own listeners act on it; a focusable component, the
     * canvas, also gets the focus.
     */
    protected void followPresses(final Component part) {
        part.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                makeCurrent();
                if (part.isFocusable()) {
                    // A palette button that is not focusable leaves the focus where it is;
                    // requestFocusInWindow may also fail when the window is not active.
                    part.requestFocusInWindow();
                }
            }
        });
    }

    /**
     * Shows the top left corner of the bounds, a rectangle of the diagram, at the top left corner
     * of the canvas.
     */
    protected void syncViewBounds(Rectangle2d bounds) {
        // Only the corner of the bounds is used; their width and height are not.
        controller.getCoordinateTransform().setOrigin(bounds.getX(), bounds.getY());
    }

    /**
     * A part of the editor got the focus: the editor becomes the current view.
     */
    public void focusGained(FocusEvent e) {
        makeCurrent();
    }

    /**
     * The editor stays the current view until another view takes the focus, so losing it changes
     * nothing.
     */
    public void focusLost(FocusEvent e) {
    }

    /**
     * Releases the editor once its frame is closed.
     */
    public void dispose() {
        controller.dispose();
    }

    /**
     * The editor becomes the current view, and the diagram the map window shows, if it is open.
     */
    void makeCurrent() {
        AppContext.viewManager.getDiagramEditor().setActiveView(controller, controller.getCanvas());
        MapModel map = AppContext.viewManager.getMapModel();
        // The map window may be closed, and then there is no map model to update.
        if (map != null) {
            map.setDiagramView(controller);
        }
    }
}
