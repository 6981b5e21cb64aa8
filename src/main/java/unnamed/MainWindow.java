package unnamed;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * メインウィンドウクラス。
 */
public class MainWindow extends WindowBase implements PresentationRef {
    public MainWindow(JFrame f) {
        super(f);
    }
    
    /**
     * タイトルをセットする。
     */
    public void setTitle2(String title) {
        ((JFrame)frame).setTitle(title);
    }
    
    /**
     * Takes a diagram editor opened in the main window. Its frame is already in the diagram area
     * (the editor places it there when it is initialized) and the view manager keeps the open
     * editors, so the window has nothing more to add.
     */
    public void addView(DiagramView view) {
        // Nothing to do: see above.
    }

    /**
     * Returns the frame held by the base class as this window's component.
     */
    public Component getComponent() {
    	return frame;
    }
}
