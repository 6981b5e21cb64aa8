package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The class popup's "Attributes Shown" items: show or hide the attributes of one visibility
 * kind in the selected classes.
 */
public class SetVisibilityKindAttributeVisibleCommand extends SetVisibilityKindVisibleCommand {

    public SetVisibilityKindAttributeVisibleCommand() {
        // false picks the attribute rows and the attribute filter.
        super(false);
    }
}
