package unnamed;

import java.security.Permission;

/**
 * The security manager of the program. It grants everything, except that while it is disabled
 * (during a Java import, which runs the javadoc tool in this VM) a call of System.exit is
 * refused with a SecurityException and its status is kept, so the tool cannot end the program.
 */
public class AppSecurity extends SecurityManager {

    private static AppSecurity instance = null;

    /** True while System.exit is allowed. */
    private boolean enabled = true;

    /** The status of the last refused System.exit call. */
    private int status = 0;

    private AppSecurity() {
    }

    public static synchronized AppSecurity getSecurityManager() {
        if (instance == null) {
            instance = new AppSecurity();
        }
        return instance;
    }

    /**
     * Switches the guard: false refuses System.exit until it is switched back on.
     */
    public void setEnabled(boolean enabled) {
        // After false, the caller must switch the guard back on, or every later System.exit is
        // refused.
        this.enabled = enabled;
    }

    /**
     * Returns the status of the last refused System.exit call (0 for a normal end).
     */
    public int getStatus() {
        return status;
    }

    /**
     * While enabled this returns without effect, so System.exit goes ahead.
     */
    public void checkExit(int status) {
        if (!enabled) {
            // Kept before throwing so getStatus can report it after the exception is caught; a
            // later refusal overwrites it.
            this.status = status;
            throw new SecurityException("exit(" + status + ") refused during import");
        }
    }

    /**
     * Grants every other permission: the program runs with full rights, the manager exists only
     * to guard System.exit.
     */
    public void checkPermission(Permission perm) {
    }

    /**
     * Grants every other permission, as checkPermission(Permission) does.
     */
    public void checkPermission(Permission perm, Object context) {
    }
}
