/*
 * Command whose execute does nothing, so running it leaves model and views unchanged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseCommand;

public class CreateGroupProjectViewCommand extends BaseCommand {
    
    /**
     * {@inheritDoc}
     */
    public void execute() {
    }
}
