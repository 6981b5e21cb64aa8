package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the parts that link a classifier read from source to the classifiers it names (see
 * ClassifierContext): it finds the namespace a path of names stands for in the project, and finds
 * or makes the classifier named there.
 */
public abstract class ClassifierBase {

    /** The classifier the names are read for. */
    private final UClassifier classifier;

    /** The names the classifier is read with. */
    protected final ClassifierContext context;

    /**
     * @param classifier the classifier the names are read for
     * @param context the names it is read with
     */
    public ClassifierBase(UClassifier classifier, ClassifierContext context) {
        this.classifier = classifier;
        this.context = context;
    }

    /**
     * Returns the path of the namespace a classifier named by a path of names is in: the leading
     * names of a qualified path; for a simple name, the path of the namespace of the project's
     * first classifier of that name, else the path of the namespace of the classifier read (the
     * name is then looked for beside it).
     *
     * @param project the model store of the project
     * @param names the path of names, its last name the classifier's
     * @return the names of the namespaces from the root model down, none for the root model
     */
    protected String[] findPath(ModelDocument project, String[] names) {
        // A qualified path gives its leading names: {"java", "util", "List"} gives {"java",
        // "util"}.
        if (names.length > 1) {
            String[] path = new String[names.length - 1];
            System.arraycopy(names, 0, path, 0, path.length);
            return path;
        }
        // This is the default when no classifier of the project has the simple name: the name is
        // then looked for beside the classifier read.
        UNamespace namespace = classifier.getNamespace();
        List classifiers = project.getClassifiers();
        for (int i = 0; i < classifiers.size(); i++) {
            UClassifier named = (UClassifier) classifiers.get(i);
            // The first match in the project's list wins. Later classifiers of the same name are
            // never considered.
            if (names[0].equals(named.getNameString())) {
                namespace = named.getNamespace();
                break;
            }
        }
        UNamespace root = ProjectManager.getRootModel(project);
        LinkedList path = new LinkedList();
        // Walks up to the root model, leaving the root out. A namespace directly in the root, or a
        // null namespace, gives an empty path.
        for (UNamespace n = namespace; n != null && n != root; n = n.getNamespace()) {
            path.addFirst(n.getNameString());
        }
        return (String[]) path.toArray(new String[path.size()]);
    }

    /**
     * Returns the namespace a path of names reaches from the root model, making the packages
     * missing on the way; a name missing under a classifier ends the path at that classifier.
     *
     * @param project the model store of the project
     * @param elements the elements made so far; the packages made here are added to it
     * @param path the names of the namespaces from the root model down
     * @return the namespace reached
     */
    protected UNamespace findNamespace(ModelDocument project, List elements, String[] path) {
        UNamespace namespace = ProjectManager.getRootModel(project);
        for (int i = 0; i < path.length; i++) {
            UNamespace found = ProjectManager.findNamespace(namespace, path[i]);
            if (found == null) {
                // A package can be made only under a package. Under a classifier the walk stops
                // there, and the remaining names are ignored.
                if (!(namespace instanceof UPackage)) {
                    break;
                }
                found = new SimplePackage(project).createPackage((UPackage) namespace, path[i]);
                // The caller's list gets each package made here.
                elements.add(found);
            }
            namespace = found;
        }
        return namespace;
    }

    /**
     * @return the classifier of the name in the namespace, made as a class when there is none
     */
    protected UClassifier findOrCreateGeneralizedClassifier(ModelDocument project,
            UNamespace namespace, String name) {
        return findOrCreateClassifier(project, namespace, name);
    }

    /**
     * @return the classifier of the name in the namespace, made as a class when there is none
     */
    protected UClassifier findOrCreateUsedClassifier(ModelDocument project, UNamespace namespace,
            String name) {
        return findOrCreateClassifier(project, namespace, name);
    }

    private static UClassifier findOrCreateClassifier(ModelDocument project, UNamespace namespace,
            String name) {
        UNamespace found = ProjectManager.findNamespace(namespace, name);
        // A namespace of that name that is not a classifier, such as a package, does not count. A
        // new class of the same name is then made.
        if (found instanceof UClassifier) {
            return (UClassifier) found;
        }
        return new SimpleClass(project).createClass(namespace, name);
    }
}
