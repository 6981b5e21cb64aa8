/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.file;

import java.rmi.RemoteException;

/**
 * The fault of a team server that must be restarted before it can serve again. Its fault reason
 * is a code, a space and the cause: "OUT_OF_MEMORY", "NO_LICENCE" or another word. The stand-in
 * server never needs a restart, so it never throws this.
 */
public class NeedReBootException extends RemoteException {

    private final String faultReason;

    /**
     * @param faultReason the code of the fault, a space and its cause
     */
    public NeedReBootException(String faultReason) {
        super(faultReason);
        this.faultReason = faultReason;
    }

    /**
     * Returns the code of the fault, a space and its cause.
     */
    public String getFaultReason() {
        return faultReason;
    }
}
