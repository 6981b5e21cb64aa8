package unnamed;

/**
 * A label made with its box given, for a text placed over a shape (such as the inside of a
 * pseudostate's mark).
 */
public class RectangleFigure extends ActionLabel {

    public RectangleFigure(double x, double y, double width, double height) {
        super();
        // The box is set once here; after that this is a plain ActionLabel.
        setBounds(x, y, width, height);
    }
}
