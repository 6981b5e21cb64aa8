package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Zooms the current diagram editor out by one step.
 */
public class ZoomOutViewCommand extends ZoomViewCommand {

    public ZoomOutViewCommand() {
        // STEP is a double, so this is 0.8 and not integer division; one step in and one out
        // cancel.
        super(1 / STEP);
    }
}
