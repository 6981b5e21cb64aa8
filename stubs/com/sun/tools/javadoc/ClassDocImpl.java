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
import com.sun.javadoc.Type;

import java.lang.reflect.Modifier;

import unnamed.DocComment;

/**
 * A class or interface read from the sources. Main fills in its supertypes and members once every
 * class of the run is known, so that a type can be found among them.
 */
class ClassDocImpl implements ClassDoc {

    private final String name;

    private final String qualifiedName;

    private final String packageName;

    private final int modifiers;

    private final boolean isInterface;

    private final DocComment comment;

    Type superclassType;

    Type[] interfaceTypes = new Type[0];

    FieldDoc[] fields = new FieldDoc[0];

    MethodDoc[] methods = new MethodDoc[0];

    ClassDocImpl(String name, String qualifiedName, String packageName, int modifiers,
            boolean isInterface, DocComment comment) {
        this.name = name;
        this.qualifiedName = qualifiedName;
        this.packageName = packageName;
        this.modifiers = modifiers;
        this.isInterface = isInterface;
        this.comment = comment;
    }

    public String name() {
        return name;
    }

    public String commentText() {
        return comment.commentText();
    }

    public String qualifiedName() {
        return qualifiedName;
    }

    public String packageName() {
        return packageName;
    }

    public int modifierSpecifier() {
        return modifiers;
    }

    public boolean isInterface() {
        return isInterface;
    }

    public boolean isAbstract() {
        return Modifier.isAbstract(modifiers);
    }

    public Type superclassType() {
        return superclassType;
    }

    public Type[] interfaceTypes() {
        return interfaceTypes;
    }

    public FieldDoc[] fields() {
        return fields;
    }

    public MethodDoc[] methods() {
        return methods;
    }

    public String toString() {
        return qualifiedName;
    }
}
