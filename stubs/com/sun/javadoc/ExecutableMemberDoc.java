/*
 * STAND-IN for part of the old javadoc doclet API (package com.sun.javadoc of the JDK's tools.jar,
 * removed in JDK 13). Only the members the program calls are declared; com.sun.tools.javadoc.Main
 * (also a stand-in) fills them from Java sources parsed with the JDK's own compiler API.
 */
package com.sun.javadoc;

/**
 * A method or constructor.
 */
public interface ExecutableMemberDoc extends MemberDoc {

    /**
     * Returns the parameter types, such as "(java.lang.String,int[])".
     */
    String flatSignature();

    /**
     * Returns the parameter types, such as "(java.lang.String,int[])".
     */
    String signature();

    Parameter[] parameters();

    /**
     * Returns the exceptions named in the throws clause that are classes of the parsed sources.
     */
    ClassDoc[] thrownExceptions();

    /**
     * Returns the @throws and @exception tags of the comment.
     */
    ThrowsTag[] throwsTags();

    /**
     * Returns the @param tags of the comment.
     */
    ParamTag[] paramTags();

    boolean isNative();

    boolean isSynchronized();
}
