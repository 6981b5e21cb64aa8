/*
 * STAND-IN for part of the old javadoc tool (com.sun.tools.javadoc in the JDK's tools.jar, removed in
 * JDK 13), written for the program's Java import: it reads Java sources with the JDK's own compiler
 * API (javax.tools, com.sun.source) and hands a doclet the classes found, through the old doclet API
 * (com.sun.javadoc, also a stand-in).
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.RootDoc;

import unnamed.DocContext;

/**
 * The classes of a run and its options, as a doclet is handed them.
 */
class RootDocImpl implements RootDoc {

    private final ClassDoc[] classes;

    private final String[][] options;

    private final DocContext context;

    RootDocImpl(ClassDoc[] classes, String[][] options, DocContext context) {
        this.classes = classes;
        this.options = options;
        this.context = context;
    }

    public ClassDoc[] classes() {
        return classes;
    }

    public String[][] options() {
        return options;
    }

    public void printError(String message) {
        context.error(message);
    }
}
