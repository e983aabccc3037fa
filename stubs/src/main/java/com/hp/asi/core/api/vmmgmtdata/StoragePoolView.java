/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import java.io.Serializable;
import java.util.List;

public class StoragePoolView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String poolID;
    private final String poolName;
    private final StorageArrayView array;
    private final ArrayPoolAccess poolAccess;
    private final String totalCapacity;
    private final String usedCapacity;
    private final String availableCapacity;
    private final String provisionedCapacity;
    private final boolean thinProvisioningSupported;
    private final List<String> supportedRaidLevels;
    private final List<String> raidCapacities;

    public StoragePoolView(String poolID, String poolName, StorageArrayView array, ArrayPoolAccess poolAccess,
            String totalCapacity, String usedCapacity, String availableCapacity, String provisionedCapacity,
            boolean thinProvisioningSupported, List<String> supportedRaidLevels, List<String> raidCapacities) {
        this.poolID = poolID;
        this.poolName = poolName;
        this.array = array;
        this.poolAccess = poolAccess;
        this.totalCapacity = totalCapacity;
        this.usedCapacity = usedCapacity;
        this.availableCapacity = availableCapacity;
        this.provisionedCapacity = provisionedCapacity;
        this.thinProvisioningSupported = thinProvisioningSupported;
        this.supportedRaidLevels = supportedRaidLevels;
        this.raidCapacities = raidCapacities;
    }

    public String getPoolID() {
        return poolID;
    }

    public String getPoolName() {
        return poolName;
    }

    public StorageArrayView getArray() {
        return array;
    }

    public ArrayPoolAccess getPoolAccess() {
        return poolAccess;
    }

    public String getTotalCapacity() {
        return totalCapacity;
    }

    public String getUsedCapacity() {
        return usedCapacity;
    }

    public String getAvailableCapacity() {
        return availableCapacity;
    }

    public String getProvisionedCapacity() {
        return provisionedCapacity;
    }

    public boolean isThinProvisioningSupported() {
        return thinProvisioningSupported;
    }

    public List<String> getSupportedRaidLevels() {
        return supportedRaidLevels;
    }

    public List<String> getRaidCapacities() {
        return raidCapacities;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StoragePoolView && key().equals(((StoragePoolView) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    private String key() {
        return array.getArrayId() + "/" + poolID;
    }

    @Override
    public String toString() {
        return "StoragePoolView[" + "poolID=" + poolID + ", " + "poolName=" + poolName + ", "
                + "poolAccess=" + poolAccess + ", " + "totalCapacity=" + totalCapacity + ", "
                + "usedCapacity=" + usedCapacity + ", " + "availableCapacity=" + availableCapacity + "]";
    }
}
