package unnamed;

import JP.co.obnevio.caddies.jomt.enterprise.member.Member;
import JP.co.obnevio.caddies.jomt.enterprise.user.User;

import java.rmi.RemoteException;

/**
 * The session of an administrator over a connection to a team server. Once disconnected, every
 * call fails with the reason NO_SESSION, as a server answers a session it no longer has.
 */
public class TeamAdminSession implements AdminSession {

    private final String address;

    private final String loginUserName;

    /** The connection to the server; null once the session has ended. */
    private ServerConnection connection;

    /**
     * @param connection the connection to the server
     * @param loginUserName the name of the administrator logged in
     */
    public TeamAdminSession(ServerConnection connection, String loginUserName) {
        this.connection = connection;
        // Kept apart from the connection so the NO_SESSION message can still name the server after
        // disconnect drops it.
        this.address = connection.getAddress();
        this.loginUserName = loginUserName;
    }

    /**
     * Returns the connection of the session.
     *
     * @throws RemoteException with the reason NO_SESSION once the session has ended
     */
    private ServerConnection connection() throws RemoteException {
        if (connection == null) {
            throw new RemoteException(address + " NO_SESSION");
        }
        return connection;
    }

    public void disconnect() {
        // Only the reference is dropped here; every later call fails in connection() with
        // NO_SESSION.
        connection = null;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public User[] getAllUsers() throws RemoteException {
        return connection().getAllUsers();
    }

    public User[] getUsersByName(String[] names) {
        try {
            // Unlike the other calls, a failure here, NO_SESSION included, gives an empty array
            // instead of an exception.
            return connection().getUsersByName(names);
        } catch (RemoteException e) {
            // The caller goes on without these users; the failure is only logged, as the caller
            // reports the state of the connection at its next call to the server.
            ErrorHandler.logObject(e);
            return new User[0];
        }
    }

    public void updateGroup(String groupName, Member[] members) throws RemoteException {
        // Only the members' names go to the server. A null member throws NullPointerException
        // before anything is sent; an empty array sends a group without users.
        String[] userNames = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            userNames[i] = members[i].getName();
        }
        connection().updateGroup(groupName, userNames);
    }
}
