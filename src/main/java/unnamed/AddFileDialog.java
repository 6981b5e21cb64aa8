/*
 * Modal dialog that collects one file path, typed or picked with a browse button, and switches it
 * between absolute and relative form with two radio buttons. Clicking OK, pressing Enter in the
 * path field, or pressing Enter on the dialog stores the trimmed field text and disposes the
 * dialog; Cancel disposes it without storing anything. The caller reads the result with
 * getSelectedPath once the dialog closes, and may prefill the field with setPathText or preselect
 * relative form with selectRelative before showing it. The last absolute/relative choice lives in
 * a static field, so it carries over to the next dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * ファイルのパスを指定するダイアログクラスです。<br>
 *
 */
public class AddFileDialog extends JDialog implements ActionListener {

    private JTextField pathField;
    private JButton browseButton;
    private JRadioButton relativeButton;
    private JRadioButton absoluteButton;

    /**
     * Shared by every instance: it seeds the radio buttons when a dialog is built and is rewritten
     * by the Absolute and Relative actions, so a new dialog opens with the last choice made in any
     * earlier one.
     */
    private static boolean absoluteSelected = true;

    /**
     * Set only by the browse action; it stays null until a file has been picked.
     */
    private File selectedFile;
    /**
     * Assigned only in confirm, so it stays null when the dialog is cancelled or closed without
     * confirming.
     */
    private String selectedPath;

    /**
     * インスタンスを生成します。
     *
     * @param owner 親フレーム
     */
    public AddFileDialog(JFrame owner) {
        // Modal, so showing the dialog blocks the caller until dispose is reached from confirm or
        // Cancel.
        super(owner, true);
        layoutDialog(owner);
    }

