package com.fenralia.jude.api.inf.exception;

/**
 * The exception the API declares for a missing licence. Opening a project through the API
 * reads the project file only and checks no licence, so the present API never throws it; it
 * stays in the signatures so that callers handle it.
 */
public class LicenseNotFoundException extends Exception {

    /**
     * A fixed id keeps serialised instances readable across builds while it stays 1.
     */
    private static final long serialVersionUID = 1L;
}
