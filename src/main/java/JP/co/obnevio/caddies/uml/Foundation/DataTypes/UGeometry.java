package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The geometry of a stereotype's icon, UML's Geometry data type: a text describing the shape,
 * whose meaning is outside UML.
 */
public class UGeometry extends UUninterpreted {

    public static final long serialVersionUID = 2270839214461552197L;

    /**
     * @param body the text describing the shape
     */
    public UGeometry(String body) {
        // Equality is inherited, by text only, so a geometry equals any UUninterpreted with the
        // same text.
        super(body);
    }
}
