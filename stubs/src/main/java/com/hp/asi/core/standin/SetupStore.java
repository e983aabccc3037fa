/*
 * Stand-in for the storage core: part of the stand-in core server (see StandInCore).
 */
package com.hp.asi.core.standin;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.common.StorageAdministratorType;
import com.hp.asi.core.api.config.si.vm.CfgVRawDisk;
import com.hp.asi.core.api.invocation.AnotherJobInProgressException;
import com.hp.asi.core.api.populate.PopulateInfo;
import com.hp.asi.core.api.vmmgmtdata.ClusterView;
import com.hp.asi.core.api.vmmgmtdata.DSView;
import com.hp.asi.core.api.vmmgmtdata.HBAView;
import com.hp.asi.core.api.vmmgmtdata.HostView;
import com.hp.asi.core.api.vmmgmtdata.PathView;
import com.hp.asi.core.api.vmmgmtdata.ReplicationView;
import com.hp.asi.core.api.vmmgmtdata.StorageArrayView;
import com.hp.asi.core.api.vmmgmtdata.StorageDiskView;
import com.hp.asi.core.api.vmmgmtdata.StoragePoolView;
import com.hp.asi.core.api.vmmgmtdata.VMToVolumeView;
import com.hp.asi.core.api.vmmgmtdata.VMView;
import com.hp.asi.core.api.vmmgmtdata.VirtualDiskView;
import com.hp.asi.core.api.config.CfgArray;
import com.hp.asi.core.api.config.CfgArrayException;
import com.hp.asi.core.api.config.CfgConfiguration;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgJobType;
import com.hp.asi.core.api.config.CfgJobTypeGenericStep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SetupStore {
    private final StandInCore core;
    private final Map<String, ArrayPoolAccess> poolAccess = new ConcurrentHashMap<>();

    SetupStore(StandInCore core) {
        this.core = core;
    }

    List<Serializable> getCfgEntities() {
        return null;
    }

    void storeCfgEntity(String id, Serializable entity) {
    }

    void removeCfgEntity(String id) {
    }

    List<CfgArray> getArraysManagedByServer(ArrayType type, String hostName, String loginName, String encryptedPassword) throws CfgArrayException {
        return null;
    }

    /**
     * @return the access set for the pool; a pool nobody set is read-only
     */
    ArrayPoolAccess getStorageArrayPoolAccess(String arrayId, String poolId) {
        return poolAccess.getOrDefault(arrayId + "/" + poolId, ArrayPoolAccess.READ_ONLY);
    }

    void setStorageArrayPoolAccess(String arrayId, String poolId, ArrayPoolAccess access) {
        poolAccess.put(arrayId + "/" + poolId, access);
    }
}
