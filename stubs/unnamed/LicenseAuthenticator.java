package unnamed;

import java.io.File;

/**
 * STAND-IN for the check of a licence file's authenticity.
 * <p>
 * The real check, which proves that a licence file was issued for the program and was not
 * changed, is not available here. This stand-in refuses every licence file, so no licence is
 * ever valid and the program, started plainly, ends at the licence dialog.
 * </p>
 */
public class LicenseAuthenticator {

    /**
     * Checks whether a licence file is authentic.
     *
     * @param licenseFile the licence file
     * @return always false: this stand-in accepts no licence file
     */
    public static boolean isAuthentic(File licenseFile) {
        // Refuses every file: the real check cannot be had.
        return false;
    }
}
