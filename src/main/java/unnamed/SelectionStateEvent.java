package unnamed;

/**
 * Tells a figure that another figure it goes with was selected or deselected, so that it takes
 * the same state.
 */
public class SelectionStateEvent extends ChangeEvent {

    public static final long serialVersionUID = 1L;

    private final boolean selected;

    /**
     * @param source the figure whose selection changed
     * @param selected its new state
     */
    public SelectionStateEvent(ActionNode source, boolean selected) {
        super(source, 0.0, 0.0);
        // True when the source figure was selected; the figure that receives the event takes the
        // same state.
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
