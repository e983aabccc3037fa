/*
 * Stand-in for the storage core: part of the stand-in core server (see StandInCore).
 */
package com.hp.asi.core.standin;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.StorageAdministratorType;
import com.hp.asi.core.api.config.CfgArray;
import com.hp.asi.core.util.Encryptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The setup side of the stand-in core: storage administrators, configured entities (kept as the
 * UI logic hands them in, by id), the arrays behind a management server, pool access.
 */
class SetupStore {
    private final StandInCore core;
    private final Map<String, ArrayPoolAccess> poolAccess = new ConcurrentHashMap<>();
    private final Map<String, Serializable> entities = new LinkedHashMap<>();

    SetupStore(StandInCore core) {
        this.core = core;
    }

    StorageAdministratorType getStorageAdministratorType() {
        return StorageAdministratorType.valueOf(core.inventory.storageAdministratorType);
    }

    List<String> getStorageAdministratorUsers() {
        return new ArrayList<>(core.inventory.storageAdministrators);
    }

    synchronized List<Serializable> getCfgEntities() {
        return new ArrayList<>(entities.values());
    }

    synchronized void storeCfgEntity(String id, Serializable entity) {
        entities.put(id, entity);
    }

    synchronized void removeCfgEntity(String id) {
        entities.remove(id);
    }

    /**
     * @return the arrays of that type behind the management server at that host, when the login
     *         and the decrypted password are the server's; else an empty list
     */
    List<CfgArray> getArraysManagedByServer(ArrayType type, String hostName, String loginName, String encryptedPassword) {
        List<CfgArray> arrays = new ArrayList<>();
        for (Inventory.ManagementServer server : core.inventory.managementServers) {
            if (server.type.equals(type.name()) && server.host.equalsIgnoreCase(hostName)
                    && server.login.equals(loginName) && server.password.equals(decrypt(encryptedPassword))) {
                for (Inventory.Array a : core.inventory.arrays) {
                    if (server.arrayIds.contains(a.id) && a.type.equals(type.name())) {
                        List<String> poolIds = new ArrayList<>();
                        Map<String, String> poolNames = new LinkedHashMap<>();
                        for (Inventory.Pool pool : a.pools) {
                            poolIds.add(pool.id);
                            poolNames.put(pool.id, pool.name);
                        }
                        arrays.add(new CfgArray(a.id, a.name, server.name, a.activelyManaged, poolIds, poolNames,
                                a.model, a.firmware));
                    }
                }
            }
        }
        return arrays;
    }

    private static String decrypt(String encrypted) {
        try {
            return Encryptor.getInstance().decrypt(encrypted);
        } catch (Exception e) {
            return null;
        }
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
