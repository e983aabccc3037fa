/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vm;

public class VConnectionFailureException extends Exception {
    private static final long serialVersionUID = 1L;

    public VConnectionFailureException(String message) {
        super(message);
    }

    public VConnectionFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
