/*
 * STAND-IN for part of the old javadoc tool (com.sun.tools.javadoc in the JDK's tools.jar, removed in
 * JDK 13), written for the program's Java import: it reads Java sources with the JDK's own compiler
 * API (javax.tools, com.sun.source) and hands a doclet the classes found, through the old doclet API
 * (com.sun.javadoc, also a stand-in).
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Type;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TreePath;
import com.sun.source.util.Trees;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.TypeVariable;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import unnamed.DocComment;
import unnamed.DocContext;

/**
 * The javadoc tool's entry point. Options: "-private" (members of every access; without it only
 * public and protected ones), "-classpath path" (where the types the sources use are found),
 * "-doclet class", then the options the doclet accepts (its static optionLength(String) gives
 * their lengths) and the source files. The files are parsed; a syntax error fails the run before
 * the doclet is called. Names that cannot be resolved are only warned about, and the types keep
 * the names they are written with. The doclet's static start(RootDoc) is then handed the classes.
 */
public class Main {

    private Main() {
    }

    /**
     * Runs the tool. A run that fails (a bad option, a syntax error, a doclet that reports an
     * error or returns false) ends the program with status 1, as the tool does; a caller that must
     * live on refuses the exit through its security manager and reads the status there. A run
     * that succeeds returns, so that the caller goes on (and puts back its cursor).
     *
     * @param args the options and source files
     */
    public static void main(String[] args) {
        int status = run(args);
        // The javadoc tool exits even with status 0; this one returns then.
        if (status != 0) {
            System.exit(status);
        }
    }

