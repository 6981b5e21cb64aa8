package unnamed;

/**
 * A diagram label without a frame: only its text is drawn.
 */
public class NoneBorderLabel extends ActionLabel {

    public NoneBorderLabel() {
        // A label made this way starts with null user data.
        this(null);
    }

    /**
     * @param userData the user data of the element the label shows
     */
    public NoneBorderLabel(NodeUserData userData) {
        setUserData(userData);
    }
}
