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
        // The handler is shared by the whole program; the finally block puts its writer back to
        // standard error even when a report fails.
        ErrorHandler.getInstance().setWriter(new PrintWriter(log));
        try {
            AppWiring.answering(() -> {
                // Two reports in a row: the second must reach the log as the first does.
                ErrorHandler.logException(new IllegalStateException("first fault"));
                ErrorHandler.logException(new IllegalStateException("second fault"));
            });
        } finally {
            ErrorHandler.getInstance().setWriter(new PrintWriter(System.err));
        }
        assertTrue(log.toString().contains("IllegalStateException: first fault"));
        assertTrue(log.toString().contains("IllegalStateException: second fault"));
    }
}
