/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.config;

public class CfgInvalidIdentifierException extends CfgException {
    private static final long serialVersionUID = 1L;

    public CfgInvalidIdentifierException(String message) {
        super(message);
    }
}
