package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Zooms the current diagram editor in by one step.
 */
public class ZoomInViewCommand extends ZoomViewCommand {

    public ZoomInViewCommand() {
        // Each step multiplies the scale by 1.25, so 100% becomes 125%.
        super(STEP);
    }
}
