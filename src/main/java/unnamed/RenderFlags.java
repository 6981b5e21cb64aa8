package unnamed;

/**
 * Flags about the drawing of the diagram editors going on.
 */
public class RenderFlags {

    /** True while an editor is zoomed so that its whole diagram fits in it. */
    public static boolean fittingToView = false;
}
