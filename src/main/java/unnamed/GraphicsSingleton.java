/*
 * Holds one shared drawer, made through the graphics factory and initialized on the first
 * getInstance call. Every later getInstance call sets that drawer's colour again before returning,
 * so the colour applies to whatever draws next. The palette and the owner window are separate
 * static fields that do not depend on the instance and can be set before it exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;

/**
 * 描画コンテキストクラス
 *
 */
public class GraphicsSingleton {
    private static GraphicsSingleton instance;
    private static ColorPalette currentPalette;
    private static DrawingCanvas drawer;
    private static Component owner;
    
    /**
     * The colour is applied on every call, not only when the instance is first created.
     */
    public static GraphicsSingleton getInstance(Color col) {
        if (instance == null) {
            instance = new GraphicsSingleton();
        }
        instance.setColor(col);
        return instance;
    }

    private void setColor(Color col) {
        drawer.setColor(col);
    }

    public void dispose() {
        drawer.dispose();
    }
    
    /**
     * The constructor is private, so getInstance is the only way to create the drawer.
     */
    private GraphicsSingleton() throws HeadlessException {
        initialize();
    }
    
    private void initialize() {
        drawer = GraphicsFactory.getInstance().createShapeGraphic();
        drawer.initialize();
    }
    
    public int getMode() {
        return drawer.getMode();
    }
    
    public ColorSpec getDrawingSurface() {
        return drawer.getDrawingSurface();
    }
    
    public static void setPalette(ColorPalette pal) {
        currentPalette = pal;
    }
    
    public static ColorPalette getPalette() {
        return currentPalette;
    }

    /**
     * Sets the window the color dialog opens over when the current palette is no component.
     */
    public static void setOwner(Component window) {
        owner = window;
    }

    public static Component getOwner() {
        return owner;
    }
}
