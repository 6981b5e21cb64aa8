/*
 * Modal dialog that asks for a URL, prefilled with the given text, and keeps the parsed result for
 * getUrl after the dialog closes. Pressing Enter in the field or clicking OK parses the text;
 * malformed text or a URL with an empty host gives null. Cancel leaves the result unchanged, so a
 * new dialog that is cancelled returns null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class UrlInputDialog extends JDialog implements ActionListener {
    private URL url;
    private String initialText;
    private JTextField urlField;

    /**
     * コンストラクタ
     */
    public UrlInputDialog(Frame owner, String url) {
        // The dialog is modal, so a caller's setVisible(true) blocks until actionPerformed
        // disposes it.
        super(owner, true);
        initialText = url;
        JPanel urlPanel = createUrlPanel();
        JPanel buttonPanel = createButtonPanel();

        Container c = getContentPane();
        setTitle(localize("ui.url_input_dialog.title"));
        c.setLayout(new BorderLayout());
        c.add(urlPanel, BorderLayout.NORTH);
        c.add(buttonPanel, BorderLayout.SOUTH);

        setSize(350, 95);
        setLocationRelativeTo(owner);
    }

    /**
     * URL 入力欄を含むパネルを作成します。
     *
     * @return URL 入力パネル
     */
    private JPanel createUrlPanel() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        urlField = new JTextField();
        urlField.setText(initialText);
        // Giving the field the "OK" command makes Enter behave exactly like the OK button.
        urlField.setActionCommand("OK");
        urlField.addActionListener(this);
        panel.add(urlField);
        return panel;
    }

    /**
     * ボタン用パネルを作成する。
     *
     * @return ボタンパネル
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton okButton = new JButton(localize("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        JButton cancelButton =
                new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // OK/Cancel ボタン順序制御対応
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
     * ボタンのアクションを実行するメソッドです。 OK の場合には入力された URL を保持します。
     * URL が不正な場合やホストが空の場合は null になります。 いずれの場合もダイアログを閉じます。
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // Both commands fall through to dispose, so the dialog always closes; only "OK" touches
        // url.
        if (command.equals("OK")) {
            try {
                url = new URL(urlField.getText());
                if (url.getHost().equals("")) {
                    url = null;
                }
            } catch (MalformedURLException err) {
                url = null;
            }
        } else if (command.equals("CANCEL")) {
        }
        dispose();
    }

    public URL getUrl() {
        return url;
    }

    /**
     * A missing resource key falls back to the key itself, so a label is never left blank because
     * of a missing entry.
     */
    private static String localize(final String key) {
        try {
            return ResourceManager.getInstance().getString(key);
        } catch (final MissingResourceException expn) {
            return key;
        }
    }
}
