package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;

import java.util.List;

import javax.swing.JFrame;

/**
 * The conflict table a merge shows by default: it opens with each difference set to its default
 * choice, so that the user only changes the rows to be resolved otherwise. By default a merge
 * takes what the other project changed and added, and keeps what only the current project has,
 * its relations and its diagrams that are replaced whole.
 */
public class EasyMergeDialog extends MergeDialog {

    public static final long serialVersionUID = 1L;

    /** True when the other project replaces the current one. */
    private final boolean replaceMode;

    /**
     * @param owner the main window
     * @param conflicts the conflicts (MergeConflict) to show
     * @param replaceMode true when the other project replaces the current one
     */
    private EasyMergeDialog(JFrame owner, List conflicts, boolean replaceMode) {
        // The replace flag is set after the super constructor, so applyDefaults must not run
        // before this line.
        super(owner, conflicts);
        this.replaceMode = replaceMode;
    }

    /**
     * Makes the table for the conflicts of a merge, set to the default choices.
     *
     * @param owner the main window
     * @param conflicts the conflicts (MergeConflict)
     * @param baseProject the entities of the current project
     * @param importedProject the entities of the other project
     * @param replaceMode true when the other project replaces the current one
     * @return the dialog, not shown yet
     */
    public static MergeDialog create(JFrame owner, List conflicts, EntityRoot baseProject,
        EntityRoot importedProject, boolean replaceMode) {
        EasyMergeDialog dialog = new EasyMergeDialog(owner, conflicts, replaceMode);
        // Defaults are applied before the dialog is returned, so it opens with them already set.
        dialog.applyDefaults();
        return dialog;
    }

    /**
     * Sets every row that can be changed to its default choice. In replace mode the other
     * project's side is taken wherever the user may choose.
     */
    public void applyDefaults() {
        // Every row first takes its default; in replace mode the enabled rows are then overridden.
        // Rows that are not enabled keep their default even in replace mode.
        for (int i = 0; i < conflicts.size(); i++) {
            MergeConflict conflict = (MergeConflict) conflicts.get(i);
            conflict.selectDefault();
            if (replaceMode && conflict.isEnabled()) {
                // An unselected row takes the other project's side.
                conflict.setSelected(false);
            }
        }
        ((javax.swing.table.AbstractTableModel) table.getModel()).fireTableDataChanged();
    }
}
