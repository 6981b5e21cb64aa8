/*
 * STAND-IN for part of the old javadoc doclet API (package com.sun.javadoc of the JDK's tools.jar,
 * removed in JDK 13). Only the members the program calls are declared; com.sun.tools.javadoc.Main
 * (also a stand-in) fills them from Java sources parsed with the JDK's own compiler API.
 */
package com.sun.javadoc;

/**
 * An element of the parsed sources that can carry a documentation comment.
 */
public interface Doc {

    /**
     * Returns the simple name of the element.
     */
    String name();

    /**
     * Returns the main text of the documentation comment, without its block tags; "" when the
     * element has no comment.
     */
    String commentText();
}
