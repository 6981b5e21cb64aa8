package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.MacApplicationRunner;

import unnamed.BaseApplication;

/**
 * The Mac runner named in the resources under "jude.mac_application_runner": Jude.main makes it
 * by reflection on a Mac, so that MacJude, which registers with the Mac platform
 * (com.apple.eawt), is loaded only there.
 */
public class MacJudeRunner implements MacApplicationRunner {

    /**
     * Makes the Mac application, which registers for the About, Preferences and Quit items of
     * the application menu and for the files opened from the Finder or the Dock.
     *
     * @return the new application, now the running one
     */
    public BaseApplication createApplication() {
        // Every call makes a new MacJude; the runner keeps no reference to it, so a second call
        // would make a second application.
        return new MacJude();
    }
}
