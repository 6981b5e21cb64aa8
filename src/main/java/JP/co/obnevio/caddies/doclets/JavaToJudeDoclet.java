package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Type;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ParameterTypeResolver;
import unnamed.ProjectManager;

/**
 * The doclet of the Java import (Tool &gt; Import Java...): OpenJavaFileCommand runs the javadoc
 * tool with it and the option "-appendToCurrentDoc", and it adds what the tool read to the current
 * project, in one undoable step: each class or interface (an interface with the stereotype
 * "interface") in the package of its Java package (made when missing), with its fields as
 * attributes, its methods as operations with their parameters and return type, its comment as
 * definition, and a generalization to its superclass (for an interface, to each interface it
 * extends). A type that is neither a Java primitive nor a class read is the project's classifier
 * of that name, or else a new class of that name beside the class that uses it. The array
 * dimensions of a parameter's or a field's type are kept. A class the project has already is
 * taken with its features: it gets only the attributes, operations and generalizations it lacks,
 * so a class imported again is not doubled.
 */
public class JavaToJudeDoclet {

    /** The option that asks to add the classes to the current project. */
    public static final String APPEND_OPTION = "-appendToCurrentDoc";

    /** The model store of the current project. */
    private final ModelDocument doc;

    /** The classifiers made or found so far, by qualified Java name. */
    private final Hashtable classifiers = new Hashtable();

    /** The features each classifier found in the project (not made) had before the import. */
    private final Hashtable features = new Hashtable();

    /**
     * Made only by start, after the transaction is begun, so everything it adds falls in that one
     * step.
     */
    private JavaToJudeDoclet(ModelDocument doc) {
        this.doc = doc;
    }

    /**
     * Tells the javadoc tool how many words an option of this doclet takes.
     *
     * @param option the option
     * @return 1 for "-appendToCurrentDoc" (no value), 0 for any other option
     */
    public static int optionLength(String option) {
        // The count includes the option word itself, so 1 means the option takes no value; 0 tells
        // the javadoc tool the option is not this doclet's.
        return APPEND_OPTION.equals(option) ? 1 : 0;
    }

    /**
     * Adds the classes read to the current project, in one transaction; nothing is added when it
     * fails.
     *
     * @param root the classes read and the options
     * @return true when the classes were added
     */
    public static boolean start(RootDoc root) {
        boolean append = false;
        String[][] options = root.options();
        for (int i = 0; i < options.length; i++) {
            // Each entry holds the option word followed by its values; only the word is compared.
            append |= APPEND_OPTION.equals(options[i][0]);
        }
        // Adding to the current project is the only way this doclet works.
        if (!append) {
            root.printError("the doclet needs the option " + APPEND_OPTION);
            return false;
        }
        Project project = AppContext.projectManager.getProject();
        if (project == null) {
            root.printError("no project is open");
            return false;
        }
        ModelDocument doc = project.doc;
        try {
            // This fails when a transaction is already open; nothing has been changed yet, so
            // there is nothing to abort.
            doc.beginTransaction();
        } catch (BadTransactionException e) {
            root.printError(e.toString());
            return false;
        }
        try {
            // Any runtime failure below aborts the transaction, so the project is left without any
            // of the classes.
            new JavaToJudeDoclet(doc).importClasses(root.classes());
            // Ended only after every class is added, so undo takes back the whole import at once.
            doc.endTransaction();
            return true;
        } catch (RuntimeException e) {
            doc.abortTransaction();
            root.printError(e.toString());
            return false;
        }
    }

