/*
 * STAND-IN for part of the old javadoc tool (com.sun.tools.javadoc in the JDK's tools.jar, removed in
 * JDK 13), written for the program's Java import: it reads Java sources with the JDK's own compiler
 * API (javax.tools, com.sun.source) and hands a doclet the classes found, through the old doclet API
 * (com.sun.javadoc, also a stand-in).
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

import java.lang.reflect.Modifier;

import unnamed.ExecutableMemberDocImpl;

/**
 * A method read from the sources.
 */
class MethodDocImpl extends ExecutableMemberDocImpl implements MethodDoc {

    private final Type returnType;

    MethodDocImpl(String name, int modifiers, Type returnType, Parameter[] parameters,
            ClassDoc[] thrownTypes, ClassDoc containing) {
        super(name, modifiers, parameters, thrownTypes, containing);
        this.returnType = returnType;
    }

    public Type returnType() {
        return returnType;
    }

    public boolean isAbstract() {
        return Modifier.isAbstract(modifiers);
    }
}
