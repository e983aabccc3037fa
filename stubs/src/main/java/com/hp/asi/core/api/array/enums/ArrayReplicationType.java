/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.array.enums;

public enum ArrayReplicationType {
    SNAPSHOT, SNAPSHOT_FULLY_ALLOCATED, SNAPSHOT_ON_DEMAND, VIRTUAL_COPY, SNAPCLONE, PHYSICAL_COPY
}
