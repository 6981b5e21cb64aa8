package unnamed;

import JP.co.obnevio.caddies.jomt.enterprise.member.Member;
import JP.co.obnevio.caddies.jomt.enterprise.user.User;

import java.rmi.RemoteException;

/**
 * The session of an administrator of a team server, through which users, groups and projects
 * are managed.
 */
public interface AdminSession {

    /**
     * Ends the session and its connection to the server.
     */
    void disconnect();

    /**
     * Returns the name of the administrator logged in.
     */
    String getLoginUserName();

    /**
     * Lists every user of the server.
     *
     * @throws RemoteException when the server cannot be reached, or with the reason NO_SESSION
     *             once the session has ended
     */
    User[] getAllUsers() throws RemoteException;

    /**
     * Finds users of the server by name; names of no user are left out. A failure to reach the
     * server is written to the log and gives no users.
     *
     * @param names the names of the users
     * @return the users found
     */
    User[] getUsersByName(String[] names);

    /**
     * Sets the members of a group of the server, making the group when it has none of that name.
     *
     * @param groupName the name of the group
     * @param members the users of the group
     * @throws RemoteException when the server cannot be reached, or with the reason NO_SESSION
     *             once the session has ended
     */
    void updateGroup(String groupName, Member[] members) throws RemoteException;
}
