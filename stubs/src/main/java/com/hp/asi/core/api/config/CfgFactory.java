/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.config;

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

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * The core's remote entry point, looked up in an RMI registry. Every call but authenticate and
 * getUIMHelpRoot takes a session key first and throws NotAuthenticatedException for one that is
 * unknown or logged out. Queries take (session, vCenter, entity id).
 */
public interface CfgFactory extends Remote {

    // Sessions and storage administrators

    String authenticate(String userName, String password) throws RemoteException, NotAuthenticatedException;

    void logout(String sessionId) throws RemoteException, NotAuthenticatedException;

    String getUsername(String sessionId) throws RemoteException, NotAuthenticatedException;

    StorageAdministratorType getStorageAdministratorType(String sessionId)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<String> getStorageAdministratorUsers(String sessionId)
            throws RemoteException, NotAuthenticatedException, CfgException;

    String getUIMHelpRoot() throws RemoteException;

    // Cache and population

    void clearCache(String sessionId) throws RemoteException, NotAuthenticatedException;

    void cancelPopulate(String sessionId) throws RemoteException, NotAuthenticatedException;

    PopulateInfo getPopulateInfo(String sessionId) throws RemoteException, NotAuthenticatedException;

    boolean repopulate(String sessionId) throws RemoteException, NotAuthenticatedException;

    boolean restartRepopulate(String sessionId) throws RemoteException, NotAuthenticatedException;

    // Queries

    List<StorageDiskView> getVMStorageDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<HostView> getVMHosts(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<VirtualDiskView> getVMVirtualDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<PathView> getVMPaths(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<ReplicationView> getVMReplicas(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<DSView> getVMDatastores(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<StorageArrayView> getVMArrays(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    VMView getVMInfo(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<HostView> getDatastoreHosts(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<PathView> getDSPaths(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<ReplicationView> getDSReplicas(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<StorageDiskView> getDSStorageDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<VirtualDiskView> getDSVirtualDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<VMToVolumeView> getDSVMToVolumeInfo(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    DSView getDSInfo(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<VMView> getDatastoreVMs(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<StorageArrayView> getDatastoreArrays(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<PathView> getHostPaths(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<ReplicationView> getHostReplicas(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<VMToVolumeView> getHostVMToVolumeInfo(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<StorageDiskView> getHostStorageDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<DSView> getHostDatastores(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    HostView getHostInfo(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<VMView> getHostVMs(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<HBAView> getHostHBAs(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<StorageArrayView> getHostArrays(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<DSView> getClusterDatastores(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<VMView> getClusterVMs(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    ClusterView getClusterInfo(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    // Configured storage: entities are kept as the caller hands them in, by id

    List<Serializable> getCfgEntities(String sessionId) throws RemoteException, NotAuthenticatedException;

    void storeCfgEntity(String sessionId, String id, Serializable entity)
            throws RemoteException, NotAuthenticatedException;

    void removeCfgEntity(String sessionId, String id) throws RemoteException, NotAuthenticatedException;

    List<CfgArray> getArraysManagedByServer(String sessionId, ArrayType type, String hostName,
            String loginName, String encryptedPassword)
            throws RemoteException, NotAuthenticatedException, CfgArrayException;

    ArrayPoolAccess getStorageArrayPoolAccess(String sessionId, String arrayId, String poolId)
            throws RemoteException, NotAuthenticatedException, CfgException;

    void setStorageArrayPoolAccess(String sessionId, String arrayId, String poolId, ArrayPoolAccess access)
            throws RemoteException, NotAuthenticatedException, CfgException;

    // Provisioning

    boolean checkVAuthorizationPrivileges(String privilege, String sessionId, Map<String, String> toCheck)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<ArrayReplicationType> getApplicableReplicationTypes(String sessionId, String arrayId, String vCenterName)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<StoragePoolView> getProvisionableStoragePools(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<HostView> getVCenterHosts(String sessionId, String vCenterName)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<ClusterView> getVCenterClusters(String sessionId, String vCenterName)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<String> getVCustomizationSpecs(String sessionId, String vCenterName)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<VMView> getVTemplates(String sessionId, String vCenterName)
            throws RemoteException, NotAuthenticatedException, CfgException;

    List<CfgVRawDisk> getAllRawDisks(String sessionId, String vCenterName, String display)
            throws RemoteException, NotAuthenticatedException, CfgException;

    // Configurations and jobs, by name

    void storeConfiguration(String sessionId, CfgConfiguration configuration)
            throws RemoteException, NotAuthenticatedException, CfgException;

    CfgConfiguration getConfiguration(String sessionId, String name)
            throws RemoteException, NotAuthenticatedException;

    void removeConfiguration(String sessionId, String name)
            throws RemoteException, NotAuthenticatedException, CfgException;

    String addJob(String sessionId, String jobName, CfgJobType type, CfgConfiguration configuration,
            List<CfgJobTypeGenericStep> steps)
            throws RemoteException, NotAuthenticatedException, AnotherJobInProgressException;

    void startJob(String sessionId, String jobName)
            throws RemoteException, NotAuthenticatedException, AnotherJobInProgressException;

    void cancelJob(String sessionId, String jobName) throws RemoteException, NotAuthenticatedException, CfgException;

    void deleteJob(String sessionId, String jobName) throws RemoteException, NotAuthenticatedException, CfgException;

    Progress getJobStatus(String sessionId, String jobName) throws RemoteException, NotAuthenticatedException;

    Map<String, Object> getJobData(String sessionId, String jobId) throws RemoteException, NotAuthenticatedException;

    /** @return the name and id of every job */
    Map<String, String> getJobIds(String sessionId) throws RemoteException, NotAuthenticatedException;
}
