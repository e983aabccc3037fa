/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;

public class ReplicationView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sourceVolumeId;
    private final String replicaVolumeId;
    private final String replicationType;
    private final String arrayId;

    public ReplicationView(String sourceVolumeId, String replicaVolumeId, String replicationType, String arrayId) {
        this.sourceVolumeId = sourceVolumeId;
        this.replicaVolumeId = replicaVolumeId;
        this.replicationType = replicationType;
        this.arrayId = arrayId;
    }

    @Override
    public String toString() {
        return "ReplicationView[" + "sourceVolumeId=" + sourceVolumeId + ", "
                + "replicaVolumeId=" + replicaVolumeId + ", " + "replicationType=" + replicationType + ", "
                + "arrayId=" + arrayId + "]";
    }
}
