package unnamed;

/**
 * The session of an administrator of a team server, through which users, groups and projects
 * are managed.
 */
public interface AdminSession {

    /**
     * Ends the session and its connection to the server.
     */
    void disconnect();
}
