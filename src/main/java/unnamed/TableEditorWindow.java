package unnamed;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * An editor that shows a table in a window of its own in the diagram area, among the diagram
 * windows, as the table editor of a model element (ModelTableEditor) and the description of a
 * use case (UseCaseDescriptionEditor) do. While its window is the selected one the editor is the
 * view with the focus; once the window is closed the editor leaves the open editors.
 */
public abstract class TableEditorWindow implements EditorWindow {

    /** The window of the editor, made by openFrame. */
    private JInternalFrame frame;

    /**
     * Opens the editor's window with the table in the diagram area, filling it.
     *
     * @param container the diagram area
     * @param title the title of the window
     * @param table the table
     * @return the window
     */
    protected JInternalFrame openFrame(DesktopContainer container, String title, JTable table) {
        // Resizable, closable, maximizable and iconifiable.
        frame = new JInternalFrame(title, true, true, true, true);
        frame.getContentPane().add(new JScrollPane(table));
        // Disposing fires internalFrameClosed, which takes the editor out of the open editors;
        // close() goes the same way as the close button.
        frame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                // Selecting the window, by the user or by select(), makes the editor the active
                // view.
                makeCurrent();
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                closed();
            }
        });
        JDesktopPane desktop = container.getDesktopPane();
        // In the layer of the diagram windows (DiagramView2 puts them in layer 1), so that the
        // table stands among them and comes to the front when selected.
        desktop.add(frame, Integer.valueOf(1));
        // Sized after it is added, to the area's size at this moment; a later resize of the area
        // leaves it as it is.
        frame.setSize(desktop.getSize());
        frame.setVisible(true);
        return frame;
    }

    /**
     * Brings the editor's window to the front of the diagram area and selects it.
     */
    public void select() {
        // frame is null until openFrame has run, so select and close need it first.
        DesktopContainer.select(frame);
    }

    /**
     * Closes the editor's window, as its close button does.
     */
    protected void close() {
        frame.dispose();
    }

    /**
     * The editor becomes the view with the focus.
     */
    protected void makeCurrent() {
        AppContext.viewManager.getDiagramEditor().setActiveView(this, null);
    }

    /**
     * The window is closed: the editor leaves the open editors.
     */
    protected void closed() {
        AppContext.viewManager.removeEditor(this);
    }
}
