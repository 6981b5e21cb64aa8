package unnamed;

import java.io.PrintStream;

/**
 * The context of one run of the Java source reader (the stand-in for the javadoc tool that a
 * Java import runs): it reports the errors and warnings found in the sources and their comments,
 * and counts the errors, which make the run fail.
 */
public class DocContext {

    /** Where the messages are written. */
    private final PrintStream out;

    /** The number of errors reported so far. */
    private int errorCount = 0;

    /**
     * @param out where the messages are written
     */
    public DocContext(PrintStream out) {
        this.out = out;
    }

    /**
     * Reports an error; the run then fails.
     *
     * @param message the message
     */
    public void error(String message) {
        // Only errors are counted; warnings never change the count, which only grows.
        errorCount++;
        out.println("error: " + message);
    }

    /**
     * Reports something odd that does not stop the run, such as an inline tag left open.
     *
     * @param message the message
     */
    public void warning(String message) {
        out.println("warning: " + message);
    }

    /**
     * @return the number of errors reported so far
     */
    public int getErrorCount() {
        return errorCount;
    }
}
