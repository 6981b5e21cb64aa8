/*
 * Tests that error reports reach the writer set on ErrorHandler, by pointing it, and in the second
 * test AppLogger too, at one StringWriter. Both reports of each test run inside
 * AppWiring.answering. The finally blocks point the writers back at System.err before the log is
 * checked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * Error reports as the commands make them: each one reaches the log the start gave the handler.
 */
public class ErrorHandlerTest {

    @Test
    void twoErrorsInARowBothLeaveTheirStackTraceInTheLog() throws Exception {
        AppWiring.wire();
        StringWriter log = new StringWriter();
        // The writer is swapped before any report, so everything logged in the test goes to the
        // StringWriter.
        ErrorHandler.getInstance().setWriter(new PrintWriter(log));
        try {
            AppWiring.answering(() -> {
                ErrorHandler.logException(new IllegalStateException("first fault"));
                ErrorHandler.logException(new IllegalStateException("second fault"));
            });
        } finally {
            // Restored in finally so that later tests write to System.err even when answering
            // throws.
            ErrorHandler.getInstance().setWriter(new PrintWriter(System.err));
        }
        assertTrue(log.toString().contains("IllegalStateException: first fault"));
        // The second fault being there shows the first report left the handler still writing.
        assertTrue(log.toString().contains("IllegalStateException: second fault"));
    }

    @Test
    void anErrorReportOfTheLoggerLeavesTheSharedLogOpen() throws Exception {
        AppWiring.wire();
        StringWriter log = new StringWriter();
        // The start gives the logger and the handler the same writer.
        PrintWriter out = new PrintWriter(log);
        AppLogger.setWriter(out);
        // One PrintWriter for both, so had the logger's report closed it, the later fault would be
        // dropped without an error, because a closed PrintWriter does not throw.
        ErrorHandler.getInstance().setWriter(out);
        try {
            AppWiring.answering(() -> {
                AppLogger.reportImpossibleAction();
                ErrorHandler.logException(new IllegalStateException("later fault"));
            });
        } finally {
            AppLogger.setWriter(new PrintWriter(System.err));
            ErrorHandler.getInstance().setWriter(new PrintWriter(System.err));
        }
        // "Error Trace" is the text expected from the logger's report of an impossible action.
        assertTrue(log.toString().contains("Error Trace"));
        assertTrue(log.toString().contains("IllegalStateException: later fault"));
    }
}
