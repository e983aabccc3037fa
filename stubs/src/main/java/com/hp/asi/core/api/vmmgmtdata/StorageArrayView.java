/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;
import java.util.List;

public class StorageArrayView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String arrayId;
    private final String arrayName;
    private final String arrayType;
    private final List<StoragePoolView> storagePools;

    public StorageArrayView(String arrayId, String arrayName, String arrayType, List<StoragePoolView> storagePools) {
        this.arrayId = arrayId;
        this.arrayName = arrayName;
        this.arrayType = arrayType;
        this.storagePools = storagePools;
    }

    public String getArrayId() {
        return arrayId;
    }

    public String getArrayName() {
        return arrayName;
    }

    public String getArrayType() {
        return arrayType;
    }

    public List<StoragePoolView> getStoragePools() {
        return storagePools;
    }

    @Override
    public String toString() {
        return "StorageArrayView[" + "arrayId=" + arrayId + ", " + "arrayName=" + arrayName + ", " + "arrayType=" + arrayType + "]";
    }
}
