package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.List;

/**
 * The UML notation of attributes and operations, as the user writes it when he edits one in
 * place: "+ <<s>>name : Type = value {constraint}" and "+ <<s>>name(a : int, b : T) : Type
 * {constraint}". A notation is first taken apart (the visibility sign, the stereotypes, the
 * name, ...), then written as one text; ModifyNameCommand reads the same text back. A class box
 * draws the stereotypes and constraints of its rows with the same parts.
 */
public class UmlNameUtil {

    private UmlNameUtil() {
    }

    /**
     * Returns the parts of an attribute's notation: [0] the visibility sign, [1] the
     * stereotypes ("<<a>><<b>>"), [2] the name, [3] the type with its array brackets, [4] the
     * initial value, [5] the constraints ("{a}{b}"); each "" when the attribute has none.
     *
     * @param attribute the attribute
     * @return the parts
     */
    public static String[] getAttributeNotation(UAttribute attribute) {
        String initialValue = "";
        UExpression value = attribute.getInitialValue();
        // Any level may be null; an attribute without a written value then gets "".
        if (value != null && value.getBody() != null && value.getBody().getBody() != null) {
            initialValue = value.getBody().getBody();
        }
        // Parts are read back by index, so this order must match formatAttributeNotation. The
        // multiplicity goes into the type text [3].
        return new String[] {getVisibilitySign(attribute.getVisibility()),
            getStereotypes(attribute), nonNull(attribute.getNameString()),
            TypeExpression.getExpression(attribute.getType(), attribute.getMultiplicity()),
            initialValue, getConstraints(attribute)};
    }

    /**
     * Writes an attribute's notation from its parts (getAttributeNotation):
     * "+<<s>>name : Type = value {c}", leaving out the type, the value and the constraints
     * when there are none.
     *
     * @param parts the parts
     * @return the notation
     */
    public static String formatAttributeNotation(String[] parts) {
        StringBuffer text = new StringBuffer();
        // No space after the sign or the stereotypes. Parts {"+", "", "count", "int", "0", ""}
        // give "+count : int = 0". All six parts must be non-null, since length() is called on
        // them.
        text.append(parts[0]).append(parts[1]).append(parts[2]);
        if (parts[3].length() > 0) {
            text.append(" : ").append(parts[3]);
        }
        if (parts[4].length() > 0) {
            text.append(" = ").append(parts[4]);
        }
        if (parts[5].length() > 0) {
            // A single space separates the constraints from what comes before.
            text.append(' ').append(parts[5]);
        }
        return text.toString();
    }

    /**
     * Returns the parts of an operation's notation: [0] the visibility sign, [1] the
     * stereotypes, [2] the name, [3] the parameters passed in ("a : int, b : T"), [4] the
     * return type, [5] the constraints; each "" when the operation has none.
     *
     * @param operation the operation
     * @return the parts
     */
    public static String[] getOperationNotation(UOperation operation) {
        // Return parameters are kept out of the list; when several have kind RETURN, the last one
        // gives the return type.
        StringBuffer parameters = new StringBuffer();
        String returnType = "";
        List list = operation.getParameters();
        for (int i = 0; i < list.size(); i++) {
            UParameter parameter = (UParameter) list.get(i);
            String type = TypeExpression.getExpression(parameter.getType(),
                parameter instanceof JUParameter
                    ? ((JUParameter) parameter).getMultiplicity() : null);
            if (UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                returnType = type;
                continue;
            }
            // The separator goes only between entries, so the text has no trailing ", ".
            if (parameters.length() > 0) {
                parameters.append(", ");
            }
            parameters.append(nonNull(parameter.getNameString()));
            // A parameter without a type is written by its name alone, as "a".
            if (type.length() > 0) {
                parameters.append(" : ").append(type);
            }
        }
        return new String[] {getVisibilitySign(operation.getVisibility()),
            getStereotypes(operation), nonNull(operation.getNameString()),
            parameters.toString(), returnType, getConstraints(operation)};
    }

    /**
     * Writes an operation's notation from its parts (getOperationNotation):
     * "+<<s>>name(a : int) : Type {c}", leaving out the return type and the constraints when
     * there are none.
     *
     * @param parts the parts
     * @return the notation
     */
    public static String formatOperationNotation(String[] parts) {
        StringBuffer text = new StringBuffer();
        text.append(parts[0]).append(parts[1]).append(parts[2]);
        // The parentheses are always written, so an operation with no parameters reads "name()".
        // Parts {"-", "", "run", "a : int", "void", ""} give "-run(a : int) : void".
        text.append('(').append(parts[3]).append(')');
        if (parts[4].length() > 0) {
            text.append(" : ").append(parts[4]);
        }
        if (parts[5].length() > 0) {
            text.append(' ').append(parts[5]);
        }
        return text.toString();
    }

    /*
     * "+" public, "#" protected, "-" private, "~" package; "" when no visibility is set.
     */
    private static String getVisibilitySign(UVisibilityKind visibility) {
        // equals is called on the constants, so a null visibility falls through to "".
        if (UVisibilityKind.PUBLIC.equals(visibility)) {
            return "+";
        } else if (UVisibilityKind.PROTECTED.equals(visibility)) {
            return "#";
        } else if (UVisibilityKind.PRIVATE.equals(visibility)) {
            return "-";
        } else if (UVisibilityKind.PACKAGE.equals(visibility)) {
            return "~";
        }
        return "";
    }

    /**
     * @param element an attribute, an operation or another element
     * @return "<<a>><<b>>" for the element's stereotypes, in their order
     */
    public static String getStereotypes(UModelElement element) {
        StringBuffer text = new StringBuffer();
        List stereotypes = element.getStereotypes();
        for (int i = 0; i < stereotypes.size(); i++) {
            // A stereotype without a name still writes "<<>>".
            text.append("<<").append(nonNull(((UStereotype) stereotypes.get(i)).getNameString()))
                .append(">>");
        }
        return text.toString();
    }

    /**
     * @param element an attribute, an operation or another element
     * @return "{a}{b}" for the element's constraints, in their order
     */
    public static String getConstraints(UModelElement element) {
        StringBuffer text = new StringBuffer();
        List constraints = element.getConstraints();
        for (int i = 0; i < constraints.size(); i++) {
            // The constraint's name is written, not its body; one without a name writes "{}".
            text.append('{').append(nonNull(((UConstraint) constraints.get(i)).getNameString()))
                .append('}');
        }
        return text.toString();
    }

    /**
     * Turns null into "" so that every part of a notation can take length() and append.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
