/*
 * STAND-IN for part of the old javadoc tool (com.sun.tools.javadoc in the JDK's tools.jar, removed in
 * JDK 13), written for the program's Java import: it reads Java sources with the JDK's own compiler
 * API (javax.tools, com.sun.source) and hands a doclet the classes found, through the old doclet API
 * (com.sun.javadoc, also a stand-in).
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Type;

import java.util.Map;

/**
 * A type as written in a declaration, with the classes of the run to find its class among.
 */
class TypeImpl implements Type {

    private final String typeName;

    private final String qualifiedTypeName;

    private final String dimension;

    /** The classes of the run by qualified name. */
    private final Map classes;

    /**
     * @param typeName the simple name without dimension
     * @param qualifiedTypeName the qualified name without dimension
     * @param dimension "[]" for each array level
     * @param classes the classes of the run by qualified name
     */
    TypeImpl(String typeName, String qualifiedTypeName, String dimension, Map classes) {
        this.typeName = typeName;
        this.qualifiedTypeName = qualifiedTypeName;
        this.dimension = dimension;
        this.classes = classes;
    }

    public String typeName() {
        return typeName;
    }

    public String qualifiedTypeName() {
        return qualifiedTypeName;
    }

    public String dimension() {
        return dimension;
    }

    public ClassDoc asClassDoc() {
        // A class outside the run gives null in this stub, unlike javadoc, which returns a
        // ClassDoc for any class type.
        return (ClassDoc) classes.get(qualifiedTypeName);
    }

    public String toString() {
        return qualifiedTypeName + dimension;
    }
}
