/*
 * Tests the team server client against a server started on "localhost" before each test and
 * stopped after it. Setup gives it three users, a group "designers" holding alice, and two
 * projects: Alpha is granted only through the group's id and Beta to alice by name. One test runs
 * SeeProjectsCommand with and without a name filter. The other two put a TeamAdminSession into
 * AppContext.connection and drive GroupMembersDialog, whose work goes through that session.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.enterprise.group.Group;
import JP.co.obnevio.caddies.jomt.enterprise.project.ProjectInfo;
import JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.GroupMembersDialog;
import unnamed.ServerAddresses;
import unnamed.ServerConnection;
import unnamed.TeamAdminSession;

/**
 * The team server client against the stand-in team server (stubs/), started for "localhost":
 * listing the projects a user may use, and editing the members of a group in the group dialog.
 */
public class TeamServerTest {

    /**
     * Both ServerConnection objects the tests open use this address, built for user
     * "administrator" on "localhost".
     */
    private final String address = ServerAddresses.getServerAddress(false, "localhost", "administrator");

    private TeamServer server;

    @BeforeAll
    static void wire() throws Exception {
        // Wires the application once for the class, before any server is started.
        AppWiring.wire();
    }

    @BeforeEach
    void startServer() {
        server = TeamServer.start("localhost");
        server.addUser("administrator");
        server.addUser("alice");
        server.addUser("bob");
        server.setGroupUsers("designers", new String[] {"alice"});
        // Alpha reaches alice only through her membership in "designers", and Beta names her
        // directly, so a listing with both shows that each kind of grant counts.
        server.addProject("Alpha", new String[] {TeamServer.groupId("designers")});
        server.addProject("Beta", new String[] {"alice"});
    }

    @AfterEach
    void stopServer() {
        // The admin session is cleared as well as the server stopped, so a session one test
        // installs cannot reach the next test.
        TeamServer.stop("localhost");
        AppContext.connection.setAdminSession(null);
    }

    @Test
    void seeProjectsListsTheProjectsOfTheUserAndTheFilterNarrowsThem() {
        // With a null filter, alice's listing is expected to hold both projects in the order
        // Alpha, Beta.
        SeeProjectsCommand all = new SeeProjectsCommand("localhost", "alice", false, "alice", null);
        all.execute();
        assertNull(all.getFailure());
        assertArrayEquals(new String[] {"Alpha", "Beta"}, names(all.getProjects()));

        // "alp" keeps Alpha although it differs in case, and drops Beta.
        SeeProjectsCommand filtered = new SeeProjectsCommand("localhost", "alice", false, "alice", "alp");
        filtered.execute();
        assertArrayEquals(new String[] {"Alpha"}, names(filtered.getProjects()));
    }

    @Test
    void movingAUserIntoTheGroupAndOkUpdatesTheGroupOnTheServer() throws Exception {
        // The session has to be installed before the dialog runs, since onConfirm reads
        // AppContext.connection.adminSession.
        AppContext.connection.setAdminSession(
            new TeamAdminSession(new ServerConnection(address), "administrator"));
        // The first group the server reports; the final assertion reads the same index from the
        // server side.
        Group group = new ServerConnection(address).getGroups()[0];
        // invokeAndWait runs the dialog on the event dispatch thread and returns only after OK has
        // been handled, so the assertion below sees the update.
        SwingUtilities.invokeAndWait(() -> {
            // The admin tool saves the group when the dialog is confirmed.
            GroupMembersDialog dialog = new GroupMembersDialog(null, group, "EDIT") {
                public void onConfirm() {
                    try {
                        // RemoteException is checked, so it is rethrown unchecked; invokeAndWait
                        // then reports it and the test fails.
                        AppContext.connection.adminSession.updateGroup(getGroupName(), getMembers());
                    } catch (RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
            GroupMembersDialog.getAvailableList(dialog).setSelectedIndex(1); // administrator, bob
            // ">" moves the selected available user into the members, and "OK" confirms, which
            // calls onConfirm above. Members go from {alice} to {alice, bob}.
            dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, ">"));
            dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "OK"));
        });
        assertArrayEquals(new String[] {"alice", "bob"},
            server.getGroups("administrator")[0].getUsers());
    }

    @Test
    void aLostAdministratorSessionGivesTheMessageAndLogsOut() throws Exception {
        TeamAdminSession session = new TeamAdminSession(new ServerConnection(address), "administrator");
        AppContext.connection.setAdminSession(session);
        // The session is disconnected before the dialog is built, so the dialog's first use of the
        // server fails.
        session.disconnect();
        Group group = new ServerConnection(address).getGroups()[0];
        List<String> shown = AppWiring.answering(
            () -> new GroupMembersDialog(null, group, "EDIT").dispose());
        // AppWiring.answering returns the texts of the messages shown while the action ran.
        // Exactly this one message is expected.
        assertEquals(List.of("Cannot connect to the server."), shown);
        // The failure is expected to log the administrator out by clearing the session.
        assertNull(AppContext.connection.adminSession);
    }

    /**
     * Maps the projects to their names, keeping their order, so they can be compared with
     * assertArrayEquals.
     */
    private static String[] names(ProjectInfo[] projects) {
        String[] names = new String[projects.length];
        for (int i = 0; i < projects.length; i++) {
            names[i] = projects[i].getName();
        }
        return names;
    }
}
