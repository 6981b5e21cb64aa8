package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseCommand;
import unnamed.PageSetupDialog;

/**
 * Shows the printer's page dialog (File &gt; Page Setup) and keeps the page chosen with OK in the
 * print settings, which later prints and previews read. Without a print service the Java print
 * system says so and nothing changes.
 */
public class PageSetupCommand extends BaseCommand {

    public void execute() {
        // Each run makes a new dialog. The chosen page is kept in the print settings, not in this
        // object.
        new PageSetupDialog().showPageDialog();
    }
}
