/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.array.enums;

public enum ArrayType {
    HP_EVA, HP_XP, HP_P9000, HP_LEFTHAND, HP_P10000, HP_P2000, HP_MSA
}
