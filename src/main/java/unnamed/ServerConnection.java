package unnamed;

import JP.co.obnevio.caddies.jomt.enterprise.group.Group;
import JP.co.obnevio.caddies.jomt.enterprise.member.Member;
import JP.co.obnevio.caddies.jomt.enterprise.member.NoMemberException;
import JP.co.obnevio.caddies.jomt.enterprise.model.ModelInfo;
import JP.co.obnevio.caddies.jomt.enterprise.project.NoProjectException;
import JP.co.obnevio.caddies.jomt.enterprise.project.ProjectInfo;
import JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer;
import JP.co.obnevio.caddies.jomt.enterprise.user.User;

import java.net.URI;
import java.rmi.RemoteException;
import java.util.regex.Pattern;

/**
 * The program's connection to a team server at an address (ServerAddresses.getServerAddress).
 * Each call reaches the server anew; a server that cannot be reached fails the call with a
 * RemoteException.
 */
public class ServerConnection {

    /**
     * May name a user, as getServerAddress does; getGroups asks for that user.
     */
    private final String address;

    /**
     * @param address the address of the server
     */
    public ServerConnection(String address) {
        this.address = address;
    }

    /**
     * Returns the address of the server.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Reaches the server.
     *
     * @throws RemoteException when no server answers at the address
     */
    private TeamServer reach() throws RemoteException {
        // A server that is not found is reported as a RemoteException, the same failure as a
        // server that stops answering.
        TeamServer server = TeamServer.find(address);
        if (server == null) {
            throw new RemoteException("Connection refused: " + address);
        }
        return server;
    }

    /**
     * Lists the server's projects whose names the filter finds.
     *
     * @param memberName the user asking
     * @param filter the filter of FilterUtils.createFilter; null lists all
     * @throws RemoteException when the server cannot be reached or refuses the user
     */
    public ProjectInfo[] getProjects(String memberName, Pattern filter) throws RemoteException {
        // The filter goes to the server as given; null lists every project.
        return reach().getProjects(memberName, filter);
    }

    /**
     * Lists the server's groups with the names of their users, for the user the address names.
     *
     * @throws RemoteException when the server cannot be reached or refuses the user
     */
    public Group[] getGroups() throws RemoteException {
        return reach().getGroups(URI.create(address).getUserInfo());
    }

    /**
     * Lists the models of a project, each with the members that may use it.
     *
     * @throws NoProjectException when the server keeps no such project
     * @throws RemoteException when the server cannot be reached
     */
    public ModelInfo[] getModelInfos(ProjectInfo project)
        throws NoProjectException, RemoteException {
        // Only the project's name is sent, and the server finds the project by it.
        return reach().getModelInfos(project.getName());
    }

    /**
     * Finds a member (a user or a group) by id.
     *
     * @throws NoMemberException when no member has the id
     * @throws RemoteException when the server cannot be reached
     */
    public Member getMember(String id) throws NoMemberException, RemoteException {
        return reach().getMember(id);
    }

    /**
     * Lists every user of the server.
     *
     * @throws RemoteException when the server cannot be reached
     */
    public User[] getAllUsers() throws RemoteException {
        return reach().getAllUsers();
    }

    /**
     * Finds users by name; names of no user are left out.
     *
     * @throws RemoteException when the server cannot be reached
     */
    public User[] getUsersByName(String[] names) throws RemoteException {
        return reach().getUsers(names);
    }

    /**
     * Sets the users of a group, making the group when the server has none of that name.
     *
     * @throws RemoteException when the server cannot be reached
     */
    public void updateGroup(String groupName, String[] userNames) throws RemoteException {
        reach().setGroupUsers(groupName, userNames);
    }
}