    /**
     * ダイアログ画面の作成
     *
     * @param owner 親フレーム
     */
    private void layoutDialog(JFrame owner) {
        JPanel filePanel = createFileSection();
        JPanel buttonPanel = createButtonPanel();

        Container content = getContentPane();
        content.add(filePanel, BorderLayout.NORTH);
        content.add(buttonPanel, BorderLayout.SOUTH);

        setTitle(translate("ui.add_file_dialog.title"));
        setSize(450, 170);
        setLocationRelativeTo(owner);

        // Enter on the dialog itself, when it has key focus, confirms like OK; Enter inside the
        // path field goes through the field's own action command instead.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    confirmAndDispose(AddFileDialog.this);
                }
            }
        });
    }

    /**
     * ファイルの選択画面を作成します。
     */
    private JPanel createFileSection() {
        JLabel fileLabel = new JLabel(translate("ui.add_file_dialog.text.file_location.label"));
        JLabel pathType = new JLabel(translate("ui.add_file_dialog.text.path_type.label"));

        JPanel labelPanel = new JPanel(new GridLayout(2, 0));
        labelPanel.add(fileLabel);
        labelPanel.add(pathType);

        pathField = new JTextField(40);
        // The field shares the OK command, so Enter in it confirms through actionPerformed.
        pathField.setActionCommand("OK");
        pathField.addActionListener(this);

        browseButton = new JButton(AssociationGeometry.getIcon("open.gif"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setActionCommand("SHOW");
        browseButton.addActionListener(this);

        JPanel pathFieldPanel = new JPanel(new BorderLayout());
        pathFieldPanel.add(pathField, BorderLayout.CENTER);
        pathFieldPanel.add(browseButton, BorderLayout.EAST);

        // The initial selection comes from the static choice; the ButtonGroup built below keeps
        // the two buttons mutually exclusive.
        absoluteButton =
            new JRadioButton(
                translate("ui.add_file_dialog.button.absolute.label"), absoluteSelected);
        absoluteButton.setActionCommand("Absolute");
        absoluteButton.addActionListener(this);

        relativeButton =
            new JRadioButton(
                translate("ui.add_file_dialog.button.relative.label"), !absoluteSelected);
        relativeButton.setActionCommand("Relative");
        relativeButton.addActionListener(this);

        // 設定によりタイトルのないドキュメントでは相対パスを選択不可とします。
        if (shouldDisableRelative()) {
            relativeButton.setEnabled(false);
            // Because the field is static, this also makes later dialogs open with absolute
            // selected.
            absoluteSelected = true;
            absoluteButton.setSelected(absoluteSelected);
        }

        ButtonGroup bg = new ButtonGroup();
        bg.add(absoluteButton);
        bg.add(relativeButton);

        JPanel buttonPanel = new JPanel(new GridLayout(0, 2));
        buttonPanel.add(absoluteButton);
        buttonPanel.add(relativeButton);

        JPanel fileMidPanel = new JPanel(new GridLayout(2, 0));
        fileMidPanel.add(pathFieldPanel);
        fileMidPanel.add(buttonPanel);

        JPanel fileNorthPanel = new JPanel(new BorderLayout());
        fileNorthPanel.add(labelPanel, BorderLayout.WEST);
        fileNorthPanel.add(fileMidPanel, BorderLayout.CENTER);

        // The base directory is read once, when the dialog is built, and shown as fixed text.
        JLabel currentPathLable = new JLabel(PathUtils.getBaseDirectory());
        Border border =
            BorderFactory.createTitledBorder(
                new CompoundBorder(new LineBorder(Color.black), null),
                translate("ui.add_file_dialog.text.current_based_directory.label"));
        currentPathLable.setBorder(border);

        JPanel fileFilePanel = new JPanel(new BorderLayout());
        fileFilePanel.add(fileNorthPanel, BorderLayout.CENTER);
        fileFilePanel.add(currentPathLable, BorderLayout.SOUTH);

        return fileFilePanel;
    }

    /**
     * True only when the setting equals "0" and the current project's document path is the literal
     * "no_title"; any other setting value leaves relative paths available.
     */
    private boolean shouldDisableRelative() {
        if (AppContext.properties
            .getStringWithDefault("hyperlink.relative_path_type.selected")
            .equals("0")) {
            if ("no_title"
                .equals(AppContext.projectManager.getProject().doc.getFilePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has no effect when relative paths were disabled at construction. setSelected fires no
     * ActionEvent, so the Relative handler does not run here and neither the static choice nor the
     * field text is updated.
     */
    public void selectRelative() {
        if (relativeButton.isEnabled()) {
            relativeButton.setSelected(true);
        }
    }

    /**
     * ボタンパネルの作成
     */
    private JPanel createButtonPanel() {
        JButton okButton = new JButton(translate("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton =
            new JButton(translate("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // When isCancelFirst is true, Cancel is placed left of OK; otherwise OK comes first.
        if (ResourceManager.isCancelFirst()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonPanel.add(panel, BorderLayout.SOUTH);

        return buttonPanel;
    }

    /**
     * アクションを処理します。
     *
     * @param e アクションイベント
     */
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            confirm();
        } else if ("CANCEL".equals(e.getActionCommand())) {
            dispose();
        } else if ("SHOW".equals(e.getActionCommand())) {
            // The same isCancelFirst flag picks the chooser: the AWT FileDialog opened on the work
            // directory, or otherwise the application FileChooser. In both cases a cancelled
            // choice returns with the field untouched.
            if (ResourceManager.isCancelFirst()) {
                Frame frame =
                    (Frame) AppContext.viewManager.getMainWindow().getCursorManager()
                        .getFrame();
                FileDialog fd = new FileDialog(frame);
                fd.setMode(FileDialog.LOAD);
                fd.setDirectory(AppContext.getWorkDir());
                fd.show();

                if (fd.getFile() == null) {
                    return;
                }

                // The directory and file name are joined exactly as FileDialog returns them, with
                // no separator inserted.
                selectedFile =
                    new File(new StringBuffer()
                        .append(fd.getDirectory())
                        .append(fd.getFile())
                        .toString());
            } else {
                FileChooser fc = chooseFile();
                if (!fc.showDialog()) {
                    return;
                }

                selectedFile = fc.getSelectedFile();
            }

            // The picked path is converted when Relative is selected, so the inserted text follows
            // the current radio choice.
            String path = selectedFile.getAbsolutePath();
            if (relativeButton.isSelected()) {
                path = PathUtils.toRelativePath(path);
            }
            pathField.setText(path);

        } else if ("Absolute".equals(e.getActionCommand())) {
            absoluteSelected = true;
            // Only non-empty text that is not already absolute is converted; an empty field stays
            // empty and an absolute path is kept as typed.
            if (!getPathText().equals("") && !PathUtils.isAbsolutePath(getPathText())) {
                pathField.setText(PathUtils.toAbsolutePath(getPathText()));
            }

        } else if ("Relative".equals(e.getActionCommand())) {
            absoluteSelected = false;
            // Mirrors the Absolute case: only a non-empty absolute path is converted, and relative
            // text is left alone.
            if (!getPathText().equals("") && PathUtils.isAbsolutePath(getPathText())) {
                pathField.setText(PathUtils.toRelativePath(getPathText()));
            }
        }
    }

    private void confirm() {
        // Leading and trailing blanks are dropped, e.g. "  doc.txt " becomes "doc.txt"; an empty
        // field yields an empty string, not null.
        selectedPath = pathField.getText().trim();
        dispose();
    }

    /**
     * パス入力フィールドに記述されたパスを返却します。
     *
     * @return パス
     */
    private String getPathText() {
        return pathField.getText();
    }

    /**
     * 選択されたファイルのパスを返却します。
     *
     * @return パス
     */
    public String getSelectedPath() {
        return selectedPath;
    }

    /**
     * パス入力フィールドにパスを設定します。
     *
     * @param path 設定するパス
     */
    public void setPathText(String path) {
        pathField.setText(path);
    }

    /**
     * ファイルダイアログを取得します。
     */
    private FileChooser chooseFile() {
        // The chooser starts in the application work directory, the same start directory as the
        // AWT branch in actionPerformed.
        String directory = AppContext.getWorkDir();
        return AppContext.componentFactory.createFileChooser(directory, "Open Dialog");
    }

    /**
     * 多言語変換します。<br>
     *
     * @param key キーファイルに設定されたキー名
     * @return 変換された文字列
     */
    public static String translate(String key) {
        // A key with no resource falls back to the key itself, so a missing entry shows text such
        // as ui.add_file_dialog.title instead of failing.
        try {
            return ResourceManager.getInstance().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * 入力値を確定して画面を閉じます。
     * キーアダプタで利用しています。
     */
    public static void confirmAndDispose(AddFileDialog dialog) {
        // Called from the key listener's anonymous class; it goes through the same confirm path as
        // OK, which also disposes the dialog.
        dialog.confirm();
    }
}
