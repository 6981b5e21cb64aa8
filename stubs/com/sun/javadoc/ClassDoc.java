/*
 * STAND-IN for part of the old javadoc doclet API (package com.sun.javadoc of the JDK's tools.jar,
 * removed in JDK 13). Only the members the program calls are declared; com.sun.tools.javadoc.Main
 * (also a stand-in) fills them from Java sources parsed with the JDK's own compiler API.
 */
package com.sun.javadoc;

/**
 * A class or interface of the parsed sources.
 */
public interface ClassDoc extends Doc {

    /**
     * Returns the qualified name, such as "a.b.Outer.Inner".
     */
    String qualifiedName();

    /**
     * Returns the name of the package, "" for the unnamed package.
     */
    String packageName();

    /**
     * Returns the modifiers as java.lang.reflect.Modifier bits.
     */
    int modifierSpecifier();

    boolean isInterface();

    boolean isAbstract();

    /**
     * Returns the type of the superclass, or null for an interface and a class that extends
     * java.lang.Object.
     */
    Type superclassType();

    /**
     * Returns the types of the interfaces the class implements (or the interface extends), in
     * declaration order.
     */
    Type[] interfaceTypes();

    /**
     * Returns the fields included by the access option, in declaration order.
     */
    FieldDoc[] fields();

    /**
     * Returns the methods included by the access option, in declaration order; constructors are
     * no methods.
     */
    MethodDoc[] methods();
}
