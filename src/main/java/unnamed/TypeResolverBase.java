package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Hashtable;

/**
 * Base of the resolvers of a type written as Java text ("int", "String[]", "java.util.List"),
 * resolved once all the classes read are in the model, such as the type of a parameter
 * (ParameterTypeResolver). The subclass sets the text and the classifier it is written in.
 */
public abstract class TypeResolverBase {

    /** The type as written, with its array brackets. */
    protected String typeName;

    /** The classifier the type is written in; its namespace is searched for a simple name. */
    protected UClassifier contextClassifier;

    /**
     * Returns the classifier of the type, its array brackets left out: a Java primitive, else the
     * classifier the table has under the name, else the classifier the name reaches as a path
     * of names from the root package ("java.util.List"), else a classifier of the name in the
     * namespace of the context classifier.
     *
     * @param typeTable the classifiers read, by the name they are written with
     * @param rootPackage the package the paths of names start from
     * @return the classifier, or null when the type is found nowhere
     */
    protected UClassifier findType(Hashtable typeTable, UPackage rootPackage) {
        // Every lookup below uses the name without its brackets ("int[][]" gives "int"), trimmed;
        // getArrayDimension reads the dimension separately.
        String name = TypeExpression.getTypeName(typeName).trim();
        // A primitive wins over any classifier of the same name in the table or the model.
        UClassifier primitive = JUPrimitive.forName(name);
        if (primitive != null) {
            return primitive;
        }
        Object listed = typeTable.get(name);
        // An entry that is not a classifier is passed over as if it were missing.
        if (listed instanceof UClassifier) {
            return (UClassifier) listed;
        }
        // A simple name is a path of one step, so "List" is also looked for directly under the
        // root package.
        UClassifier found = findPath(rootPackage, name.split("\\."));
        // Searched only when the path from the root fails; the same path is followed, so a name
        // relative to the context namespace may have several parts too.
        if (found == null && contextClassifier != null && contextClassifier.getNamespace() != null) {
            found = findPath(contextClassifier.getNamespace(), name.split("\\."));
        }
        return found;
    }

    /**
     * @return the number of array dimensions of the type ("int[][]" has 2)
     */
    protected int getArrayDimension() {
        return TypeExpression.getArrayDimension(typeName);
    }

    /**
     * Follows the names from the namespace down its owned namespaces.
     *
     * @return the classifier the last name reaches, or null when a name is missing on the way
     */
    private static UClassifier findPath(UNamespace namespace, String[] names) {
        // Stops at the first name missing on the way, leaving namespace null.
        for (int i = 0; i < names.length && namespace != null; i++) {
            namespace = ProjectManager.findNamespace(namespace, names[i]);
        }
        // The last step must reach a classifier; a path ending at a plain package gives null.
        return namespace instanceof UClassifier ? (UClassifier) namespace : null;
    }
}
