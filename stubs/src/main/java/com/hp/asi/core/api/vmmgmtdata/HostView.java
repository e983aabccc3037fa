/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;

public class HostView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String hostId;
    private final String name;

    public HostView(String hostId, String name) {
        this.hostId = hostId;
        this.name = name;
    }

    public String getHostId() {
        return hostId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "HostView[" + "hostId=" + hostId + ", " + "name=" + name + "]";
    }
}
