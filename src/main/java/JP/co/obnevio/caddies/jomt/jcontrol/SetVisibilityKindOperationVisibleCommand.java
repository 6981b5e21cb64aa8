package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The class popup's "Operations Shown" items: show or hide the operations of one visibility
 * kind in the selected classes.
 */
public class SetVisibilityKindOperationVisibleCommand extends SetVisibilityKindVisibleCommand {

    public SetVisibilityKindOperationVisibleCommand() {
        // true picks the operation rows and the operation filter.
        super(true);
    }
}
