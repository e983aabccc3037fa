/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;

public class VMToVolumeView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String vmName;
    private final String datastoreName;
    private final String volumeId;
    private final String arrayName;

    public VMToVolumeView(String vmName, String datastoreName, String volumeId, String arrayName) {
        this.vmName = vmName;
        this.datastoreName = datastoreName;
        this.volumeId = volumeId;
        this.arrayName = arrayName;
    }

    @Override
    public String toString() {
        return "VMToVolumeView[" + "vmName=" + vmName + ", " + "datastoreName=" + datastoreName + ", "
                + "volumeId=" + volumeId + ", " + "arrayName=" + arrayName + "]";
    }
}
