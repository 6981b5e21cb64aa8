package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.Desktop;
import java.net.URI;

import unnamed.BaseCommand;
import unnamed.ErrorHandler;

/**
 * Web ページを開くコマンド: the address set is opened in the desktop's web browser.
 */
public class OpenURLCommand extends BaseCommand {

    /** The address of the page to open. */
    private String url = null;

    /**
     * @param url the address of the page to open
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Opens the page. Without a desktop that browses, or with an address that is none, the user
     * is told that the page could not be opened.
     */
    public void execute() {
        try {
            // Desktop.getDesktop throws when the desktop is unsupported, so that is checked first.
            // Throwing here routes a desktop without browsing to the same message as a bad
            // address.
            if (!Desktop.isDesktopSupported()
                    || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                throw new UnsupportedOperationException("No desktop to browse with");
            }
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            // IOException, URISyntaxException, a null address or no browser: the user's case,
            // not a fault to report.
            ErrorHandler.showErrorMessage("app", "tell_browse_fail.message");
        }
    }
}
