/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.common;

public enum Progress {
    NOT_STARTED, IN_PROGRESS, COMPLETED, FAILED, CANCEL_SCHEDULED, CANCELLING, CANCEL_FAILED
}
