package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Line2D;

/**
 * A line segment of the diagram plane in double precision, such as the line that divides the
 * blocks of a subsystem. Its end points and tests come from <code>Line2D</code>.
 */
public class Line2d extends Line2D.Double {

    /**
     * Kept fixed so segments stored in project files still read.
     */
    public static final long serialVersionUID = 7752139402913517645L;
}
