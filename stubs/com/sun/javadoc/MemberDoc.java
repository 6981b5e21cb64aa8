/*
 * STAND-IN for part of the old javadoc doclet API (package com.sun.javadoc of the JDK's tools.jar,
 * removed in JDK 13). Only the members the program calls are declared; com.sun.tools.javadoc.Main
 * (also a stand-in) fills them from Java sources parsed with the JDK's own compiler API.
 */
package com.sun.javadoc;

/**
 * A member (field, method or constructor) of a class.
 */
public interface MemberDoc extends Doc {

    /**
     * Returns the class that declares the member.
     */
    ClassDoc containingClass();

    /**
     * Returns the modifiers as java.lang.reflect.Modifier bits.
     */
    int modifierSpecifier();

    boolean isStatic();
}
