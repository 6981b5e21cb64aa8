package unnamed;

/**
 * The version of the program, as shipped in the main bundle (jude.version). It is written at
 * the top of the log.
 */
public class VersionInfo {

    /**
     * Private, so nothing outside the class can make one.
     */
    private VersionInfo() {
    }

    public static String getVersion() {
        return ResourceManager.getInstance().getString("jude.version");
    }
}
