/*
 * STAND-IN for part of the old javadoc doclet API (package com.sun.javadoc of the JDK's tools.jar,
 * removed in JDK 13). Only the members the program calls are declared; com.sun.tools.javadoc.Main
 * (also a stand-in) fills them from Java sources parsed with the JDK's own compiler API.
 */
package com.sun.javadoc;

/**
 * A type as written in a declaration: a primitive type, a class or an array of either.
 */
public interface Type {

    /**
     * Returns the simple name of the type without its dimension, such as "String" or "int".
     */
    String typeName();

    /**
     * Returns the qualified name of the type without its dimension, such as "java.lang.String";
     * the simple name for a primitive type or a type that could not be resolved.
     */
    String qualifiedTypeName();

    /**
     * Returns the array dimension as written, "[]" for each level, "" for a type that is no
     * array.
     */
    String dimension();

    /**
     * Returns the class of the type when it is one of the classes parsed, else null.
     */
    ClassDoc asClassDoc();
}
