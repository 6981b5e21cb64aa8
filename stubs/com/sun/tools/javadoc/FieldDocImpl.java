/*
 * STAND-IN for part of the old javadoc tool (com.sun.tools.javadoc in the JDK's tools.jar, removed in
 * JDK 13), written for the program's Java import: it reads Java sources with the JDK's own compiler
 * API (javax.tools, com.sun.source) and hands a doclet the classes found, through the old doclet API
 * (com.sun.javadoc, also a stand-in).
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.Type;

import unnamed.MemberDocImpl;

/**
 * A field read from the sources.
 */
class FieldDocImpl extends MemberDocImpl implements FieldDoc {

    private final Type type;

    FieldDocImpl(String name, int modifiers, Type type, ClassDoc containing) {
        super(name, modifiers, containing);
        this.type = type;
    }

    public Type type() {
        return type;
    }
}
