/*
 * STAND-IN for part of the old javadoc doclet API (package com.sun.javadoc of the JDK's tools.jar,
 * removed in JDK 13). Only the members the program calls are declared; com.sun.tools.javadoc.Main
 * (also a stand-in) fills them from Java sources parsed with the JDK's own compiler API.
 */
package com.sun.javadoc;

/**
 * An "@param name comment" tag.
 */
public interface ParamTag extends Tag {

    String parameterName();

    String parameterComment();
}
