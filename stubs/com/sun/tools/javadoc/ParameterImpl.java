/*
 * STAND-IN for part of the old javadoc tool (com.sun.tools.javadoc in the JDK's tools.jar, removed in
 * JDK 13), written for the program's Java import: it reads Java sources with the JDK's own compiler
 * API (javax.tools, com.sun.source) and hands a doclet the classes found, through the old doclet API
 * (com.sun.javadoc, also a stand-in).
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

/**
 * A parameter of a method: its name and type.
 */
class ParameterImpl implements Parameter {

    private final String name;

    private final Type type;

    ParameterImpl(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String name() {
        return name;
    }

    public Type type() {
        return type;
    }
}
