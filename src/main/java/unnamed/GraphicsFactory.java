/*
 * Abstract factory for colors, images, drawing canvases and resource streams, with one shared
 * instance. getInstance builds it through DefaultGraphicsFactory.createInstance on the first call
 * and returns the same object on later calls. Because the instance field is public, it can also be
 * assigned directly to put another implementation in place before or after that first call.
 */
package unnamed;

import java.awt.Color;
import java.io.InputStream;

public abstract class GraphicsFactory
{
    public static GraphicsFactory instance;
    
    static {
        GraphicsFactory.instance = null;
    }
    
    public static GraphicsFactory getInstance() {
        if (GraphicsFactory.instance == null) {
            GraphicsFactory.instance = DefaultGraphicsFactory.createInstance();
        }
        return GraphicsFactory.instance;
    }
    
    public abstract ImageGraphic createImageGraphic();
    
    public abstract ColorSpec createAlphaGraphic(final ColorSpec color, final float alpha, final float amount);
    
    public abstract ColorSpec createColorGraphic(final Color color);
    
    public abstract ColorSpec createRgbGraphic(final int red, final int green, final int blue);
    
    public abstract ColorSpec createTextGraphic();
    
    public abstract DrawingCanvas createShapeGraphic();
    
    public abstract InputStream openResourceStream(final ColorPalette palette, final String name, final InputStream input);
}
