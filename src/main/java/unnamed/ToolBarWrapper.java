package unnamed;

import javax.swing.JToolBar;

/**
 * A ToolBarProvider on a Swing tool bar, such as the mode tool bar of a diagram editor.
 */
public class ToolBarWrapper implements ToolBarProvider {

    private final JToolBar toolBar;

    public ToolBarWrapper(JToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * The same tool bar given at construction, so changes made to it show wherever it is
     * displayed.
     */
    public JToolBar getToolBar() {
        return toolBar;
    }
}
