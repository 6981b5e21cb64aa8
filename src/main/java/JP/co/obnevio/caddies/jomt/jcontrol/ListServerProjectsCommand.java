package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.enterprise.project.ProjectInfo;

import unnamed.BaseCommand;
import unnamed.ErrorHandler;

/**
 * Tool > Team Server > List Projects: asks for the team server, the user and a filter of the
 * project names (TeamServerForm), lists the server's projects the user may use through
 * SeeProjectsCommand and shows their names. A server that cannot be reached, or that does not
 * know the user, gives the program's message.
 */
public class ListServerProjectsCommand extends BaseCommand {

    public void execute() {
        TeamServerForm form = new TeamServerForm("ui.team_server_form.filter.label");
        if (!form.ask("ui.team_server_projects_dialog.title")) {
            return;
        }
        // An empty filter is passed on as null.
        String filter = form.getExtra().length() == 0 ? null : form.getExtra();
        SeeProjectsCommand command =
            new SeeProjectsCommand(form.getHost(), form.getUser(), false, form.getUser(), filter);
        command.setProgressVisible(true);
        command.execute();
        // On a failure the project list is not read. The failure is logged and its message shown.
        if (command.getFailure() != null) {
            ErrorHandler.logObject(command.getFailure());
            ErrorHandler.showErrorMessage("app", failureMessage(command.getFailure()));
            return;
        }
        ProjectInfo[] projects = command.getProjects();
        StringBuffer names = new StringBuffer();
        // The projects the user may not use are left out of the array as trailing nulls.
        for (int i = 0; projects != null && i < projects.length && projects[i] != null; i++) {
            // Names are joined with newlines and no leading one, as in "a\nb".
            names.append(names.length() == 0 ? "" : "\n").append(projects[i].getName());
        }
        // The text is empty when the array is null, empty or begins with null, and all three give
        // the no-projects message.
        if (names.length() == 0) {
            ErrorHandler.showInfoMessage("app", "no_server_projects.message");
        } else {
            ErrorHandler.showMessageWithArg("app", "server_projects.message", names.toString());
        }
    }

    /**
     * The message of a failure to reach the server: "Cannot connect to the server." when the
     * server refused the user (the reason NO_SESSION), else that the connection failed.
     *
     * @param failure the failure of the call to the server
     * @return the key of the message
     */
    public static String failureMessage(Throwable failure) {
        // String.valueOf turns a null message into "null", so a failure without a message gives
        // the connection-failed key instead of an exception. The match needs the space before
        // NO_SESSION.
        return String.valueOf(failure.getMessage()).endsWith(" NO_SESSION")
            ? "cannot_connect.message" : "fail_to_connect.message";
    }
}
