package unnamed;

/**
 * The session of a user logged in to a team server, through which the user works on server
 * projects.
 */
public interface ClientSession {

    /**
     * Logs the user out of the server.
     */
    void logout();

    /**
     * Closes the session's connection to the server; the session cannot be used afterwards.
     */
    void close();
}
