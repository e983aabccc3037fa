/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;

public class HBAView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String hbaId;
    private final String name;
    private final String wwn;
    private final String hostId;

    public HBAView(String hbaId, String name, String wwn, String hostId) {
        this.hbaId = hbaId;
        this.name = name;
        this.wwn = wwn;
        this.hostId = hostId;
    }

    @Override
    public String toString() {
        return "HBAView[" + "hbaId=" + hbaId + ", " + "name=" + name + ", " + "wwn=" + wwn + ", " + "hostId=" + hostId + "]";
    }
}
