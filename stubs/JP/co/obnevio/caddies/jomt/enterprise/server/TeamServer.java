/*
 * STAND-IN for the team server, the server the enterprise functions of the program (listing the
 * projects of a server, editing its groups) talk to. The real server is not available here. This
 * plain stand-in runs inside the program's own process: a server is started for a host name, and
 * the program's client code (unnamed.ServerConnection) reaches it by an address naming that host.
 * It keeps its users, groups and projects in memory only; it has no sign-in, sessions, licence or
 * encryption, and nothing of it is kept when the process ends. Reached by a name of this machine
 * (such as "localhost", the program's setting team_server.host) before any server was started
 * for it, it starts one holding a small sample team, so that a user of the program finds a server
 * on this machine; a host that is not this machine reaches no server.
 */
package JP.co.obnevio.caddies.jomt.enterprise.server;

import JP.co.obnevio.caddies.jomt.enterprise.group.Group;
import JP.co.obnevio.caddies.jomt.enterprise.member.Member;
import JP.co.obnevio.caddies.jomt.enterprise.member.NoMemberException;
import JP.co.obnevio.caddies.jomt.enterprise.model.ModelInfo;
import JP.co.obnevio.caddies.jomt.enterprise.permission.MemberPermission;
import JP.co.obnevio.caddies.jomt.enterprise.project.NoProjectException;
import JP.co.obnevio.caddies.jomt.enterprise.project.ProjectInfo;
import JP.co.obnevio.caddies.jomt.enterprise.user.User;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An in-memory team server for one host. A user's id is the name the user logs in with; a
 * group's id is "group:" and its name. Each project keeps one model of its own name, whose
 * permissions name the users and groups that may use the project.
 */
public class TeamServer {

    /** The prefix of the ids of groups, which keeps them apart from the ids of users. */
    private static final String GROUP_ID_PREFIX = "group:";

    /** The servers started in this process, by host name in lower case. */
    private static final Map<String, TeamServer> SERVERS = new HashMap<String, TeamServer>();

    private final String host;

    /** The names of the users, in the order they were added. */
    private final List<String> users = new ArrayList<String>();

    /** The names of the users of each group, by group name. */
    private final Map<String, String[]> groups = new LinkedHashMap<String, String[]>();

    /** The ids of the members that may use each project, by project name. */
    private final Map<String, String[]> projects = new LinkedHashMap<String, String[]>();

    private TeamServer(String host) {
        this.host = host;
    }

    /**
     * Starts an empty server for a host, in place of one started for it before.
     *
     * @param host the host name the program is to reach the server by, such as "localhost"
     * @return the server
     */
    public static synchronized TeamServer start(String host) {
        TeamServer server = new TeamServer(host);
        SERVERS.put(host.toLowerCase(Locale.ROOT), server);
        return server;
    }

    /**
     * Stops the server of a host; addresses naming the host reach no server afterwards.
     *
     * @param host the host name the server was started for
     */
    public static synchronized void stop(String host) {
        SERVERS.remove(host.toLowerCase(Locale.ROOT));
    }

    /**
     * Finds the server an address reaches: the one started for the host the address names.
     *
     * @param address an address such as "http://user@localhost/"
     * @return the server, or null when none runs for that host
     */
    public static synchronized TeamServer find(String address) {
        String addressHost;
        try {
            addressHost = new URI(address).getHost();
        } catch (Exception e) {
            // An address that is no URI names no host, so it reaches no server.
            return null;
        }
        if (addressHost == null) {
            return null;
        }
        TeamServer server = SERVERS.get(addressHost.toLowerCase(Locale.ROOT));
        if (server == null && isThisMachine(addressHost)) {
            server = startSample(addressHost);
        }
        return server;
    }

