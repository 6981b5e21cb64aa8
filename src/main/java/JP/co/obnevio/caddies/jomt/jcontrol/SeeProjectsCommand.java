/*
 * Fetches a member's projects from the server and keeps only those the member is allowed to see.
 * It runs as a long server command whose finish is called on every path. execute builds a
 * connection from secure, host and userName and requests projects filtered by filterKey.
 * filterProjects then checks each project's model permissions against groups and members, and the
 * fetch helpers each open a fresh connection for their calls. Results come out through
 * getProjects, which is null when nothing passes, and getFailure, which holds any Throwable caught
 * in execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.enterprise.file.NeedReBootException;
import JP.co.obnevio.caddies.jomt.enterprise.group.Group;
import JP.co.obnevio.caddies.jomt.enterprise.member.Member;
import JP.co.obnevio.caddies.jomt.enterprise.member.NoMemberException;
import JP.co.obnevio.caddies.jomt.enterprise.model.ModelInfo;
import JP.co.obnevio.caddies.jomt.enterprise.permission.MemberPermission;
import JP.co.obnevio.caddies.jomt.enterprise.project.NoProjectException;
import JP.co.obnevio.caddies.jomt.enterprise.project.ProjectInfo;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.rmi.RemoteException;
import java.util.ArrayList;

import unnamed.ErrorHandler;
import unnamed.FilterUtils;
import unnamed.ServerAddresses;
import unnamed.ServerConnection;

/**
 * このクラスはプロジェクトをサーバーから取得するコマンドです。
 */
public class SeeProjectsCommand extends ServerLongCommand {

    ///////////////////////
    //
    // フィールド
    //
    ///////////////////////

    private String host = null;
    /**
     * Together with secure and host, this builds the server address for every connection made
     * here, including those in the helpers. It is not the name matched against permissions.
     */
    private String userName = null;
    private boolean secure = false;
    /**
     * Sent with the project query, then passed to filterProjects as the name that each
     * permission's member must have.
     */
    private String memberName = null;
    /**
     * Turned into the project query filter by FilterUtils.createFilter.
     */
    private String filterKey = null;

    /**
     * Holds any Throwable caught in execute. The fetch helpers never set it; they show a message
     * and return null instead.
     */
    private Throwable failure = null;
    public Throwable getFailure() { return failure; }

    /**
     * Null until execute finishes, and also null when the fetch fails or no project passes the
     * permission check.
     */
    private ProjectInfo[] projects = null;
    public ProjectInfo[] getProjects() { return projects; }

    ///////////////////////
    //
    // コンストラクタ
    //
    ///////////////////////

    public SeeProjectsCommand( String _host, String _userName, boolean _secure, String _memberName, String _filterKey ) {
        host = _host;
        userName = _userName;
        secure = _secure;
        memberName = _memberName;
        filterKey = _filterKey;
    }

    ///////////////////////
    //
    // メソッド
    //
    ///////////////////////

    /**
     * メインです。
     *
     */
    public void execute() {
        try {
            String remoteServer = ServerAddresses.getServerAddress(
                secure, host, userName );
            ServerConnection conn
                = new ServerConnection( remoteServer );
            // プロジェクトの取得
            projects = null;
            // A failure here is stored and execute returns at once, but the finally block still
            // calls finish.
            try {
                projects
                    = conn.getProjects( memberName, FilterUtils.createFilter( filterKey ) );
            } catch ( Throwable t ) {
                failure = t;
                return;
            }
            projects = filterProjects(
                memberName, projects );
        } catch ( Throwable t ) {
            failure = t;
        } finally {
            super.finish();
        }
    }

