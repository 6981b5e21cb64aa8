package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.BaseCommand;

/**
 * Base of the commands that show or hide a part of the selected presentations, such as the
 * boundary of a mind map topic. Run without an argument, the command switches the part: it is
 * hidden where it is shown and shown where it is hidden. Run with the argument "true" or
 * "false" ("SetMMBoundaryVisible%true"), it is set to that value.
 */
public abstract class SetVisibleCommand extends BaseCommand {

    /** The presentations to change; when null, the selection of the current diagram editor. */
    public IUPresentation[] presentations;

    /** True when the command sets a fixed value rather than switching. */
    public boolean hasFixedValue = false;

    /** The value set when hasFixedValue is true. */
    public boolean fixedValue = false;

    /**
     * Takes a fixed value from the text after '%' in the command name: "true" or "false". Any
     * other text leaves the command switching.
     *
     * @param argument the value
     */
    public void setArgument(String argument) {
        // Compared case-sensitively, so "TRUE", any other text or null leaves the command
        // switching.
        hasFixedValue = "true".equals(argument) || "false".equals(argument);
        // Only read when hasFixedValue is true; any other text also leaves it false.
        fixedValue = "true".equals(argument);
    }
}
