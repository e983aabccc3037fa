/* Stand-in for the storage core's util library (part of the core, which is not in this project). */
package com.hp.asi.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Locale;

/**
 * Turns a number of bytes into "<number> <unit>" and back.
 */
public final class CapacityConverter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    private CapacityConverter() {
    }

    public static String convertCapacity(double bytes) {
        int unit = 0;
        while (Math.abs(bytes) >= 1024 && unit < UNITS.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f %s", bytes, UNITS[unit]);
    }

    public static String unconvert(String capacity) {
        String[] parts = capacity.trim().split(" ");
        BigDecimal bytes = new BigDecimal(parts[0]);
        for (int unit = parts.length > 1 ? Arrays.asList(UNITS).indexOf(parts[1].toUpperCase(Locale.ROOT)) : 0;
                unit > 0; unit--) {
            bytes = bytes.multiply(BigDecimal.valueOf(1024));
        }
        return bytes.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
