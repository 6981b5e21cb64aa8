package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The logging mode of the program. The records of the Java logging API (the JDK's own, and any
 * that LogManager routes into the program's log) are kept from INFO up; in debug mode (the
 * -Debug start option) from CONFIG up, which makes the log fuller. FINE and below stay off even
 * then, because the AWT toolkit logs every event at those levels.
 */
public class LogSettings {

    private LogSettings() {
    }

    public static void setDebug(boolean debug) {
        // Set on the root logger, so it limits every logger that sets no level of its own.
        Logger.getLogger("").setLevel(debug ? Level.CONFIG : Level.INFO);
    }
}