    private static int run(String[] args) {
        DocContext context = new DocContext(System.err);
        boolean showPrivate = false;
        String classPath = null;
        String docletName = null;
        List rest = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-private")) {
                showPrivate = true;
            } else if ((args[i].equals("-classpath") || args[i].equals("-doclet"))
                    && i + 1 < args.length) {
                if (args[i].equals("-classpath")) {
                    classPath = args[++i];
                } else {
                    docletName = args[++i];
                }
            } else {
                // Tool options such as -encoding or -sourcepath go to the doclet here and fail
                // unless it knows them; the javadoc tool takes them itself.
                rest.add(args[i]);
            }
        }
        if (docletName == null) {
            // The javadoc tool runs its standard doclet when none is given; this one fails.
            context.error("no doclet given (-doclet)");
            return 1;
        }
        Class doclet;
        try {
            doclet = Class.forName(docletName, true, Main.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            context.error("doclet class not found: " + docletName);
            return 1;
        }

        // The doclet's options, then the files.
        List options = new ArrayList();
        List files = new ArrayList();
        for (int i = 0; i < rest.size(); i++) {
            String arg = (String) rest.get(i);
            if (!arg.startsWith("-")) {
                files.add(new File(arg));
                continue;
            }
            int length = optionLength(doclet, arg);
            if (length <= 0 || i + length > rest.size()) {
                context.error("invalid flag: " + arg);
                return 1;
            }
            String[] option = new String[length];
            for (int j = 0; j < length; j++) {
                option[j] = (String) rest.get(i + j);
            }
            options.add(option);
            i += length - 1;
        }
        if (files.isEmpty()) {
            context.error("no source files");
            return 1;
        }
        for (int i = 0; i < files.size(); i++) {
            // The tool reads only files whose names end in ".java"; another is not found.
            if (!((File) files.get(i)).isFile() || !files.get(i).toString().endsWith(".java")) {
                context.error("file not found: " + files.get(i));
                return 1;
            }
        }

        ClassDoc[] classes = read(files, classPath, showPrivate, context);
        if (classes == null) {
            return 1;
        }
        // The javadoc tool calls the doclet's validOptions before start; this one never does.
        RootDoc root = new RootDocImpl(classes,
                (String[][]) options.toArray(new String[options.size()][]), context);
        try {
            Method start = doclet.getMethod("start", new Class[] {RootDoc.class});
            Object result = start.invoke(null, new Object[] {root});
            if (!Boolean.TRUE.equals(result)) {
                return 1;
            }
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            context.error("the doclet failed: " + e.getCause());
            return 1;
        } catch (ReflectiveOperationException e) {
            context.error("the doclet has no start(RootDoc): " + docletName);
            return 1;
        }
        return context.getErrorCount() == 0 ? 0 : 1;
    }

    /**
     * Asks the doclet how many words an option takes, the option included; 0 when the doclet
     * does not know it (or has no optionLength).
     */
    private static int optionLength(Class doclet, String option) {
        try {
            Method method = doclet.getMethod("optionLength", new Class[] {String.class});
            return ((Integer) method.invoke(null, new Object[] {option})).intValue();
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * Parses and analyses the files and makes a ClassDoc of each class and interface in them,
     * nested ones included.
     *
     * @return the classes in the order of the files, or null after a syntax error
     */
    private static ClassDoc[] read(List files, String classPath, boolean showPrivate,
            DocContext context) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector diagnostics = new DiagnosticCollector();
        // Read as UTF-8; the javadoc tool uses -encoding or the platform's default encoding.
        StandardJavaFileManager fileManager =
            compiler.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8);
        List compilerOptions = new ArrayList();
        compilerOptions.add("-proc:none");
        if (classPath != null) {
            compilerOptions.add("-classpath");
            compilerOptions.add(classPath);
        }
        Iterable units = fileManager.getJavaFileObjectsFromFiles(files);
        JavacTask task = (JavacTask) compiler.getTask(null, fileManager, diagnostics,
            compilerOptions, null, units);
        List trees = new ArrayList();
        try {
            for (Iterator i = task.parse().iterator(); i.hasNext();) {
                trees.add(i.next());
            }
            if (report(diagnostics, context, true) > 0) {
                return null;
            }
            task.analyze();
        } catch (java.io.IOException e) {
            context.error(e.toString());
            return null;
        }
        // Unresolved names and faults in method bodies do not stop the reading.
        report(diagnostics, context, false);

        Trees treeUtil = Trees.instance(task);
        Elements elements = task.getElements();
        Map byName = new LinkedHashMap();
        Map elementsByDoc = new LinkedHashMap();
        for (int i = 0; i < trees.size(); i++) {
            CompilationUnitTree unit = (CompilationUnitTree) trees.get(i);
            for (Iterator j = unit.getTypeDecls().iterator(); j.hasNext();) {
                Tree decl = (Tree) j.next();
                if (decl instanceof ClassTree) {
                    Element element = treeUtil.getElement(TreePath.getPath(unit, decl));
                    if (element instanceof TypeElement) {
                        addClass((TypeElement) element, elements, context, byName, elementsByDoc);
                    }
                }
            }
        }
        for (Iterator i = elementsByDoc.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            fill((ClassDocImpl) entry.getKey(), (TypeElement) entry.getValue(), elements,
                treeUtil, showPrivate, context, byName);
        }
        return (ClassDoc[]) byName.values().toArray(new ClassDoc[byName.size()]);
    }

    /**
     * Prints the errors the compiler gathered: after parsing as errors, which fail the run; after
     * analysis (no parse error was found then) as warnings.
     *
     * @return the number of errors printed as errors
     */
    private static int report(DiagnosticCollector diagnostics, DocContext context,
            boolean errorsFail) {
        int errors = 0;
        // The compiler may report one fault twice; each is printed once.
        Set printed = new HashSet();
        for (Iterator i = diagnostics.getDiagnostics().iterator(); i.hasNext();) {
            Diagnostic d = (Diagnostic) i.next();
            if (d.getKind() != Diagnostic.Kind.ERROR) {
                continue;
            }
            String where = d.getSource() == null ? ""
                : ((JavaFileObject) d.getSource()).getName() + ":" + d.getLineNumber() + ": ";
            String message = where + d.getMessage(null);
            if (!printed.add(message)) {
                continue;
            }
            if (errorsFail) {
                context.error(message);
                errors++;
            } else {
                context.warning(message);
            }
        }
        return errors;
    }

    /**
     * Makes the ClassDoc of a class and those of the classes nested in it.
     */
    private static void addClass(TypeElement element, Elements elements, DocContext context,
            Map byName, Map elementsByDoc) {
        if (element.getKind() != ElementKind.CLASS && element.getKind() != ElementKind.INTERFACE
                && element.getKind() != ElementKind.ENUM) {
            return;
        }
        PackageElement pkg = elements.getPackageOf(element);
        ClassDocImpl doc = new ClassDocImpl(element.getSimpleName().toString(),
            element.getQualifiedName().toString(), pkg.getQualifiedName().toString(),
            modifiers(element.getModifiers()), element.getKind() == ElementKind.INTERFACE,
            new DocComment(context, elements.getDocComment(element)));
        // Classes of every access are kept; the javadoc tool drops private and package-private
        // ones without -private or -package.
        byName.put(doc.qualifiedName(), doc);
        elementsByDoc.put(doc, element);
        for (Iterator i = element.getEnclosedElements().iterator(); i.hasNext();) {
            Element member = (Element) i.next();
            if (member instanceof TypeElement) {
                addClass((TypeElement) member, elements, context, byName, elementsByDoc);
            }
        }
    }

    /**
     * Gives a class its supertypes, fields and methods, those the access option lets in.
     */
    private static void fill(ClassDocImpl doc, TypeElement element, Elements elements,
            Trees treeUtil, boolean showPrivate, DocContext context, Map byName) {
        TypeMirror superclass = element.getSuperclass();
        // An enum's superclass is java.lang.Enum, which the source does not name.
        if (superclass.getKind() != TypeKind.NONE && element.getKind() != ElementKind.ENUM
                && !"java.lang.Object".equals(type(superclass, byName).qualifiedTypeName())) {
            // A class extending Object and an enum get no superclass here; the javadoc tool gives
            // java.lang.Object or java.lang.Enum.
            doc.superclassType = type(superclass, byName);
        }
        List interfaces = element.getInterfaces();
        doc.interfaceTypes = new Type[interfaces.size()];
        for (int i = 0; i < interfaces.size(); i++) {
            doc.interfaceTypes[i] = type((TypeMirror) interfaces.get(i), byName);
        }
        List fields = new ArrayList();
        List methods = new ArrayList();
        for (Iterator i = element.getEnclosedElements().iterator(); i.hasNext();) {
            Element member = (Element) i.next();
            // Members the source does not declare (an enum's values and valueOf) are left out.
            if (treeUtil.getTree(member) == null || !shown(member, doc, showPrivate)) {
                continue;
            }
            if (member.getKind() == ElementKind.FIELD) {
                FieldDocImpl field = new FieldDocImpl(member.getSimpleName().toString(),
                    modifiers(member.getModifiers()), type(member.asType(), byName), doc);
                field.setComment(context, elements.getDocComment(member));
                fields.add(field);
            } else if (member.getKind() == ElementKind.METHOD) {
                ExecutableElement method = (ExecutableElement) member;
                Parameter[] parameters = new Parameter[method.getParameters().size()];
                for (int j = 0; j < parameters.length; j++) {
                    VariableElement p = (VariableElement) method.getParameters().get(j);
                    parameters[j] = new ParameterImpl(p.getSimpleName().toString(),
                        type(p.asType(), byName));
                }
                List thrown = new ArrayList();
                for (Iterator j = method.getThrownTypes().iterator(); j.hasNext();) {
                    // Only classes of the sources are kept; the javadoc tool also gives ClassDocs
                    // of others, such as java.io.IOException.
                    ClassDoc exception = type((TypeMirror) j.next(), byName).asClassDoc();
                    if (exception != null) {
                        thrown.add(exception);
                    }
                }
                MethodDocImpl methodDoc = new MethodDocImpl(method.getSimpleName().toString(),
                    modifiers(method.getModifiers()), type(method.getReturnType(), byName),
                    parameters, (ClassDoc[]) thrown.toArray(new ClassDoc[thrown.size()]), doc);
                methodDoc.setComment(context, elements.getDocComment(member));
                methods.add(methodDoc);
            }
        }
        doc.fields = (FieldDoc[]) fields.toArray(new FieldDoc[fields.size()]);
        doc.methods = (MethodDoc[]) methods.toArray(new MethodDoc[methods.size()]);
    }

    /**
     * Tells whether the access option lets the member in: every member with "-private", else
     * public and protected ones (all members of an interface are public).
     */
    private static boolean shown(Element member, ClassDoc owner, boolean showPrivate) {
        Set modifiers = member.getModifiers();
        return showPrivate || owner.isInterface() || modifiers.contains(Modifier.PUBLIC)
            || modifiers.contains(Modifier.PROTECTED);
    }

    /**
     * Makes the Type of a type mirror: the element type of an array with its dimension, the
     * qualified name of a declared type, the name as written of a type that is not resolved.
     */
    private static Type type(TypeMirror mirror, Map byName) {
        StringBuffer dimension = new StringBuffer();
        while (mirror.getKind() == TypeKind.ARRAY) {
            dimension.append("[]");
            mirror = ((ArrayType) mirror).getComponentType();
        }
        // A type variable is no class: it is taken as its erasure, its first bound ("T extends
        // Comparable<T>" is Comparable, "K" is Object).
        while (mirror.getKind() == TypeKind.TYPEVAR) {
            // The javadoc tool keeps a type variable as a TypeVariable named as written, such as
            // "T".
            mirror = ((TypeParameterElement) ((TypeVariable) mirror).asElement())
                .getBounds().get(0);
        }
        String simple;
        String qualified;
        if (mirror.getKind() == TypeKind.DECLARED || mirror.getKind() == TypeKind.ERROR) {
            TypeElement element = (TypeElement) ((DeclaredType) mirror).asElement();
            simple = element.getSimpleName().toString();
            qualified = element.getQualifiedName().toString();
        } else {
            // A primitive type or void.
            simple = mirror.toString();
            qualified = simple;
        }
        return new TypeImpl(simple, qualified, dimension.toString(), byName);
    }

    /**
     * Turns the modifiers into java.lang.reflect.Modifier bits. Members of an interface are
     * public, its methods without a body abstract, its fields static and final.
     */
    private static int modifiers(Set modifiers) {
        int bits = 0;
        for (Iterator i = modifiers.iterator(); i.hasNext();) {
            Modifier m = (Modifier) i.next();
            if (m == Modifier.PUBLIC) {
                bits |= java.lang.reflect.Modifier.PUBLIC;
            } else if (m == Modifier.PROTECTED) {
                bits |= java.lang.reflect.Modifier.PROTECTED;
            } else if (m == Modifier.PRIVATE) {
                bits |= java.lang.reflect.Modifier.PRIVATE;
            } else if (m == Modifier.ABSTRACT) {
                bits |= java.lang.reflect.Modifier.ABSTRACT;
            } else if (m == Modifier.STATIC) {
                bits |= java.lang.reflect.Modifier.STATIC;
            } else if (m == Modifier.FINAL) {
                bits |= java.lang.reflect.Modifier.FINAL;
            } else if (m == Modifier.NATIVE) {
                bits |= java.lang.reflect.Modifier.NATIVE;
            } else if (m == Modifier.SYNCHRONIZED) {
                bits |= java.lang.reflect.Modifier.SYNCHRONIZED;
            } else if (m == Modifier.TRANSIENT) {
                bits |= java.lang.reflect.Modifier.TRANSIENT;
            } else if (m == Modifier.VOLATILE) {
                bits |= java.lang.reflect.Modifier.VOLATILE;
            }
        }
        return bits;
    }
}
