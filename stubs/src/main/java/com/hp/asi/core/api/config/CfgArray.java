/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CfgArray implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uniqueIdentifier;
    private final String displayName;
    private final String mgmtServerName;
    private final boolean activelyManaged;
    private final List<String> storagePoolIds;
    private final Map<String, String> storagePoolIdsAndNames;
    private final String modelNumber;
    private final String firmware;

    public CfgArray(String uniqueIdentifier, String displayName, String mgmtServerName, boolean activelyManaged,
            List<String> storagePoolIds, Map<String, String> storagePoolIdsAndNames, String modelNumber,
            String firmware) {
        this.uniqueIdentifier = uniqueIdentifier;
        this.displayName = displayName;
        this.mgmtServerName = mgmtServerName;
        this.activelyManaged = activelyManaged;
        this.storagePoolIds = storagePoolIds;
        this.storagePoolIdsAndNames = storagePoolIdsAndNames;
        this.modelNumber = modelNumber;
        this.firmware = firmware;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMgmtServerName() {
        return mgmtServerName;
    }

    public boolean isActivelyManaged() {
        return activelyManaged;
    }

    public List<String> getStoragePoolIds() {
        return storagePoolIds;
    }

    public Map<String, String> getStoragePoolIdsAndNames() {
        return storagePoolIdsAndNames;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getFirmware() {
        return firmware;
    }

    @Override
    public String toString() {
        return "CfgArray[" + "uniqueIdentifier=" + uniqueIdentifier + ", " + "displayName=" + displayName + ", "
                + "mgmtServerName=" + mgmtServerName + ", " + "activelyManaged=" + activelyManaged + ", "
                + "storagePoolIds=" + storagePoolIds + ", " + "storagePoolIdsAndNames=" + storagePoolIdsAndNames + "]";
    }
}
