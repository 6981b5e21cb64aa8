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
     * Returns the frame held by the base class as this window's component.
     */
    public Component getComponent() {
    	return frame;
    }
}
