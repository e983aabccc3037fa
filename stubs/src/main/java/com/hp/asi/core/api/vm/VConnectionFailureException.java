/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vm;

public class VConnectionFailureException extends Exception {
    private static final long serialVersionUID = 1L;
}
