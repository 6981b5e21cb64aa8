package com.fenralia.jude.api.inf.exception;

/**
 * Thrown by the API when a file is not a project file of this program, or was written with a
 * newer model version than this program can read.
 */
public class NonCompatibleException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no message or cause; the type alone tells the reason.
     */
    public NonCompatibleException() {
        super();
    }
}
