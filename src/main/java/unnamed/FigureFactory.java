package unnamed;

/**
 * Makes the labels of the diagram figures.
 */
public class FigureFactory {

    /**
     * @return a new label without a frame and without user data
     */
    public ActionLabel createLabel() {
        // The label has no user data, so FigureFinder never collects it as a hit.
        return new NoneBorderLabel();
    }

    /**
     * @param userData the element and presentation the label shows
     * @return a new label without a frame
     */
    public ActionLabel createLabel(NodeUserData userData) {
        return new NoneBorderLabel(userData);
    }

    /**
     * @return a new label for a text of several lines, with a margin of two pixels
     */
    public ActionLabel createText() {
        ActionLabel text = new EmptyBorderLabel();
        // Only labels made by createText take several lines; the labels from createLabel keep the
        // label's default.
        text.setMultiLine(true);
        return text;
    }

    /**
     * @return a new line view, to lie over a label of a relation
     */
    public ShapeView newShapeView() {
        // A new view on each call; none is kept or shared here.
        return new ShapeView();
    }
}
