package unnamed;

/**
 * The pane of a note (a comment): its text.
 */
public class NotePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public NotePane() {
        // A note has a single page, its text.
        addPage(new NoteEditorPanel());
    }
}