    /**
     * Makes the classifiers first, so that the features and generalizations can refer to any of
     * them.
     */
    private void importClasses(ClassDoc[] classes) {
        // All classifiers are made before any feature, so a field, parameter or superclass may
        // name a class that comes later in the array.
        for (int i = 0; i < classes.length; i++) {
            createClassifier(classes[i]);
        }
        for (int i = 0; i < classes.length; i++) {
            // The first pass put an entry under every qualified name read, so this lookup finds
            // one.
            UClassifier classifier = (UClassifier) classifiers.get(classes[i].qualifiedName());
            createGeneralizations(classes[i], classifier);
            FieldDoc[] fields = classes[i].fields();
            for (int j = 0; j < fields.length; j++) {
                createAttribute(fields[j], classifier);
            }
            MethodDoc[] methods = classes[i].methods();
            for (int j = 0; j < methods.length; j++) {
                createOperation(methods[j], classifier);
            }
        }
    }

    /**
     * Makes the classifier of a class in the package of its Java package, or in its outer class
     * for a nested class; a classifier of the same name there is taken instead.
     */
    private void createClassifier(ClassDoc classDoc) {
        String packageName = classDoc.packageName();
        // The qualified name without its package, e.g. "Outer.Inner" for "a.b.Outer.Inner" in
        // package "a.b"; the whole name for the unnamed package.
        String inPackage = packageName.length() == 0 ? classDoc.qualifiedName()
            : classDoc.qualifiedName().substring(packageName.length() + 1);
        UNamespace namespace;
        int dot = inPackage.lastIndexOf('.');
        if (dot >= 0) {
            // The outer class's qualified name, e.g. "a.b.Outer.Inner" (15 characters) with
            // "Outer.Inner" (11) and dot 5 gives substring(0, 9), "a.b.Outer".
            String outer = classDoc.qualifiedName().substring(0,
                classDoc.qualifiedName().length() - inPackage.length() + dot);
            namespace = (UNamespace) classifiers.get(outer);
        } else {
            namespace = findPackage(packageName);
        }
        // A classifier of the same simple name in that namespace is reused, so importing a class
        // again does not make a second one.
        UNamespace found = ProjectManager.findNamespace(namespace, classDoc.name());
        UClassifier classifier;
        if (found instanceof UClassifier) {
            classifier = (UClassifier) found;
            // A snapshot of the features before the import; features made now are not in it, so
            // had() matches only what the class already had.
            List had = new ArrayList(classifier.getStructuralFeatures());
            had.addAll(classifier.getBehavioralFeatures());
            features.put(classifier, had);
        } else {
            SimpleClass simpleClass = new SimpleClass(doc);
            classifier = simpleClass.createClass(namespace, classDoc.name());
            if (classDoc.isInterface()) {
                simpleClass.addStereotype("interface");
            }
        }
        SimpleClassifier simpleClassifier = new SimpleClassifier(doc, classifier);
        // Visibility, abstractness and a non-empty comment are set on a reused classifier too,
        // replacing its values; an empty comment leaves the definition as it was.
        simpleClassifier.setVisibility(visibility(classDoc.modifierSpecifier()));
        // An interface is abstract in Java, but is shown by its stereotype.
        if (!classDoc.isInterface()) {
            simpleClassifier.setAbstract(classDoc.isAbstract());
        }
        if (classDoc.commentText().length() > 0) {
            simpleClassifier.setDefinition(classDoc.commentText());
        }
        // Registered under the qualified name, which importClasses and findType look up.
        classifiers.put(classDoc.qualifiedName(), classifier);
    }

    /**
     * Returns the package of a Java package name ("a.b" is the package b in the package a of the
     * current model), making the packages missing; the current model for the unnamed package.
     */
    private UNamespace findPackage(String packageName) {
        UNamespace namespace = ProjectManager.getRootModel(doc);
        if (packageName.length() == 0) {
            return namespace;
        }
        // The dot is escaped because split takes a regular expression.
        String[] names = packageName.split("\\.");
        for (int i = 0; i < names.length; i++) {
            UNamespace found = ProjectManager.findNamespace(namespace, names[i]);
            // Only a package is descended into; a classifier of that name is passed over and a
            // package is made beside it.
            if (found instanceof UPackage) {
                namespace = found;
            } else {
                namespace = new SimplePackage(doc).createPackage((UPackage) namespace, names[i]);
            }
        }
        return namespace;
    }

