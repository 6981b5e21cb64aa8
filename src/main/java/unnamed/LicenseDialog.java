package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal dialog shown when there is no valid licence: it tells so and lets the user choose a
 * licence file to register, or cancel. PC Information shows what a licence is issued for
 * (PcInformationDialog), to apply for one.
 * <p>
 * Its result is RESULT_FILE when a licence file was chosen (getLicensePath gives it),
 * RESULT_CANCEL when the user cancelled or closed the dialog, and RESULT_NO_FILE when OK was
 * pressed with no file given; the caller then shows the dialog again.
 * </p>
 */
public class LicenseDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** OK was pressed with no file given. */
    public static final int RESULT_NO_FILE = 1;

    /** A licence file was chosen. */
    public static final int RESULT_FILE = 2;

    /** The user cancelled or closed the dialog. */
    public static final int RESULT_CANCEL = 3;

    /**
     * Starts as cancel, so the dialog closed in any way without a button leaves that result.
     */
    private int result = RESULT_CANCEL;

    private JTextField pathField = new JTextField(40);

    /**
     * Builds the dialog; setVisible(true) shows it and returns once the user has answered.
     *
     * @param owner the main window
     */
    public LicenseDialog(Frame owner) {
        super(owner, true);
        buildDialog();
    }

    private void buildDialog() {
        setTitle(getText("ui.license_dialog.title"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The close box counts as cancel; windowClosing runs before DISPOSE_ON_CLOSE disposes the
        // dialog.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                result = RESULT_CANCEL;
            }
        });

        JLabel explainLabel = new JLabel(getText("ui.license_dialog.explain.label"));

        JPanel filePanel = new JPanel(new BorderLayout(5, 0));
        filePanel.add(new JLabel(getText("ui.license_dialog.file.label")), BorderLayout.WEST);
        filePanel.add(pathField, BorderLayout.CENTER);
        filePanel.add(createButton("ui.license_dialog.button.browse.label", "BROWSE"),
                BorderLayout.EAST);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(createButton("ui.license_dialog.button.pc_information.label", "PC_INFO"));
        JButton okButton = createButton("projectview.button.ok.label", "OK");
        buttonPanel.add(okButton);
        buttonPanel.add(createButton("projectview.button.cancel.label", "CANCEL"));

        JPanel contentPane = new JPanel(new BorderLayout(0, 10));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.add(explainLabel, BorderLayout.NORTH);
        contentPane.add(filePanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(contentPane);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    private JButton createButton(String key, String command) {
        JButton button = new JButton(getText(key));
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    private static String getText(String key) {
        return ResourceManager.getAppResources().getString(key);
    }

    /**
     * Handles the buttons: Browse fills in the path, PC Information shows the PC information
     * over this dialog, OK and Cancel close the dialog with their result.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("BROWSE".equals(command)) {
            chooseFile();
        } else if ("PC_INFO".equals(command)) {
            // The owner is the Frame given to the constructor, so the cast holds.
            PcInformationDialog dialog = new PcInformationDialog((Frame) getOwner());
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        } else if ("OK".equals(command)) {
            // A path that is blank after trimming means no file; on RESULT_NO_FILE the caller
            // shows the dialog again.
            result = getLicensePath().equals("") ? RESULT_NO_FILE : RESULT_FILE;
            // Disposing ends the modal setVisible(true) call, and the caller reads the result.
            dispose();
        } else if ("CANCEL".equals(command)) {
            result = RESULT_CANCEL;
            dispose();
        }
    }

    /**
     * Lets the user pick the licence file; the path field is changed only when one was picked.
     */
    private void chooseFile() {
        // Starts in the user's home, and the filter lists only .xml files, the form licence files
        // take.
        JFileChooser chooser = new JFileChooser(System.getProperty("user.home"));
        chooser.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
        // When the user cancels the chooser, the field keeps what was typed.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            pathField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * @return RESULT_NO_FILE, RESULT_FILE or RESULT_CANCEL
     */
    public int getResult() {
        return result;
    }

    /**
     * @return the path of the chosen licence file, trimmed; "" when none was given
     */
    public String getLicensePath() {
        // Trimmed, so a path made only of spaces counts as none.
        return pathField.getText().trim();
    }
}
