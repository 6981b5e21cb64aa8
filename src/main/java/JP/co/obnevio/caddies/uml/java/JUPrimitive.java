package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.io.ObjectStreamException;

/**
 * The primitive types of Java. Each type exists once, as a constant here, so a type can be
 * compared with <code>==</code>, e.g. <code>classifier == JUPrimitive.VOID</code>; a type read
 * from a project file is replaced by its constant.
 */
public class JUPrimitive extends UClassifierImp implements UPrimitive {

    public static final long serialVersionUID = -2212946830546591823L;

    public static final JUPrimitive BOOLEAN = new JUPrimitive("boolean");

    public static final JUPrimitive BYTE = new JUPrimitive("byte");

    public static final JUPrimitive CHARACTER = new JUPrimitive("char");

    public static final JUPrimitive DOUBLE = new JUPrimitive("double");

    public static final JUPrimitive FLOAT = new JUPrimitive("float");

    public static final JUPrimitive INT = new JUPrimitive("int");

    public static final JUPrimitive LONG = new JUPrimitive("long");

    public static final JUPrimitive SHORT = new JUPrimitive("short");

    public static final JUPrimitive VOID = new JUPrimitive("void");

    /** Every constant, for looking one up by name. */
    private static final JUPrimitive[] ALL = {
        BOOLEAN, BYTE, CHARACTER, DOUBLE, FLOAT, INT, LONG, SHORT, VOID
    };

    /**
     * Creates a primitive type. Only the constants are made.
     *
     * @param name the Java name of the type
     */
    private JUPrimitive(String name) {
        super();
        // The name is set on the field directly, since these constants are made while the class
        // loads.
        this.name = new UName(name);
    }

    /**
     * Returns the primitive type of the Java name, such as "int".
     *
     * @param name the name
     * @return the constant, or null when the name is no Java primitive type
     */
    public static JUPrimitive forName(String name) {
        // ALL is declared after the constants. Static fields initialize in textual order, so if
        // ALL were moved above them it would hold nulls and this loop would throw.
        for (int i = 0; i < ALL.length; i++) {
            // equals is called on the constant's name, so a null name matches nothing and gives
            // null.
            if (ALL[i].getNameString().equals(name)) {
                return ALL[i];
            }
        }
        return null;
    }

    /**
     * Replaces a type read from a file by the constant of the same name, so that comparisons
     * with <code>==</code> hold after loading. A name that is no Java primitive keeps the read
     * object.
     *
     * @return the constant
     * @throws ObjectStreamException never
     */
    private Object readResolve() throws ObjectStreamException {
        // Serialization calls this in place of returning the read object. The read copy is a new
        // instance, so it is matched by name, and the constant of that name is returned to keep ==
        // comparisons true.
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].getNameString().equals(getNameString())) {
                return ALL[i];
            }
        }
        return this;
    }
}
