/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.config.si.vm;

import java.io.Serializable;

public class CfgVRawDisk implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String volumeId;
    private final String capacity;

    public CfgVRawDisk(String id, String name, String volumeId, String capacity) {
        this.id = id;
        this.name = name;
        this.volumeId = volumeId;
        this.capacity = capacity;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getCapacity() {
        return capacity;
    }

    @Override
    public String toString() {
        return "CfgVRawDisk[" + "id=" + id + ", " + "name=" + name + ", " + "volumeId=" + volumeId + ", " + "capacity=" + capacity + "]";
    }
}
