/*
 * A command whose execute does nothing and changes no state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseCommand;

public class SetLimitationForColumnCommand extends BaseCommand {

    public void execute() {
        // 何もしない
    }

}
