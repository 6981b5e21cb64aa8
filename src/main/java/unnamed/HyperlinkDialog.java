package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.AddHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RemoveHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The hyperlink editor of a presentation or of a diagram ("Edit Hyperlink..."): lists its
 * hyperlinks, adds a file chosen in AddFileDialog or a web address typed in UrlInputDialog, and
 * removes the one chosen. Each change is a command of its own (AddHyperlinkCommand,
 * RemoveHyperlinkCommand), so undo takes it back on its own. The dialog is modal.
 */
public class HyperlinkDialog extends JDialog implements ActionListener {

    private IExObservable target;

    private DefaultListModel listModel = new DefaultListModel();

    private JList list = new JList(listModel);

    /**
     * @param owner the main window's frame
     * @param target the presentation, or the diagram, whose hyperlinks are edited
     */
    public HyperlinkDialog(Frame owner, IExObservable target) {
        // true makes the dialog modal, so whoever opens it waits until it is closed.
        super(owner, true);
        this.target = target;
        setTitle(translate("ui.hyperlink_dialog.title"));
        // Remove acts on a single index, so only one row can be selected.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(createButton("ui.hyperlink_dialog.button.add_file.label", "ADD_FILE"));
        buttons.add(createButton("ui.hyperlink_dialog.button.add_url.label", "ADD_URL"));
        buttons.add(createButton("ui.hyperlink_dialog.button.remove.label", "REMOVE"));
        buttons.add(createButton("ui.hyperlink_dialog.button.close.label", "CLOSE"));

        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(480, 240);
        setLocationRelativeTo(owner);
        refreshList();
    }

    private JButton createButton(String key, String command) {
        JButton button = new JButton(translate(key));
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    /**
     * Lists the target's hyperlinks again, each as its name and path.
     */
    private void refreshList() {
        listModel.clear();
        List hyperlinks = ReferenceFinder.getHyperlinks(target);
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink link = (Hyperlink) hyperlinks.get(i);
            String path = link.getHyperlinkPath();
            // A hyperlink with an empty path is shown by its name alone.
            listModel.addElement(path.length() == 0
                ? link.getHyperlinkName() : link.getHyperlinkName() + "  (" + path + ")");
        }
    }

    /**
     * Handles the buttons: Add File and Add URL ask for the file or the address and add it, a
     * cancelled or empty answer adding nothing; Remove removes the hyperlink chosen in the list;
     * Close closes the editor.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("ADD_FILE".equals(command)) {
            // Add File needs the owner to be a JFrame, because of this cast.
            AddFileDialog dialog = new AddFileDialog((JFrame) getOwner());
            dialog.setVisible(true);
            // The path is read after the file dialog closes. A null or empty path adds nothing.
            String path = dialog.getSelectedPath();
            if (path != null && path.length() > 0) {
                add(AddHyperlinkCommand.createFileHyperlink(path));
            }
        } else if ("ADD_URL".equals(command)) {
            UrlInputDialog dialog = new UrlInputDialog((Frame) getOwner(), "http://");
            dialog.setVisible(true);
            URL url = dialog.getUrl();
            if (url != null) {
                add(AddHyperlinkCommand.createUrlHyperlink(url));
            }
        } else if ("REMOVE".equals(command)) {
            // The rows are built in the order of ReferenceFinder.getHyperlinks. A row index is
            // therefore the hyperlink's index for the remove command.
            int index = list.getSelectedIndex();
            if (index >= 0) {
                RemoveHyperlinkCommand remove = new RemoveHyperlinkCommand();
                remove.setTarget(target);
                remove.setIndex(index);
                BaseApplication.getInstance().invokeCommand(remove);
                // The list is rebuilt from the target after every change, so row indexes stay in
                // step with the target's hyperlinks.
                refreshList();
            }
        } else if ("CLOSE".equals(command)) {
            dispose();
        }
    }

    private void add(Hyperlink link) {
        // Each addition is its own command, given its target and hyperlink before it is invoked.
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setTarget(target);
        add.setHyperlink(link);
        BaseApplication.getInstance().invokeCommand(add);
        refreshList();
    }

    /**
     * A missing key is shown as the key itself.
     */
    private static String translate(String key) {
        try {
            return ResourceManager.getInstance().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
