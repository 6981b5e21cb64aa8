package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;

/**
 * Zooms the current diagram editor by one step around the centre of its canvas: the scale is
 * multiplied by the factor of the step, within the scales an editor can show. Without a current
 * diagram editor nothing happens.
 */
public abstract class ZoomViewCommand extends BaseCommand {

    /** How much one step zooms in: the scale is multiplied by it, or divided by it to zoom out. */
    protected static final double STEP = 1.25;

    private final double factor;

    /**
     * @param factor the number the scale is multiplied by
     */
    protected ZoomViewCommand(double factor) {
        this.factor = factor;
    }

    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        // Steps compound rather than add: two zoom-ins from 1.0 give 1.5625, and one zoom-out
        // brings that back to 1.25. No clamping is done here.
        view.zoom(view.getZoomScale() * factor, true);
    }
}
