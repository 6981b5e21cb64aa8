package unnamed;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Routes the records of the Java logging API into the program's log (AppLogger), which the
 * start writes to the log file in the user's home folder, instead of the console. Creating it
 * replaces the handlers of the root logger; LogSettings sets how much is kept.
 */
public class LogManager {

    public LogManager() {
        Logger root = Logger.getLogger("");
        Handler[] handlers = root.getHandlers();
        // Removes every handler the root has, including the default console handler, so each
        // record is written once, to the program's log.
        for (int i = 0; i < handlers.length; i++) {
            root.removeHandler(handlers[i]);
        }
        // Added after the removal, so it is the root's only handler.
        root.addHandler(new AppLoggerHandler());
    }

    /**
     * Writes each record as formatted text through AppLogger.print.
     */
    private static class AppLoggerHandler extends Handler {

        AppLoggerHandler() {
            setFormatter(new SimpleFormatter());
        }

        public void publish(LogRecord record) {
            // Applies this handler's own level and filter; the amount kept is set on the root
            // logger by LogSettings.
            if (isLoggable(record)) {
                AppLogger.print(getFormatter().format(record));
            }
        }

        /**
         * AppLogger.print flushes after each record, so nothing is left to flush here.
         */
        public void flush() {
        }

        /**
         * The log writer belongs to AppLogger and the start, which close it; this handler owns
         * nothing to close.
         */
        public void close() {
        }
    }
}