    /**
     * プロジェクトをフィルタリングします。
     *
     */
    public ProjectInfo[] filterProjects( String userName, ProjectInfo[] prjs ) {
        ArrayList projects = new ArrayList();

        // Groups are fetched once per call and reused for every permission of every project.
        Group[] groups = fetchGroups();

        // プロジェクト情報の件数ループ
        for ( int i = 0; i < prjs.length; i++ ) {
            boolean hasAuth = false;

            // プロジェクト情報からモデル情報を取得
            ModelInfo[] models = fetchModelInfos( prjs[i] );

            // プロジェクト名に一致するモデル情報を取得
            Object modelInfo = findModelInfo(
                prjs[i].getName(), models );

            // 権限の取得
            MemberPermission[] perms = null;
            // When no model has the project's name, the empty permission array leaves hasAuth
            // false, so the project is dropped.
            if ( modelInfo instanceof ModelInfo ) {
                perms
                    = ( ( ModelInfo ) modelInfo ).getPermissions();
            } else {
                perms = new MemberPermission[0];
            }

            // 権限件数ループ
            if ( perms != null ) {
                // Each permission id is looked up among the group ids first; on a match, the
                // group's users are checked one by one, and otherwise the id is fetched as a
                // member. Example: permissions [G1, M7] with G1 users [U1, U2]. If U2's name
                // equals userName, hasAuth becomes true and the break ends only the users loop, so
                // M7 is still fetched before the project is kept.
                for ( int j = 0; j < perms.length; j++ ) {
                    String id = perms[j].getMemberId();

                    Group result = findGroup( id, groups );
                    if ( result != null ) {
                        String[] users = result.getUsers();
                        // グループのユーザ件数ループ
                        for ( int k = 0; k < users.length; k++ ) {
                            // ユーザ情報の取得
                            Member member
                                = fetchMember( users[k] );
                            if ( member != null &&
                                member.getName().equals( userName ) ) {
                                // ロギングユーザは権限があると認める
                                hasAuth = true;
                                break;
                            }
                        }
                    } else {
                        // ユーザ情報の取得
                        Member member
                            = fetchMember( id );
                        if ( member != null &&
                            member.getName().equals( userName ) ) {
                            // ロギングユーザは権限があると認める
                            hasAuth = true;
                            // This break leaves the permission loop, so the remaining permissions
                            // are not fetched.
                            break;
                        }
                    }
                }
                // A project whose permission array is null never reaches this check and is
                // dropped.
                if ( hasAuth ) {
                    projects.add( prjs[i] );
                }
            }
            // 権限件数ループ
        }
        // プロジェクト情報の件数ループ

        // プロジェクト情報の配列を返す
        if ( projects.size() == 0 ) {
            // No match gives null, not an empty array, so callers must check for null.
            return null;
        } else {
            // The array passed in is sized to the kept projects, so toArray fills it exactly.
            return ( ProjectInfo[] ) projects.toArray(
                new ProjectInfo[projects.size()] );
        }
    }

    /**
     * グループを取得する
     */
    private Group[] fetchGroups() {
        Group[] groups = null;

        // Each fetch helper opens its own connection to the same address.
        String remoteServer = ServerAddresses.getServerAddress(
            secure, host, userName );
        ServerConnection conn
            = new ServerConnection( remoteServer );

        try {
            groups = conn.getGroups();
        } catch ( NeedReBootException ne ) {
            // FaultReasonの空白以降に失敗理由が入っている。
            String faultReason = ne.getFaultReason();
            String faultMessage = "";
            // The fault reason is split at its first space and the rest is compared. For example,
            // "x NO_LICENCE" shows the license message. A reason with no space, or any other
            // remainder such as "b c" from "a b c", shows the reboot message.
            if ( faultReason.indexOf( " " ) != -1 ) {
                faultMessage = faultReason.substring(
                    ( faultReason.indexOf( " " ) + 1 ),
                    faultReason.length() );

                if ( faultMessage.equals( "OUT_OF_MEMORY" ) ) {
                    ErrorHandler.showErrorMessage(
                        "app", "server_need_reboot_out_of_memory_error.message" );
                } else if ( faultMessage.equals( "NO_LICENCE" ) ) {
                    ErrorHandler.showErrorMessage(
                        "app", "no_server_license.message" );
                } else {
                    ErrorHandler.showErrorMessage(
                        "app", "need_reboot.message" );
                }
            } else {
                ErrorHandler.showErrorMessage(
                    "app", "need_reboot.message" );
            }
            // After a server error the method returns null, once its message has been shown.
            return null;
        } catch ( RemoteException re ) {
            // メッセージの空白以降に失敗理由が入っている。
            String message = re.getMessage();
            String faultMessage = "";
            if ( message.indexOf( " " ) != -1 ) {
                faultMessage = message.substring(
                    ( message.indexOf( " " ) + 1 ),
                    message.length() );
                // Same split as for the fault reason: text after the first space equal to
                // NO_SESSION shows cannot_connect.message, and anything else shows
                // fail_to_connect.message.
                if ( faultMessage.equals( "NO_SESSION" ) ) {
                    ErrorHandler.showErrorMessage(
                        "app", "cannot_connect.message" );
                } else {
                    ErrorHandler.showErrorMessage(
                        "app", "fail_to_connect.message" );
                }
            } else {
                ErrorHandler.showErrorMessage(
                    "app", "fail_to_connect.message" );
            }
            return null;
        }
        return groups;
    }

