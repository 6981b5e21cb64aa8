/*
 * STAND-IN for part of the old javadoc doclet API (package com.sun.javadoc of the JDK's tools.jar,
 * removed in JDK 13). Only the members the program calls are declared; com.sun.tools.javadoc.Main
 * (also a stand-in) fills them from Java sources parsed with the JDK's own compiler API.
 */
package com.sun.javadoc;

/**
 * What a doclet's start method is handed: the classes of the parsed sources and the options.
 */
public interface RootDoc {

    /**
     * Returns the classes and interfaces declared in the source files, nested ones included, in
     * the order of the files.
     */
    ClassDoc[] classes();

    /**
     * Returns the options of the run, each an array of the option and its values.
     */
    String[][] options();

    /**
     * Reports an error of the doclet; the run then ends with a failure status.
     */
    void printError(String message);
}
