package unnamed;

import java.awt.geom.AffineTransform;

/**
 * Where and how turned a label draws its text: an origin and an angle, each replaced when set
 * again (not added up), so a figure may set them anew on every layout. The label's text box then
 * starts at the origin and runs in the direction of the angle, as the name of a horizontal
 * swimlane runs upward from the lane's lower corner.
 */
public class TransformHolder {

    private double x = 0.0;

    private double y = 0.0;

    private double theta = 0.0;

    /**
     * @param x the x of the origin
     * @param y the y of the origin
     */
    public void translate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @param theta the angle in radians, negative to turn counterclockwise on the screen
     */
    public void rotate(double theta) {
        this.theta = theta;
    }

    /**
     * @return the transform from the text box (starting at 0, 0) to the diagram
     */
    public AffineTransform getTransform() {
        // Translate first, then rotate: a point of the text box turns about (0, 0) and then moves
        // to (x, y). With theta -PI/2, (10, 0) ends at (x, y - 10).
        AffineTransform t = AffineTransform.getTranslateInstance(x, y);
        t.rotate(theta);
        return t;
    }
}