    /**
     * Makes the generalization of a class to its superclass and to each interface it implements
     * (the model has no kind of realization; an interface is a class with the stereotype
     * "interface"), or of an interface to each interface it extends.
     */
    private void createGeneralizations(ClassDoc classDoc, UClassifier classifier) {
        List parents = new ArrayList();
        // For a class without "extends" the superclass type is java.lang.Object, so it gets a
        // generalization to a classifier named Object.
        if (!classDoc.isInterface() && classDoc.superclassType() != null) {
            parents.add(classDoc.superclassType());
        }
        parents.addAll(Arrays.asList(classDoc.interfaceTypes()));
        for (int i = 0; i < parents.size(); i++) {
            UClassifier parent = findType((Type) parents.get(i), classifier);
            // No generalization of a class to itself, and none it already has, so an import done
            // again adds none twice.
            if (parent != classifier && !generalizes(classifier, parent)) {
                new SimpleGeneralization(doc).createGeneralization(parent, classifier);
            }
        }
    }

    private static boolean generalizes(UClassifier child, UClassifier parent) {
        List generalizations = child.getGeneralizations();
        for (int i = 0; i < generalizations.size(); i++) {
            // The supertype is compared by identity, as findType returns the one classifier kept
            // per qualified name.
            if (((UGeneralization) generalizations.get(i)).getSupertype() == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the class had the feature before the import: an attribute of the name
     * (parameters null), or an operation of the name whose parameters' types have the names of
     * the parameters' types (array dimensions aside). A class imported again keeps its features
     * and gets those it lacks.
     */
    private boolean had(UClassifier owner, String name, Parameter[] parameters) {
        // A classifier made in this import has no entry, so none of its features counts as had.
        List had = features.containsKey(owner) ? (List) features.get(owner) : new ArrayList();
        for (int i = 0; i < had.size(); i++) {
            UFeature feature = (UFeature) had.get(i);
            if (name.equals(feature.getNameString())
                && (parameters == null) != (feature instanceof UOperation)
                && (parameters == null || sameTypes((UOperation) feature, parameters))) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameTypes(UOperation operation, Parameter[] parameters) {
        List types = new ArrayList();
        List owned = operation.getParameters();
        for (int i = 0; i < owned.size(); i++) {
            UParameter parameter = (UParameter) owned.get(i);
            // The return parameter is not one of the method's parameters and is left out of the
            // comparison.
            if (!UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                // An untyped parameter compares as the empty name.
                types.add(parameter.getType() == null ? "" : parameter.getType().getNameString());
            }
        }
        List read = new ArrayList();
        for (int i = 0; i < parameters.length; i++) {
            // typeName is the simple name without dimensions, so "java.util.List[]" compares as
            // "List".
            read.add(parameters[i].type().typeName());
        }
        // Equal only with the same count and the same names in the same order.
        return types.equals(read);
    }

    private void createAttribute(FieldDoc field, UClassifier owner) {
        // An attribute already there is left as it is, type and comment included.
        if (had(owner, field.name(), null)) {
            return;
        }
        SimpleAttribute attribute = new SimpleAttribute(doc);
        UFeature feature = attribute.createAttribute(owner, findType(field.type(), owner),
            field.name());
        attribute.setVisibility(visibility(field.modifierSpecifier()));
        // Each array dimension ("Item[]") is a range without size, as for a parameter.
        int dimensions = TypeExpression.getArrayDimension(field.type().typeName()
            + field.type().dimension());
        for (int i = 0; i < dimensions; i++) {
            attribute.addArray(i, -1);
        }
        if (field.isStatic()) {
            // The model element is changed directly here, not through the wrapper, so it is
            // prepared for the change first, as with the operation's visibility.
            ModelDocument.prepareForChange(feature);
            feature.setOwnerScope(UScopeKind.CLASSIFIER);
        }
        if (field.commentText().length() > 0) {
            attribute.setDefinition(field.commentText());
        }
    }

    /**
     * Makes the operation of a method with its parameters in order, then its return parameter.
     */
    private void createOperation(MethodDoc method, UClassifier owner) {
        // A method whose name and parameter type names match an operation already there is
        // skipped, comment and return type included.
        if (had(owner, method.name(), method.parameters())) {
            return;
        }
        SimpleOperation operation = new SimpleOperation(doc);
        UOperation created = operation.createOperation(owner, method.name());
        ModelDocument.prepareForChange(created);
        created.setVisibility(visibility(method.modifierSpecifier()));
        operation.setAbstract(method.isAbstract());
        if (method.isStatic()) {
            operation.setOwnerScope(UScopeKind.CLASSIFIER);
        }
        if (method.commentText().length() > 0) {
            operation.setDefinition(method.commentText());
        }
        Parameter[] parameters = method.parameters();
        for (int i = 0; i < parameters.length; i++) {
            JSimpleParameter parameter = new JSimpleParameter(doc);
            parameter.createParameter(created, null);
            parameter.setName(parameters[i].name());
            parameter.setDirection(UParameterDirectionKind.IN);
            resolveType(parameters[i].type(), created, parameter);
        }
        // A return parameter is made for every method, void methods included, and always after the
        // others.
        JSimpleParameter result = new JSimpleParameter(doc);
        result.createParameter(created, null);
        result.setDirection(UParameterDirectionKind.RETURN);
        resolveType(method.returnType(), created, result);
    }

    /**
     * Sets the type of a parameter with its array dimensions ("int[][]"): the type is first made
     * known to the classifiers read (see findType), then a ParameterTypeResolver finds it there by
     * its qualified name.
     */
    private void resolveType(Type type, UOperation operation, JSimpleParameter parameter) {
        findType(type, operation.getOwner());
        // The qualified name with its brackets, e.g. "java.util.List" and "[]" give
        // "java.util.List[]", which findType registered just before.
        new ParameterTypeResolver(type.qualifiedTypeName() + type.dimension(), operation, parameter)
            .resolveType(classifiers, ProjectManager.getRootModel(doc));
    }

    /**
     * Returns the classifier of a type: a Java primitive, a class read, a classifier of the
     * project with the type's name, or else a new class of that name in the namespace of the
     * class that uses it.
     */
    private UClassifier findType(Type type, UClassifier user) {
        // typeName excludes the dimensions, so "int[][]" is found as the primitive int.
        UClassifier primitive = JUPrimitive.forName(type.typeName());
        if (primitive != null) {
            return primitive;
        }
        UClassifier classifier = (UClassifier) classifiers.get(type.qualifiedTypeName());
        if (classifier != null) {
            return classifier;
        }
        // A project classifier is matched by simple name only; of several with that name the first
        // in the store's order is taken.
        List all = doc.getClassifiers();
        for (int i = 0; i < all.size() && classifier == null; i++) {
            if (type.typeName().equals(((UClassifier) all.get(i)).getNameString())) {
                classifier = (UClassifier) all.get(i);
            }
        }
        if (classifier == null) {
            // The new class goes in the namespace of the class that uses it.
            classifier = new SimpleClass(doc).createClass(user.getNamespace(), type.typeName());
        }
        // Kept under the qualified name, so later uses of the type get the same classifier and no
        // second class is made; primitives are not kept.
        classifiers.put(type.qualifiedTypeName(), classifier);
        return classifier;
    }

    /**
     * Returns the visibility of java.lang.reflect.Modifier bits; package when none is given.
     */
    private static UVisibilityKind visibility(int modifiers) {
        // Java allows at most one of these modifiers, so the order of the tests does not change
        // the result.
        if (Modifier.isPublic(modifiers)) {
            return UVisibilityKind.PUBLIC;
        }
        if (Modifier.isProtected(modifiers)) {
            return UVisibilityKind.PROTECTED;
        }
        if (Modifier.isPrivate(modifiers)) {
            return UVisibilityKind.PRIVATE;
        }
        return UVisibilityKind.PACKAGE;
    }
}
