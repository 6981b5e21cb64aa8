/*
 * Handles user license files: maps an edition code to a product name and a license file name,
 * copies a chosen license file into a target folder with a .bak backup of any existing copy, and
 * drives the license dialog at startup. checkLicense reads and writes the shared
 * AppContext.licenseManager and AppContext.evaluation; after a dialog selection it validates the
 * file, falls back to the default file in the user's home folder when validation fails, and
 * otherwise copies the file with moveUserLicense and shows messages chosen by the license's
 * USER_TYPE value.
 */
package unnamed;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * ライセンスファイルを扱うクラスです。
 * 
 * ・Copies the user license file and lets the user select a license file.
 *  
 */
public class LicenseFileUtil {

    /**
     * Returns true only after the file was copied; destFolder is joined to the file name with no
     * separator added, so it must end with one, as the home-folder path built in checkLicense
     * does.
     */
    public static boolean moveUserLicense(
            String destFolder,
            String productCode,
            File licenseSourceFile) {

        String dstFolder = destFolder;
        String licenseFileName = getLicenseFileName(productCode);

        // An edition code with no known file name ends the process here instead of returning.
        if (licenseFileName.equals("")) {
            System.exit(0);
            return false;
        }

        String destFile = dstFolder + licenseFileName;
        String[] args = new String[] { licenseSourceFile.getAbsolutePath(),
                destFile };
        // The backup and copy run only when this call returns 0; any other result leaves the files
        // alone and returns false.
        if (ErrorHandler.countMessagesWithArgs("app", "ask_copy_license.message",
                args) == 0) {
            File destFileObj = new File(destFile);
            // An existing file is kept as name.bak, replacing an older backup, so one earlier copy
            // survives each move.
            if (destFileObj.exists()) {
                File bakFile = new File(destFile + ".bak");
                if (bakFile.exists())
                    bakFile.delete();
                destFileObj.renameTo(bakFile);
            }

            if (copyFile(licenseSourceFile, destFileObj))
                return true;
            ErrorHandler.reportBugMessage("app", "user_license_moved_fail.message");
            return false;
        }

        return false;
    }

