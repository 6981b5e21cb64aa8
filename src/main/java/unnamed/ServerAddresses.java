package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Makes the addresses by which the program reaches a team server.
 */
public class ServerAddresses {

    /**
     * Returns the address of a team server for a user: "http://user@host/", or "https://..."
     * for an encrypted connection. The host is the one the user named, such as "localhost".
     *
     * @param secure true for an encrypted connection
     * @param host the host of the server
     * @param userName the user who talks to the server; null for none
     * @return the address
     * @throws IllegalArgumentException when the host is no host name
     */
    public static String getServerAddress(boolean secure, String host, String userName) {
        try {
            return new URI(secure ? "https" : "http", userName, host, -1, "/", null, null)
                .toString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Not a server host: " + host, e);
        }
    }
}
