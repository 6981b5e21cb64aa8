package unnamed;

/**
 * The program's connection to a team server: the session of the user logged in to work on
 * server projects, and the session of an administrator. Each is null while nobody is logged in
 * that way; a project that is a plain file needs neither.
 */
public class TeamConnection {

    /** The session of the user logged in, or null. */
    public ClientSession clientSession = null;

    /** The session of the administrator logged in, or null. */
    public AdminSession adminSession = null;

    /** True while the program is connected to a team server. */
    public boolean connected = false;

    /**
     * @param session the session of the user logged in; null once the user has logged out
     */
    public void setClientSession(ClientSession session) {
        // Leaves connected as it is; the flag is set apart from the sessions.
        clientSession = session;
    }

    /**
     * @param session the session of the administrator; null once the administrator has left
     */
    public void setAdminSession(AdminSession session) {
        // Replaces any earlier session without disconnecting it.
        adminSession = session;
    }
}
