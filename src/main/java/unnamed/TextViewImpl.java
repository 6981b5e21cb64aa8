package unnamed;

/**
 * A text view of the elements of the current project; it provides the project's file like every
 * element view.
 */
public class TextViewImpl extends ElementViewImpl {

    /**
     * Nothing of its own to set up; all the view provides comes from ElementViewImpl.
     */
    public TextViewImpl() {
    }

    /**
     * @param windowName name of the window the view is shown in; the file provided does not
     *            depend on it
     */
    public TextViewImpl(String windowName) {
    }
}