    /**
     * モデル情報を取得する
     */
    private ModelInfo[] fetchModelInfos( ProjectInfo projectInfo ) {
        String remoteServer = ServerAddresses.getServerAddress(
            secure, host, userName );
        ServerConnection conn
            = new ServerConnection( remoteServer );
        ModelInfo[] models = null;

        try {
            models = conn.getModelInfos( projectInfo );
        } catch ( NoProjectException ne ) {
            ErrorHandler.showErrorMessage(
                "app", "NO such Project" );
            return null;
        } catch ( RemoteException re ) {
            // メッセージの空白以降に失敗理由が入っている。
            String message = re.getMessage();
            String faultMessage = "";
            if ( message.indexOf( " " ) != -1 ) {
                faultMessage = message.substring(
                    ( message.indexOf( " " ) + 1 ),
                    message.length() );
                if ( faultMessage.equals( "NO_SESSION" ) ) {
                    ErrorHandler.showErrorMessage(
                        "app", "cannot_connect.message" );
                } else {
                    ErrorHandler.showErrorMessage(
                        "app", "fail_to_connect.message" );
                }
            } else {
                ErrorHandler.showErrorMessage(
                    "app", "fail_to_connect.message" );
            }
            return null;
        }
        return models;
    }

    /**
     * グループを取得する
     */
    private Group findGroup( String groupId, Group[] groups ) {
        // groups must be non-null. Ids are compared with equals, and the first match is returned.
        for ( int k = 0; k < groups.length; k++ ) {
            if ( groups[k].getId().equals( groupId ) ) {
                return groups[k];
            }
        }
        return null;
    }

    /**
     * メンバ情報を取得する
     */
    private Member fetchMember( String id ) {
        String remoteServer = ServerAddresses.getServerAddress(
            secure, host, userName );
        ServerConnection conn
            = new ServerConnection( remoteServer );

        Member member = null;
        try {
            member = conn.getMember( id );
        } catch ( NoMemberException ne ) {
            // For an unknown id, the message is shown and the method goes on to return the member,
            // which is still null, so filterProjects counts it as no match.
            ErrorHandler.showErrorMessage(
                "app", "no_such_member_id.message" );
        } catch ( RemoteException re ) {
            // メッセージの空白以降に失敗理由が入っている。
            String message = re.getMessage();
            String faultMessage = "";
            if ( message.indexOf( " " ) != -1 ) {
                faultMessage = message.substring(
                    ( message.indexOf( " " ) + 1 ),
                    message.length() );
                if ( faultMessage.equals( "NO_SESSION" ) ) {
                    ErrorHandler.showErrorMessage(
                        "app", "cannot_connect.message" );
                } else {
                    ErrorHandler.showErrorMessage(
                        "app", "fail_to_connect.message" );
                }
            } else {
                ErrorHandler.showErrorMessage(
                    "app", "fail_to_connect.message" );
            }
            return null;
        }
        return member;
    }

    /**
     * モデル情報を返す
     */
    private Object findModelInfo( String projectName, ModelInfo[] models ) {
        // models must be non-null. Returns the first model whose name equals the project name, or
        // null if none does.
        for ( int kk = 0; kk < models.length; kk++ ) {
            if ( models[kk].getName().equals( projectName ) ) {
                return models[kk];
            }
        }
        return null;
    }
}
