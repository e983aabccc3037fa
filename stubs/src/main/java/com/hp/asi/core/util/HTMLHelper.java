/* Stand-in for the storage core's util library (part of the core, which is not in this project). */
package com.hp.asi.core.util;

import org.apache.commons.text.StringEscapeUtils;

public final class HTMLHelper {
    private HTMLHelper() {
    }

    public static String toHTMLReadyString(String text) {
        return StringEscapeUtils.escapeHtml4(text);
    }
}
