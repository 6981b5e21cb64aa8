package unnamed;

/**
 * Options for the developers of the program. Development mode (jude.development_mode in the
 * main bundle, off in the shipped program) registers debugging aids with the model store at
 * start.
 */
public class DevOptions {

    private DevOptions() {
    }

    public static boolean isDevelopmentMode() {
        // Only the text "true", in any case, turns the mode on. A missing or other value reads as
        // off.
        return Boolean.valueOf(ResourceManager.getInstance().getString("jude.development_mode"))
                .booleanValue();
    }
}
