/*
 * Shows a modal dialog around a files-only, multi-selection JFileChooser whose action events end
 * the dialog. The constructor picks the start folder. setFileFilter wraps the caller's
 * JavaFileFilter so it judges each file as a JavaFileEntry while folders always pass.
 * actionPerformed records approval, the chosen files and their folder for the next import, then
 * disposes. Callers read isApproved and getSelectedFiles only after setVisible(true) returns.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.JavaFileFilter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The modal dialog in which the Java files to import are picked: several files at once, listed
 * through the filter the import command sets. After setVisible(true) returns, isApproved tells
 * whether the files were approved and getSelectedFiles gives them.
 */
public class JavaFileChooser extends JDialog implements ActionListener {

    /** The file panel of the dialog, with its Open and Cancel buttons. */
    private final JFileChooser fileChooser;

    /** Whether the dialog was closed with Open. */
    private boolean approved = false;

    /** The files picked, File objects. */
    private List selectedFiles = new ArrayList();

    /**
     * @param owner the frame the dialog is shown over
     * @param directory the folder shown first when the folder of the last import
     *     (AppContext.getJavaDir, kept as the setting ui.javadir) is none; the platform's default
     *     folder (the user's home) when it names no folder here either, as the "\\" (a drive's
     *     root on Windows) the import command gives does not
     */
    public JavaFileChooser(Frame owner, String directory) {
        super(owner, true);
        // The stored folder wins only when it exists as a directory now; a folder since removed
        // falls back to the directory argument.
        boolean known = new File(AppContext.getJavaDir()).isDirectory();
        fileChooser = new JFileChooser(known ? AppContext.getJavaDir() : directory);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Dropping the accept-all entry leaves the filter set through setFileFilter as the only
        // listing choice.
        fileChooser.setAcceptAllFileFilterUsed(false);
        // The dialog listens to its own chooser: Open and Cancel both fire action events that
        // arrive in actionPerformed.
        fileChooser.addActionListener(this);
        getContentPane().add(fileChooser, BorderLayout.CENTER);
    }

    /**
     * Lists, besides the folders, only the files the filter lets in.
     *
     * @param filter the filter, which is handed each file as a JavaFileEntry
     */
    public void setFileFilter(final JavaFileFilter filter) {
        fileChooser.setFileFilter(new EntryFilter(filter));
    }

    /**
     * Closes the dialog when Open or Cancel is pressed, keeping the files picked on Open and
     * their folder as the folder of the last import.
     */
    public void actionPerformed(ActionEvent e) {
        // Any command other than APPROVE_SELECTION, such as Cancel, counts as not approved and
        // leaves selectedFiles as it was.
        approved = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand());
        if (approved) {
            // Copying the array into an ArrayList gives callers a growable list that is separate
            // from the chooser's array.
            selectedFiles = new ArrayList(Arrays.asList(fileChooser.getSelectedFiles()));
            // Storing the folder makes the next dialog open there, through the directory check in
            // the constructor.
            AppContext.setJavaDir(fileChooser.getCurrentDirectory().getPath());
        }
        // Disposing ends the modal loop, so the caller's setVisible(true) returns and can read the
        // results.
        dispose();
    }

    /**
     * @return true when the dialog was closed with Open
     */
    public boolean isApproved() {
        return approved;
    }

    /**
     * @return the files picked (File objects), empty unless the dialog was closed with Open
     */
    public List getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Hands the import command's filter each file as an entry.
     */
    private static class EntryFilter extends FileFilter {

        private final JavaFileFilter filter;

        EntryFilter(JavaFileFilter filter) {
            this.filter = filter;
        }

        public boolean accept(File f) {
            // Folders always pass so the user can still navigate; only files reach the caller's
            // filter, each in a new entry.
            return f.isDirectory() || filter.accept(new JavaFileEntry(f));
        }

        public String getDescription() {
            return filter.getDescription();
        }
    }
}
