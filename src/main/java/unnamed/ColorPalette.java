package unnamed;

/**
 * A view that is placed on a window or canvas: the figure of a component or an editor view. Its
 * holder places it by its bounds in pixels.
 */
public interface ColorPalette {

    /**
     * Places the view.
     *
     * @param x left, in pixels
     * @param y top, in pixels
     * @param width width, in pixels
     * @param height height, in pixels
     */
    void setBounds(int x, int y, int width, int height);
}
