/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;
import java.util.List;

public class DSView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String datastoreId;
    private final String DSName;
    private final String datastoreTotalCapacity;
    private final List<StorageArrayView> storageArrays;

    public DSView(String datastoreId, String DSName, String datastoreTotalCapacity, List<StorageArrayView> storageArrays) {
        this.datastoreId = datastoreId;
        this.DSName = DSName;
        this.datastoreTotalCapacity = datastoreTotalCapacity;
        this.storageArrays = storageArrays;
    }

    public String getDatastoreId() {
        return datastoreId;
    }

    public String getDSName() {
        return DSName;
    }

    public String getDatastoreTotalCapacity() {
        return datastoreTotalCapacity;
    }

    public List<StorageArrayView> getStorageArrays() {
        return storageArrays;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DSView && key().equals(((DSView) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    private String key() {
        return datastoreId;
    }

    @Override
    public String toString() {
        return "DSView[" + "datastoreId=" + datastoreId + ", " + "DSName=" + DSName + ", "
                + "datastoreTotalCapacity=" + datastoreTotalCapacity + ", " + "storageArrays=" + storageArrays + "]";
    }
}
