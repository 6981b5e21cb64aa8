package com.fenralia.jude.api.inf.exception;

/**
 * Thrown by the API when the project asked for is not there: the project file does not exist,
 * or no project is open when its model is asked for.
 */
public class ProjectNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no message or cause; the type alone tells the reason.
     */
    public ProjectNotFoundException() {
        super();
    }
}
