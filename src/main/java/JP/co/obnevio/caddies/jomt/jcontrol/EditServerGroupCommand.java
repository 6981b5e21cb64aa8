package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.enterprise.group.Group;

import java.awt.Frame;
import java.rmi.RemoteException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.GroupMembersDialog;
import unnamed.ServerAddresses;
import unnamed.ServerConnection;
import unnamed.TeamAdminSession;

/**
 * Tool > Team Server > Edit Group Members: asks for the team server, the administrator and the
 * name of a group (TeamServerForm), logs the administrator in (the administrator's session of
 * AppContext.connection) and opens the group's members dialog. On OK the members are saved
 * through that session; when the dialog lost the session ("Cannot connect to the server."),
 * nothing is saved.
 */
public class EditServerGroupCommand extends BaseCommand {

    public void execute() {
        TeamServerForm form = new TeamServerForm("ui.team_server_form.group.label");
        // A cancelled form does nothing.
        if (!form.ask("ui.team_server_group_dialog.title")) {
            return;
        }
        ServerConnection connection;
        Group group;
        // Connecting and reading the groups share one handler: either failure shows the failure
        // message and stops.
        try {
            connection = new ServerConnection(
                ServerAddresses.getServerAddress(false, form.getHost(), form.getUser()));
            group = findGroup(connection.getGroups(), form.getExtra());
        } catch (RemoteException | IllegalArgumentException e) {
            ErrorHandler.logObject(e);
            ErrorHandler.showErrorMessage("app", ListServerProjectsCommand.failureMessage(e));
            return;
        }
        if (group == null) {
            ErrorHandler.showErrorMessage("app", "no_such_group.message");
            return;
        }
        // Set before the dialog opens, as the dialog works through this session and can drop it.
        AppContext.connection.setAdminSession(new TeamAdminSession(connection, form.getUser()));
        Frame owner = (Frame) AppContext.viewManager.getMainWindow().getFrame();
        GroupMembersDialog dialog = new GroupMembersDialog(owner, group, "EDIT");
        dialog.setVisible(true);
        // A result of 1 is OK; a null session means the dialog lost it, and then nothing is saved.
        if (dialog.getResult() != 1 || AppContext.connection.adminSession == null) {
            return;
        }
        try {
            AppContext.connection.adminSession.updateGroup(dialog.getGroupName(),
                dialog.getMembers());
        } catch (RemoteException e) {
            ErrorHandler.logObject(e);
            ErrorHandler.showErrorMessage("app", ListServerProjectsCommand.failureMessage(e));
        }
    }

    /*
     * The group of the name among the server's groups, or null.
     */
    private static Group findGroup(Group[] groups, String name) {
        for (int i = 0; i < groups.length; i++) {
            // The first group whose name matches exactly, case included.
            if (groups[i].getName().equals(name)) {
                return groups[i];
            }
        }
        return null;
    }
}
