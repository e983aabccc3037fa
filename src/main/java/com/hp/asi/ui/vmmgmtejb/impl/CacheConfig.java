/*
 * Declares an annotation that carries a single removal timeout value in seconds.
 */
package com.hp.asi.ui.vmmgmtejb.impl;

public @interface CacheConfig {
    /**
     * Has no default, so each use of the annotation must set it.
     */
    public abstract int removalTimeoutSeconds();
}
