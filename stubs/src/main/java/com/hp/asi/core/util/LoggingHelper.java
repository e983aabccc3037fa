/* Stand-in for the storage core's util library (part of the core, which is not in this project). */
package com.hp.asi.core.util;

import com.hp.asi.core.api.common.Severity;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands log records on to java.util.logging.
 */
public final class LoggingHelper {
    private static final Logger LOGGER = Logger.getLogger("com.hp.asi");

    private LoggingHelper() {
    }

    public static void logException(String message, Throwable t) {
        LOGGER.log(Level.WARNING, message, t);
    }

    public static void logException(Severity severity, String source, String message, Throwable t) {
        LOGGER.logp(level(severity), source, null, message, t);
    }

    public static void log(Severity severity, String source, String message, String details) {
        LOGGER.logp(level(severity), source, null, details == null || details.isEmpty() ? message : message + ": " + details);
    }

    private static Level level(Severity severity) {
        return severity == Severity.ERROR ? Level.SEVERE : severity == Severity.DEBUG ? Level.FINE : Level.INFO;
    }
}
