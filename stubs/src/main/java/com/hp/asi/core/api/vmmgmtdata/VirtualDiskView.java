/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;

public class VirtualDiskView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String vmId;
    private final String datastoreId;
    private final String capacity;

    public VirtualDiskView(String name, String vmId, String datastoreId, String capacity) {
        this.name = name;
        this.vmId = vmId;
        this.datastoreId = datastoreId;
        this.capacity = capacity;
    }

    @Override
    public String toString() {
        return "VirtualDiskView[" + "name=" + name + ", " + "vmId=" + vmId + ", " + "datastoreId=" + datastoreId + ", " + "capacity=" + capacity + "]";
    }
}
