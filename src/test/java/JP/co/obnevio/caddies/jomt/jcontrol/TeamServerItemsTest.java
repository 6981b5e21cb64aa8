package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.GroupMembersDialog;
import unnamed.MenuItemFactory;
import unnamed.ServerAddresses;

/**
 * The Team Server items of the Tool menu, against the stand-in server of this machine (the setting
 * team_server.host, "localhost"): the projects two users may use, one list narrowed by a filter;
 * a host that is not this machine gives the program's message; a group's members changed in the
 * group dialog are saved on OK.
 */
public class TeamServerItemsTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    /**
     * Stops the server and drops the admin session, so that no test starts with a server or a
     * session left by another.
     */
    @AfterEach
    void stopServer() {
        TeamServer.stop("localhost");
        AppContext.connection.setAdminSession(null);
    }

    @Test
    void theProjectsOfTwoUsersAndAFilterAreListed() throws Exception {
        assertEquals(List.of("Projects you may use:\nAlpha\nBeta"),
            fromMenu("ListServerProjects", "localhost", "alice", ""));
        // The lower-case pattern matches a name that starts with a capital, so the filter ignores
        // case.
        assertEquals(List.of("Projects you may use:\nGamma"),
            fromMenu("ListServerProjects", "localhost", "bob", "g*"));
    }

    @Test
    void aHostThatIsNotThisMachineGivesTheMessage() throws Exception {
        // A name under the reserved ".invalid" domain never resolves, so the connection always
        // fails.
        assertEquals(List.of("The connection to the server failed."),
            fromMenu("ListServerProjects", "no-such-host.invalid", "alice", ""));
        assertEquals(List.of("The connection to the server failed."),
            fromMenu("EditServerGroup", "no-such-host.invalid", "administrator", "designers"));
    }

    @Test
    void aMemberMovedIntoTheGroupIsSavedOnOk() throws Exception {
        assertEquals(List.of(),
            fromMenu("EditServerGroup", "localhost", "administrator", "designers"));
        // The server is looked up by an address built with no user.
        TeamServer server =
            TeamServer.find(ServerAddresses.getServerAddress(false, "localhost", null));
        assertArrayEquals(new String[] {"alice", "bob"},
            server.getGroups("administrator")[0].getUsers());
    }

    /**
     * Clicks the Tool menu's item of the command, fills in its form (server, user, third field)
     * and chooses OK; in the group dialog, moves the second available user (bob) into the group
     * and chooses OK; answers every message with OK.
     *
     * @return the messages shown
     */
    private static List<String> fromMenu(String command, String host, String user, String extra)
            throws Exception {
        List<String> shown = new ArrayList<String>();
        // The menu click blocks inside modal dialogs, so this timer answers them on the event
        // thread every 100 ms until it is stopped.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                // Windows that have closed stay in getWindows; skipping them keeps a dialog from
                // being answered twice.
                if (!w.isVisible()) {
                    continue;
                }
                if (w instanceof GroupMembersDialog) {
                    GroupMembersDialog dialog = (GroupMembersDialog) w;
                    // The second available user, moved in with ">" and kept with OK.
                    GroupMembersDialog.getAvailableList(dialog).setSelectedIndex(1);
                    dialog.actionPerformed(new ActionEvent(dialog, 0, ">"));
                    dialog.actionPerformed(new ActionEvent(dialog, 0, "OK"));
                    continue;
                }
                JOptionPane pane = AppWiring.find(w, JOptionPane.class);
                if (pane == null) {
                    continue;
                }
                if (pane.getMessage() instanceof TeamServerForm) {
                    TeamServerForm form = (TeamServerForm) pane.getMessage();
                    String[] values = {host, user, extra};
                    int field = 0;
                    // The text fields are filled in their order in the form: server, user, then
                    // the third field; a fourth field would overrun the array.
                    for (int i = 0; i < form.getComponentCount(); i++) {
                        if (form.getComponent(i) instanceof JTextField) {
                            ((JTextField) form.getComponent(i)).setText(values[field++]);
                        }
                    }
                } else {
                    // Every pane other than the form counts as a message shown.
                    shown.add(String.valueOf(pane.getMessage()));
                }
                // Chooses OK on the form and on every message alike.
                pane.setValue(JOptionPane.OK_OPTION);
            }
        });
        timer.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                JFrame frame = (JFrame) AppContext.viewManager.getMainWindow().getFrame();
                JMenuItem item =
                    MenuItemFactory.findMenuItem(frame.getJMenuBar().getSubElements(), command);
                assertNotNull(item, command);
                item.doClick();
            });
        } finally {
            // Stopped in finally, so a failed click does not leave the timer answering the dialogs
            // of later tests.
            timer.stop();
        }
        return shown;
    }
}
