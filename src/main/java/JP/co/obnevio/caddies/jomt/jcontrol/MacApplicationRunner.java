package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseApplication;

/**
 * Makes the application on a Mac. The class that implements it is named in the resources under
 * "jude.mac_application_runner" and made by reflection at the start, so that the Mac-only
 * application class is loaded only on a Mac.
 */
public interface MacApplicationRunner {

    /**
     * Makes the application; the caller then starts it with startApp.
     *
     * @return the new application, now the running one
     */
    BaseApplication createApplication();
}
