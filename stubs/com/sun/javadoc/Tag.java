/*
 * STAND-IN for part of the old javadoc doclet API (package com.sun.javadoc of the JDK's tools.jar,
 * removed in JDK 13). Only the members the program calls are declared; com.sun.tools.javadoc.Main
 * (also a stand-in) fills them from Java sources parsed with the JDK's own compiler API.
 */
package com.sun.javadoc;

/**
 * A tag of a documentation comment (a block tag such as "@param", an inline tag such as
 * "{@link ...}") or a piece of plain comment text.
 */
public interface Tag {

    /**
     * Returns the name of the tag, such as "@param"; "Text" for plain text.
     */
    String name();

    /**
     * Returns the text of the tag after its name.
     */
    String text();

    /**
     * Returns the kind of the tag: "@throws" for "@exception", else the name.
     */
    String kind();

    /**
     * Returns the text split into plain text pieces and inline tags, in order.
     */
    Tag[] inlineTags();
}
