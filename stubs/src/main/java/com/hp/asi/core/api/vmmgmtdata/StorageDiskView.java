/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;

public class StorageDiskView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String storageDiskID;
    private final String storageDiskName;
    private final String storageArrayIdentifier;
    private final String storageArrayName;
    private final String storagePoolName;
    private final String storageRequestedCapacity;
    private final boolean thinProvisioned;
    private final String storageRaidLevel;

    public StorageDiskView(String storageDiskID, String storageDiskName, String storageArrayIdentifier,
            String storageArrayName, String storagePoolName, String storageRequestedCapacity, boolean thinProvisioned,
            String storageRaidLevel) {
        this.storageDiskID = storageDiskID;
        this.storageDiskName = storageDiskName;
        this.storageArrayIdentifier = storageArrayIdentifier;
        this.storageArrayName = storageArrayName;
        this.storagePoolName = storagePoolName;
        this.storageRequestedCapacity = storageRequestedCapacity;
        this.thinProvisioned = thinProvisioned;
        this.storageRaidLevel = storageRaidLevel;
    }

    public String getStorageDiskID() {
        return storageDiskID;
    }

    public String getStorageDiskName() {
        return storageDiskName;
    }

    public String getStorageArrayIdentifier() {
        return storageArrayIdentifier;
    }

    public String getStorageArrayName() {
        return storageArrayName;
    }

    public String getStoragePoolName() {
        return storagePoolName;
    }

    public String getStorageRequestedCapacity() {
        return storageRequestedCapacity;
    }

    public boolean isThinProvisioned() {
        return thinProvisioned;
    }

    public String getStorageRaidLevel() {
        return storageRaidLevel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageDiskView && key().equals(((StorageDiskView) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    private String key() {
        return storageArrayIdentifier + "/" + storageDiskID;
    }

    @Override
    public String toString() {
        return "StorageDiskView[" + "storageDiskID=" + storageDiskID + ", "
                + "storageDiskName=" + storageDiskName + ", "
                + "storageArrayIdentifier=" + storageArrayIdentifier + ", "
                + "storageArrayName=" + storageArrayName + ", " + "storagePoolName=" + storagePoolName + ", "
                + "storageRequestedCapacity=" + storageRequestedCapacity + ", "
                + "thinProvisioned=" + thinProvisioned + ", " + "storageRaidLevel=" + storageRaidLevel + "]";
    }
}
