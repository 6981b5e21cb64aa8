/*
 * Static logging sink shared by the program: messages go to one PrintWriter, System.err unless
 * setWriter replaces it. The public debugMode flag switches behaviour: debug and the two
 * report-not-implemented methods print only while it is true. reportError, which the
 * impossible-action helpers build on, throws AssertionFailError in debug mode and otherwise shows
 * a modal error dialog and writes a stack trace to the writer.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.AssertionFailError;

import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class AppLogger {
    /**
     * Assigned only here and in setWriter, which refuses null, so it is never null.
     */
    private static PrintWriter writer = new PrintWriter(System.err);
    
    static public boolean debugMode = false;
    
    public AppLogger() {
    }

    /**
     * A null argument is ignored and the current writer stays in place.
     */
    public static void setWriter(PrintWriter aPrintWriter) {
	if(aPrintWriter != null){
	    writer = aPrintWriter;
	}
    }
    
    /**
     * Flushes after each message so output shows up at once even when the writer buffers.
     */
    public static void print(String msg) {
	writer.println(msg);
	writer.flush();
    }
    
    public static void debug(String msg) {
	if(debugMode) {
	    print(msg);
	}
    }
    
    /**
     * In debug mode the error is thrown. Otherwise a dialog is shown and a trace is written. The
     * writer is flushed and left open for later output.
     */
    public static void reportError(String msg) throws AssertionFailError {
	if (debugMode) {
	    throw new AssertionFailError(msg);
	} else {
	    JOptionPane.showMessageDialog(null, "Exception occured. Maybe a this tool's bug. \n"
					  + "We hope you report this bug. The report's way \n"
					  + "is written by BUG REPORT in README file, then \n"
					  + "please read it. Thank you.",
				      "Alert",
				      JOptionPane.ERROR_MESSAGE);
	    // Created only to capture the current call stack for the trace; it is not thrown, so the
	    // caller carries on after the dialog closes.
	    AssertionFailError e = new AssertionFailError();
	    writer.println("----------------------------------------------------------");
	    writer.println("                      Error Trace                          ");
	    writer.println("----------------------------------------------------------");
	    e.printStackTrace(writer);
	    writer.flush();
	}
    }

    public static void reportNotImplementedMethod() {
	if (debugMode) {
	    print("Method not yet implemented: ");
	}
    }
    public static void reportNotImplementedCode() {
	if (debugMode) {
	    print("Code not yet implemented: ");
	}
    }
    /**
     * Unlike reportNotImplementedCode, this prints whatever debugMode is.
     */
    public static void warnNotImplemented(String code) {
	print("Code not yet implemented: ");
    }

    public static void reportImpossibleAction() throws AssertionFailError {
	reportError("impossible action. maybe a bug.");

    }
    public static void reportImpossibleActionWith(String msg) throws AssertionFailError {
	reportError("impossible action. " + msg);
    }
}