    /*
     * Tells whether a host name names this machine: a loopback address or one of its network
     * interfaces. A name that does not resolve names no machine.
     */
    private static boolean isThisMachine(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isAnyLocalAddress()
                || NetworkInterface.getByInetAddress(address) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /*
     * Starts the server of this machine with its sample team: the users administrator, alice and
     * bob; the group designers (alice); the projects Alpha (designers), Beta (alice) and Gamma
     * (bob).
     */
    private static TeamServer startSample(String host) {
        TeamServer server = start(host);
        server.addUser("administrator");
        server.addUser("alice");
        server.addUser("bob");
        server.setGroupUsers("designers", new String[] {"alice"});
        server.addProject("Alpha", new String[] {groupId("designers")});
        server.addProject("Beta", new String[] {"alice"});
        server.addProject("Gamma", new String[] {"bob"});
        return server;
    }

    /**
     * Adds a user; a user of that name already there is kept as it is.
     *
     * @param name the name the user logs in with, also its id
     */
    public synchronized void addUser(String name) {
        if (!users.contains(name)) {
            users.add(name);
        }
    }

    /**
     * Adds a project with its model.
     *
     * @param name the name of the project and of its model
     * @param memberIds the ids of the users and groups that may use it
     */
    public synchronized void addProject(String name, String[] memberIds) {
        projects.put(name, memberIds.clone());
    }

    /**
     * Returns the id the server gives the group of a name.
     *
     * @param groupName the name of the group
     * @return its id
     */
    public static String groupId(String groupName) {
        return GROUP_ID_PREFIX + groupName;
    }

    /**
     * Lists the projects whose names the filter finds. Only a user of the server is answered:
     * another name is refused as a caller without a session is.
     *
     * @param memberName the name of the user asking
     * @param filter a pattern found in the names of the projects listed; null lists all
     * @return the projects, in the order they were added
     * @throws RemoteException with the reason NO_SESSION when the user is not known
     */
    public synchronized ProjectInfo[] getProjects(String memberName, Pattern filter)
        throws RemoteException {
        if (!users.contains(memberName)) {
            throw new RemoteException(host + " NO_SESSION");
        }
        List<ProjectInfo> found = new ArrayList<ProjectInfo>();
        for (String name : projects.keySet()) {
            if (filter == null || filter.matcher(name).find()) {
                found.add(new ProjectInfo(name));
            }
        }
        return found.toArray(new ProjectInfo[found.size()]);
    }

    /**
     * Lists the models of a project: its one model, of the project's name.
     *
     * @param projectName the name of the project
     * @return the models
     * @throws NoProjectException when the server keeps no project of that name
     */
    public synchronized ModelInfo[] getModelInfos(String projectName) throws NoProjectException {
        String[] memberIds = projects.get(projectName);
        if (memberIds == null) {
            throw new NoProjectException(projectName);
        }
        MemberPermission[] permissions = new MemberPermission[memberIds.length];
        for (int i = 0; i < memberIds.length; i++) {
            permissions[i] = new MemberPermission(memberIds[i]);
        }
        return new ModelInfo[] {new ModelInfo(projectName, permissions)};
    }

    /**
     * Lists the groups, in the order they were made. Only a user of the server is answered, as
     * by {@link #getProjects}.
     *
     * @param userName the name of the user asking
     * @return the groups with the names of their users
     * @throws RemoteException with the reason NO_SESSION when the user is not known
     */
    public synchronized Group[] getGroups(String userName) throws RemoteException {
        if (!users.contains(userName)) {
            throw new RemoteException(host + " NO_SESSION");
        }
        List<Group> found = new ArrayList<Group>();
        for (Map.Entry<String, String[]> entry : groups.entrySet()) {
            found.add(new Group(groupId(entry.getKey()), entry.getKey(), entry.getValue()));
        }
        return found.toArray(new Group[found.size()]);
    }

    /**
     * Finds a member, a user or a group, by its id.
     *
     * @param id the id
     * @return the member; a User for a user
     * @throws NoMemberException when no member has that id
     */
    public synchronized Member getMember(String id) throws NoMemberException {
        if (users.contains(id)) {
            return new User(id, id);
        }
        if (id.startsWith(GROUP_ID_PREFIX)
            && groups.containsKey(id.substring(GROUP_ID_PREFIX.length()))) {
            return new Member(id, id.substring(GROUP_ID_PREFIX.length()));
        }
        throw new NoMemberException(id);
    }

    /**
     * Lists every user, in the order they were added.
     *
     * @return the users
     */
    public synchronized User[] getAllUsers() {
        User[] all = new User[users.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = new User(users.get(i), users.get(i));
        }
        return all;
    }

    /**
     * Finds users by name; names of no user are left out.
     *
     * @param names the names
     * @return the users found, in the order of the names
     */
    public synchronized User[] getUsers(String[] names) {
        List<User> found = new ArrayList<User>();
        for (int i = 0; i < names.length; i++) {
            if (users.contains(names[i])) {
                found.add(new User(names[i], names[i]));
            }
        }
        return found.toArray(new User[found.size()]);
    }

    /**
     * Sets the users of a group, making the group when there is none of that name.
     *
     * @param groupName the name of the group
     * @param userNames the names of its users; names of no user are left out
     */
    public synchronized void setGroupUsers(String groupName, String[] userNames) {
        User[] members = getUsers(userNames);
        String[] names = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            names[i] = members[i].getName();
        }
        groups.put(groupName, names);
    }
}
