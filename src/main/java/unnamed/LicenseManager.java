package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The licence of the program: the licence file in use and the values it holds.
 * <p>
 * A licence file is an XML file in the form java.util.Properties writes with storeToXML. Its
 * values are kept per product, under "&lt;product name&gt;.&lt;key&gt;" (the keys are USER_TYPE,
 * USER_LICENSE_NO, USER_ORGANIZATION and USER_NAME); the value "COMMON" is "true" for a licence
 * shared by all users of the computer, which is kept in the install directory instead of the
 * user's home. A licence file counts only once the check of its authenticity has accepted it;
 * until then it holds no values.
 * </p>
 */
public class LicenseManager {

    /** Set at the start when the evaluation model is to be opened instead of the arguments. */
    public static boolean openEvaluationModel = false;

    /**
     * The file name, without extension, of the evaluation model that lies in the install
     * directory.
     */
    public static final String evaluationModelName = "EvaluationModel";

    private static LicenseManager instance = null;

    /** The path of the licence file in use; null until one is set. */
    private String licenseFile = null;

    /** The values of the licence file in use, once it passed the check; null before that. */
    private Properties values = null;

    private LicenseManager() {
    }

    /**
     * @return the one licence manager
     */
    public static LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * Checks the licence at the start. The licence file of the edition is looked for in the
     * user's home, then in the install directory. Without a valid one the user is asked for a
     * licence file (LicenseFileUtil.checkLicense); a licence file chosen there counts only when
     * it is valid.
     *
     * @return true when a valid licence is in use; false when there is none, and the program
     *         ends
     */
    public boolean checkLicense() {
        String fileName = LicenseFileUtil.getLicenseFileName(ResourceManager.getEdition());

        // The user's own licence is tried first, so it wins over a shared one in the install
        // directory.
        setLicenseFile(System.getProperty("user.home") + File.separator + fileName);
        AppLogger.debug("licence file looked for: " + getLicenseFile());
        if (!validate()) {
            // No separator is added here, unlike the home path above; the install directory's path
            // must end with one.
            setLicenseFile(AssociationGeometry.getInstallDirectory() + fileName);
            AppLogger.debug("licence file looked for: " + getLicenseFile());
            if (!validate()) {
                // Asks the user for a licence file; the values are set afterwards only if the file
                // chosen was valid.
                LicenseFileUtil.checkLicense();
            }
        }
        // Whether the values are set is the only sign of success, whichever of the three ways was
        // taken.
        if (values == null) {
            return false;
        }
        // Only the exact USER_TYPE "Evaluation" marks an evaluation licence; a missing value means
        // not evaluation.
        AppContext.evaluation = "Evaluation".equals(
                getLicenseValue(LicenseFileUtil.getProductName(), "USER_TYPE"));
        return true;
    }

    /**
     * Tells the user of the edition that has no licence dialog that no valid licence was found.
     * The message is shown once; the start then ends.
     */
    public static void showStartup() {
        // Shown at most once per run, however often this is called.
        if (AppContext.licenseMessageShown) {
            return;
        }
        ErrorHandler.showErrorMessage("app", "incorrect_user_license.message");
        AppContext.licenseMessageShown = true;
    }

    /**
     * Sets the licence file to use. Its values count only after validate() accepted it.
     *
     * @param path the path of the licence file
     */
    public void setLicenseFile(String path) {
        licenseFile = path;
        // The previous file's values are dropped, so a new path never carries old values before it
        // is validated.
        values = null;
    }

    /**
     * @return the path of the licence file in use, or null when none was set
     */
    public String getLicenseFile() {
        return licenseFile;
    }

    /**
     * Checks the licence file in use: it must be a readable file, pass the check of its
     * authenticity, and be a licence file in the form above. Only then are its values read.
     *
     * @return true when the licence file is valid
     */
    public boolean validate() {
        // Cleared first, so any failed check leaves no values, even after an earlier success.
        values = null;
        if (licenseFile == null) {
            return false;
        }
        File file = new File(licenseFile);
        // A missing path, a directory or an unreadable file fails before the authenticity check.
        if (!file.isFile() || !file.canRead()) {
            return false;
        }
        // Authenticity is checked before parsing, so values are never read from a file that fails
        // it.
        if (!LicenseAuthenticator.isAuthentic(file)) {
            return false;
        }
        Properties read = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A file that is not in the storeToXML form throws InvalidPropertiesFormatException,
            // an IOException, and counts as invalid.
            read.loadFromXML(in);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // The values were read already; a failure to close changes nothing.
                }
            }
        }
        // Set only after a complete read, so a partly loaded file never becomes the values.
        values = read;
        return true;
    }

    /**
     * @return true when the valid licence in use is shared by all users of the computer
     */
    public boolean isCommon() {
        // Only the exact value "true" counts; without a valid licence the answer is false.
        return values != null && "true".equals(values.getProperty("COMMON"));
    }

    /**
     * Returns a value of the valid licence in use.
     *
     * @param productName the name of the product the value is for
     * @param key the key, e.g. "USER_TYPE"
     * @return the value; null when there is no valid licence, no product name or no such value
     */
    public String getLicenseValue(String productName, String key) {
        if (values == null || productName == null) {
            return null;
        }
        // For example, product "P" and key "USER_TYPE" read the property "P.USER_TYPE".
        return values.getProperty(productName + "." + key);
    }
}