    /**
     * Copies one byte at a time through buffered streams and returns false on any Throwable,
     * including a missing source; both streams are closed in the finally block.
     */
    private static boolean copyFile(File srcFile, File destFile) {
        BufferedOutputStream outP = null;
        BufferedInputStream inP = null;
        try {
            outP = new BufferedOutputStream(
                    new FileOutputStream(destFile));
            inP = new BufferedInputStream(
                    new FileInputStream(srcFile));

            int b = inP.read();
            while (b != -1) {
                outP.write(b);
                b = inP.read();
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                if (outP != null)
                    outP.close();
                if (inP != null)
                    inP.close();
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * Maps the current edition code to its product name, the key later passed to getLicenseValue;
     * an unknown code returns null.
     */
    public static String getProductName() {
        String productCode = ResourceManager.getEdition();
        String productName = null;

        if (productCode.equals("J")) {
            productName = "JUDE_Community";
        } else if (productCode.equals("T")) {
            productName = "JUDE_Think";
        } else if (productCode.equals("B")) {
            productName = "JUDE_Biz";
        } else if (productCode.equals("P")) {
            productName = "JUDE_Professional";
        } else if (productCode.equals("N")) {
            productName = "JUDE_Professional_for_MODEREA";
        } else if (productCode.equals("E")) {
            productName = "JUDE_Enterprise";
        } else if (productCode.equals("Z")) {
            productName = "ZIPC-SDD@REQ";
        } else if (productCode.equals("S")) {
            productName = "JUDE_Server";
        } else if (productCode.equals("ZS")) {
            productName = "ZIPC-SDD@REQ_Server";
        }

        return productName;
    }

    /**
     * Returns an empty name for an unknown code, which moveUserLicense treats as a reason to exit.
     */
    public static String getLicenseFileName(String productCode) {
        String licenseFileName = "";

        if (productCode.equals("J")) {
            licenseFileName = "JUDE_License_User_Community.xml";
        } else if (productCode.equals("T")) {
            licenseFileName = "JUDE_License_User_Think.xml";
        } else if (productCode.equals("B")) {
            licenseFileName = "JUDE_License_User_Biz.xml";
        } else if (productCode.equals("P")) {
            licenseFileName = "JUDE_License_User_Professional.xml";
        } else if (productCode.equals("N")) {
            licenseFileName = "JUDE_License_User_Professional_for_MODEREA.xml";
        } else if (productCode.equals("E")) {
            licenseFileName = "JUDE_License_User_Enterprise.xml";
        } else if (productCode.equals("Z")) {
            licenseFileName = "ZIPC-SDD@REQ_License_User_Client.xml";
        } else if (productCode.equals("S")) {
            licenseFileName = "JUDE_License_User_Server.xml";
        } else if (productCode.equals("ZS")) {
            licenseFileName = "ZIPC-SDD@REQ_License_User_Server.xml";
        }

        return licenseFileName;
    }

    /**
     * ライセンスファイルをチェックする
     *
     */
    public static void checkLicense() {
        // Edition T bypasses the dialog and uses LicenseManager.showStartup.
        if (ResourceManager.getEdition().equals("T")) {
            LicenseManager.showStartup();
        } else {
            boolean licenseResult = true;
            // The dialog is shown again after any result other than 2 or 3, since licenseResult
            // stays true until a selected file fails validation, and that path returns.
            do {
                Frame parentFrame =
                        (Frame) ((MainWindow) AppContext.viewManager.getCurrent()
                                .getView()).getComponent();
                LicenseDialog dlg = new LicenseDialog(parentFrame);
                dlg.setLocationRelativeTo(parentFrame);
                dlg.setVisible(true);

                // Result 3 leaves the license manager untouched.
                if (dlg.getResult() == 3) {
                    return;
                } else if (dlg.getResult() == 2) {
                    // Result 2 installs the selected path and validates it; every outcome of this
                    // branch ends the method.
                    AppContext.licenseManager.setLicenseFile(dlg
                            .getLicensePath());
                    licenseResult = AppContext.licenseManager
                            .validate();
                    // On failure the license manager is pointed back to the edition's file in the
                    // user's home folder and validated again, and that second result is ignored.
                    if (licenseResult == false) {
                        // invalid license file was set.
                        ErrorHandler.showFeedbackMessage("app",
                                "reset_license.message");

                        // set default
                        String licenseFolder =
                                System.getProperty("user.home")
                                        + File.separator;
                        String licenseFile =
                                licenseFolder
                                        + getLicenseFileName(ResourceManager
                                                .getEdition());
                        AppContext.licenseManager.setLicenseFile(licenseFile);
                        AppContext.licenseManager.validate();
                        return;
                    }

                    // productName uses the same code-to-name mapping as getProductName.
                    String productCode = ResourceManager.getEdition();
                    String productName = null;

                    if (productCode.equals("J")) {
                        productName = "JUDE_Community";
                    } else if (productCode.equals("T")) {
                        productName = "JUDE_Think";
                    } else if (productCode.equals("B")) {
                        productName = "JUDE_Biz";
                    } else if (productCode.equals("P")) {
                        productName = "JUDE_Professional";
                    } else if (productCode.equals("N")) {
                        productName = "JUDE_Professional_for_MODEREA";
                    } else if (productCode.equals("E")) {
                        productName = "JUDE_Enterprise";
                    } else if (productCode.equals("Z")) {
                        productName = "ZIPC-SDD@REQ";
                    } else if (productCode.equals("S")) {
                        productName = "JUDE_Server";
                    } else if (productCode.equals("ZS")) {
                        productName = "ZIPC-SDD@REQ_Server";
                    }

                    if (AppContext.licenseManager.getLicenseFile() != null) {
                        // ライセンスの移動
                        String licenseFolder = System.getProperty("user.home")
                                + File.separator;
                        // When isCommon() is true the copy goes to the install directory instead
                        // of the home folder.
                        if (AppContext.licenseManager.isCommon()) {
                            licenseFolder = AssociationGeometry
                                    .getInstallDirectory();
                        }
                        // The source is the path just installed and validated above.
                        boolean copied = LicenseFileUtil.moveUserLicense(
                                licenseFolder, productCode, new File(
                                        AppContext.licenseManager.getLicenseFile()));

                        // USER_TYPE decides the flag: Evaluation sets AppContext.evaluation, every
                        // other value clears it and may lead to messages.
                        String userType = AppContext.licenseManager.getLicenseValue(
                                productName, "USER_TYPE");
                        if (userType.equals("Evaluation")) {
                            AppContext.evaluation = true;
                        } else {
                            AppContext.evaluation = false;

                            // Messages appear only after a successful copy: one when
                            // hasProductLicenseFile finds a Product license file in the install
                            // directory, another for the Product, Upgrade, Support and
                            // TimedLicense user types.
                            if (copied) {
                                if (LicenseFileUtil
                                        .hasProductLicenseFile(ResourceManager
                                                .getEdition())) {
                                    ErrorHandler.showMessageWithArgs(
                                            "app",
                                            "alert.timedlicense.message",
                                            new String[] { AssociationGeometry
                                                    .getInstallDirectory()});
                                }
                                if (userType.equals("Product")
                                        || userType.equals("Upgrade")
                                        || userType.equals("Support")
                                        || userType.equals("TimedLicense")) {
                                    ErrorHandler.showFeedbackMessage("app",
                                            "buy_license.message");
                                }
                            }
                        }
                    }
                    return;
                }
            } while (licenseResult == true);
        }
    }

    /**
     * Reads USER_TYPE for the current edition's product name but builds the file path from the
     * given productCode; true only for a Product license whose file exists in the install
     * directory.
     */
    public static boolean hasProductLicenseFile(String productCode) {
        String userType = AppContext.licenseManager.getLicenseValue(
                getProductName(), "USER_TYPE");
        if (!"Product".equals(userType)) { return false; }

        // The install directory is concatenated directly, so it must end with a separator.
        String licenseFile =
                AssociationGeometry.getInstallDirectory()
                        + getLicenseFileName(productCode);

        if (new File(licenseFile).exists()) {
            return true;
        }
        return false;
    }
}
