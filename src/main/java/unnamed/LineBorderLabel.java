package unnamed;

/**
 * A diagram label framed by a thin line.
 */
public class LineBorderLabel extends NoneBorderLabel {

    public LineBorderLabel() {
        this(null);
    }

    /**
     * @param userData the user data of the element the label shows
     */
    public LineBorderLabel(NodeUserData userData) {
        super(userData);
        // Set after the base constructor has run, so this width replaces any the base label sets.
        setLineWidth(1.0f);
    }
}
