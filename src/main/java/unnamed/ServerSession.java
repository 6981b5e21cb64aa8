package unnamed;

/**
 * The team server session the current project belongs to: whether the user is logged in, to
 * which server and as whom, the server project the current project was taken from, and the local
 * file that project is kept in. While the user works with plain project files the session is
 * logged out and has no project.
 */
public class ServerSession {

    /** The file path of a project that has no file. */
    private static final String NO_TITLE = "no_title";

    /**
     * The team server's description of the project the current project was taken from (a
     * ProjectInfo of the server); null while the current project is a plain file.
     */
    public Object projectInfo = null;

    /** True once the current project, saved under a new name, is to be sent to its server. */
    public boolean uploaded = false;

    /**
     * Logged out, with no server, user or file, until updateSession is called.
     */
    private boolean loggedIn = false;

    private String host = "";

    private String userName = "";

    private String filePath = "";

    private boolean secure = false;

    /**
     * Sets the state of the session, as a log in or log out leaves it.
     *
     * @param loggedIn true while the user is logged in
     * @param host the server, empty when logged out
     * @param userName the user, empty when logged out
     * @param filePath the local file of the server project worked on, empty when there is none
     * @param secure true when the connection to the server is encrypted
     */
    public void updateSession(boolean loggedIn, String host, String userName, String filePath,
        boolean secure) {
        this.loggedIn = loggedIn;
        this.host = host;
        this.userName = userName;
        // Kept as given, null included; only getFilePath turns a missing file into "no_title".
        this.filePath = filePath;
        this.secure = secure;
    }

    /**
     * Returns the local file of the server project worked on, which a new project opens; without
     * one, "no_title", the path of a project that has no file yet.
     *
     * @return the path of the file, or "no_title"
     */
    public String getFilePath() {
        // Null counts as no file as well as empty does, since updateSession takes any value.
        if (filePath == null || filePath.length() == 0) {
            return NO_TITLE;
        }
        return filePath;
    }
}
