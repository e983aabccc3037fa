/*
 * Stand-in for the storage core: a small RMI server that implements CfgFactory over an inventory
 * file (stubs/inventory.json), in memory. It stands in for the real core server, which talks to
 * vCenter servers and storage arrays; this one contacts nothing.
 *
 * Start: java -cp <classes and gson> com.hp.asi.core.standin.StandInCore <inventory file>
 * It binds "CfgFactory" in an RMI registry on localhost at the port of the setting asi.core.port.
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
import com.hp.asi.core.api.config.CfgFactory;
import com.hp.asi.core.api.config.CfgJobType;
import com.hp.asi.core.api.config.CfgJobTypeGenericStep;
import com.hp.asi.core.util.LocalRMIClientSocketFactory;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInCore implements CfgFactory {
    public static final String PORT_PROPERTY = "asi.core.port";
    public static final int DEFAULT_PORT = 10999;

    private final String inventoryFile;
    volatile Inventory inventory;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Per session: answers by method and arguments. */
    private final Map<String, Map<String, Object>> caches = new ConcurrentHashMap<>();
    final SetupStore setup = new SetupStore(this);
    final JobStore jobs = new JobStore(this);

    public StandInCore(String inventoryFile) throws IOException {
        this.inventoryFile = inventoryFile;
        this.inventory = Inventory.load(inventoryFile);
    }

    /**
     * Creates the registry on localhost at the given port and binds a new core there.
     */
    public static StandInCore start(int port, String inventoryFile) throws IOException {
        RMIServerSocketFactory local = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
        StandInCore core = new StandInCore(inventoryFile);
        Registry registry = LocateRegistry.createRegistry(port, LocalRMIClientSocketFactory.getInstance(), local);
        registry.rebind("CfgFactory",
                UnicastRemoteObject.exportObject(core, 0, LocalRMIClientSocketFactory.getInstance(), local));
        return core;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT), args.length > 0 ? args[0] : "stubs/inventory.json");
        System.out.println("Stand-in core ready on localhost:" + Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    /**
     * @return the user of a session that is logged in
     */
    String user(String sessionId) throws NotAuthenticatedException {
        String user = sessionId == null ? null : sessions.get(sessionId);
        if (user == null) {
            throw new NotAuthenticatedException("Session " + sessionId + " is not logged in");
        }
        return user;
    }

    /** Computes an answer from one vCenter of the inventory. */
    interface Answer<T> {
        T get(Inventory.VCenter vc) throws CfgException;
    }

    /**
     * @return the session's cached answer to the method with these arguments, computed and cached
     *         when there is none
     */
    @SuppressWarnings("unchecked")
    private <T> T answer(String sessionId, String method, String vCenterName, String id, Answer<T> answer)
            throws NotAuthenticatedException, CfgException {
        user(sessionId);
        Map<String, Object> cache = caches.computeIfAbsent(sessionId, s -> new ConcurrentHashMap<>());
        String key = method + "|" + vCenterName + "|" + id;
        Object value = cache.get(key);
        if (value == null) {
            value = answer.get(inventory.vCenter(vCenterName));
            cache.put(key, value);
        }
        return (T) value;
    }

    StorageArrayView arrayView(Inventory.Array a) {
        List<StoragePoolView> pools = new ArrayList<>();
        StorageArrayView view = new StorageArrayView(a.id, a.name, a.type, pools);
        for (Inventory.Pool p : a.pools) {
            pools.add(new StoragePoolView(p.id, p.name, view, setup.getStorageArrayPoolAccess(a.id, p.id),
                    p.totalCapacity, p.usedCapacity, p.availableCapacity, p.provisionedCapacity,
                    p.thinProvisioningSupported, new ArrayList<>(p.raidLevels), new ArrayList<>(p.raidCapacities)));
        }
        return view;
    }

    /** The pool name of a disk view holds the pool's id. */
    StorageDiskView diskView(Inventory.Volume v) {
        Inventory.Array a = inventory.arrayOfVolume(v.id);
        return new StorageDiskView(v.id, v.name, a.id, a.name, v.poolId, v.capacity, v.thin, v.raidLevel);
    }

    DSView dsView(Inventory.Datastore d) {
        return new DSView(d.id, d.name, d.capacity, arrays(d.volumeIds));
    }

    HostView hostView(Inventory.Host h) {
        return new HostView(h.id, h.name);
    }

    ClusterView clusterView(Inventory.VCenter vc, Inventory.Cluster c) throws CfgException {
        List<HostView> hosts = new ArrayList<>();
        for (String hostId : c.hostIds) {
            hosts.add(hostView(vc.host(hostId)));
        }
        return new ClusterView(c.id, c.name, hosts);
    }

    VMView vmView(Inventory.VM vm) {
        return new VMView(vm.id, vm.name, vm.provisionedCapacity, vm.usedCapacity, vm.hostId, vm.powerState);
    }

    /** @return the datastores that the VM's virtual disks lie on */
    private Set<Inventory.Datastore> vmDatastores(Inventory.VCenter vc, Inventory.VM vm) throws CfgException {
        Set<Inventory.Datastore> result = new LinkedHashSet<>();
        for (Inventory.VirtualDisk disk : vm.virtualDisks) {
            if (disk.datastoreId != null) {
                result.add(vc.datastore(disk.datastoreId));
            }
        }
        return result;
    }

    /** @return the volumes under the VM's datastores and raw disks */
    private Set<String> vmVolumeIds(Inventory.VCenter vc, Inventory.VM vm) throws CfgException {
        Set<String> ids = new LinkedHashSet<>();
        for (Inventory.VirtualDisk disk : vm.virtualDisks) {
            if (disk.datastoreId != null) {
                ids.addAll(vc.datastore(disk.datastoreId).volumeIds);
            } else if (disk.rawDiskId != null) {
                ids.add(vc.rawDisk(disk.rawDiskId).volumeId);
            }
        }
        return ids;
    }

    /** @return the volumes the host reaches through its HBAs' paths */
    private Set<String> hostVolumeIds(Inventory.Host h) {
        Set<String> ids = new LinkedHashSet<>();
        for (Inventory.HBA hba : h.hbas) {
            for (Inventory.Path path : hba.paths) {
                ids.add(path.volumeId);
            }
        }
        return ids;
    }

    /** @return the disks of the known volumes among these */
    private List<StorageDiskView> disks(Collection<String> volumeIds) {
        List<StorageDiskView> disks = new ArrayList<>();
        for (String id : volumeIds) {
            Inventory.Volume v = inventory.volume(id);
            if (v != null) {
                disks.add(diskView(v));
            }
        }
        return disks;
    }

    /** @return the arrays holding these volumes, each once */
    private List<StorageArrayView> arrays(Collection<String> volumeIds) {
        Set<Inventory.Array> arrays = new LinkedHashSet<>();
        for (String id : volumeIds) {
            Inventory.Array a = inventory.arrayOfVolume(id);
            if (a != null) {
                arrays.add(a);
            }
        }
        List<StorageArrayView> views = new ArrayList<>();
        for (Inventory.Array a : arrays) {
            views.add(arrayView(a));
        }
        return views;
    }

    @Override
    public String authenticate(String userName, String password) throws NotAuthenticatedException {
        for (Inventory.User user : inventory.users) {
            if (user.name.equals(userName) && user.password.equals(password)) {
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, userName);
                return sessionId;
            }
        }
        throw new NotAuthenticatedException("Wrong user name or password for " + userName);
    }

    @Override
    public void logout(String sessionId) throws NotAuthenticatedException {
        user(sessionId);
        sessions.remove(sessionId);
    }

    @Override
    public String getUsername(String sessionId) throws NotAuthenticatedException {
        return user(sessionId);
    }

    @Override
    public StorageAdministratorType getStorageAdministratorType(String sessionId) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getStorageAdministratorType");
    }

    @Override
    public List<String> getStorageAdministratorUsers(String sessionId) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getStorageAdministratorUsers");
    }

    @Override
    public String getUIMHelpRoot() throws RemoteException {
        throw new UnsupportedOperationException("getUIMHelpRoot");
    }

    @Override
    public void clearCache(String sessionId) throws RemoteException, NotAuthenticatedException {
        throw new UnsupportedOperationException("clearCache");
    }

    @Override
    public void cancelPopulate(String sessionId) throws RemoteException, NotAuthenticatedException {
        throw new UnsupportedOperationException("cancelPopulate");
    }

    @Override
    public PopulateInfo getPopulateInfo(String sessionId) throws RemoteException, NotAuthenticatedException {
        throw new UnsupportedOperationException("getPopulateInfo");
    }

    @Override
    public boolean repopulate(String sessionId) throws RemoteException, NotAuthenticatedException {
        throw new UnsupportedOperationException("repopulate");
    }

    @Override
    public boolean restartRepopulate(String sessionId) throws RemoteException, NotAuthenticatedException {
        throw new UnsupportedOperationException("restartRepopulate");
    }

    @Override
    public List<StorageDiskView> getVMStorageDisks(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getVMStorageDisks", vCenterName, id, vc -> disks(vmVolumeIds(vc, vc.vm(id))));
    }

    @Override
    public List<HostView> getVMHosts(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getVMHosts");
    }

    @Override
    public List<VirtualDiskView> getVMVirtualDisks(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getVMVirtualDisks");
    }

    @Override
    public List<PathView> getVMPaths(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getVMPaths");
    }

    @Override
    public List<ReplicationView> getVMReplicas(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getVMReplicas");
    }

    @Override
    public List<DSView> getVMDatastores(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getVMDatastores", vCenterName, id, vc -> {
            List<DSView> views = new ArrayList<>();
            for (Inventory.Datastore d : vmDatastores(vc, vc.vm(id))) {
                views.add(dsView(d));
            }
            return views;
        });
    }

    @Override
    public List<StorageArrayView> getVMArrays(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getVMArrays");
    }

    @Override
    public VMView getVMInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getVMInfo");
    }

    @Override
    public List<HostView> getDatastoreHosts(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getDatastoreHosts");
    }

    @Override
    public List<PathView> getDSPaths(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getDSPaths");
    }

    @Override
    public List<ReplicationView> getDSReplicas(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getDSReplicas");
    }

    @Override
    public List<StorageDiskView> getDSStorageDisks(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDSStorageDisks", vCenterName, id, vc -> disks(vc.datastore(id).volumeIds));
    }

    @Override
    public List<VirtualDiskView> getDSVirtualDisks(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getDSVirtualDisks");
    }

    @Override
    public List<VMToVolumeView> getDSVMToVolumeInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getDSVMToVolumeInfo");
    }

    @Override
    public DSView getDSInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDSInfo", vCenterName, id, vc -> dsView(vc.datastore(id)));
    }

    @Override
    public List<VMView> getDatastoreVMs(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getDatastoreVMs");
    }

    @Override
    public List<StorageArrayView> getDatastoreArrays(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getDatastoreArrays");
    }

    @Override
    public List<PathView> getHostPaths(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getHostPaths");
    }

    @Override
    public List<ReplicationView> getHostReplicas(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getHostReplicas");
    }

    @Override
    public List<VMToVolumeView> getHostVMToVolumeInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getHostVMToVolumeInfo");
    }

    @Override
    public List<StorageDiskView> getHostStorageDisks(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostStorageDisks", vCenterName, id, vc -> disks(hostVolumeIds(vc.host(id))));
    }

    @Override
    public List<DSView> getHostDatastores(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getHostDatastores");
    }

    @Override
    public HostView getHostInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getHostInfo");
    }

    @Override
    public List<VMView> getHostVMs(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getHostVMs");
    }

    @Override
    public List<HBAView> getHostHBAs(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getHostHBAs");
    }

    @Override
    public List<StorageArrayView> getHostArrays(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getHostArrays");
    }

    @Override
    public List<DSView> getClusterDatastores(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getClusterDatastores");
    }

    @Override
    public List<VMView> getClusterVMs(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        throw new UnsupportedOperationException("getClusterVMs");
    }

    @Override
    public ClusterView getClusterInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getClusterInfo", vCenterName, id, vc -> clusterView(vc, vc.cluster(id)));
    }

    @Override
    public List<Serializable> getCfgEntities(String sessionId) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        return setup.getCfgEntities();
    }

    @Override
    public void storeCfgEntity(String sessionId, String id, Serializable entity) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        setup.storeCfgEntity(id, entity);
    }

    @Override
    public void removeCfgEntity(String sessionId, String id) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        setup.removeCfgEntity(id);
    }

    @Override
    public List<CfgArray> getArraysManagedByServer(String sessionId, ArrayType type, String hostName, String loginName, String encryptedPassword) throws RemoteException, NotAuthenticatedException, CfgArrayException {
        user(sessionId);
        return setup.getArraysManagedByServer(type, hostName, loginName, encryptedPassword);
    }

    @Override
    public ArrayPoolAccess getStorageArrayPoolAccess(String sessionId, String arrayId, String poolId) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return setup.getStorageArrayPoolAccess(arrayId, poolId);
    }

    @Override
    public void setStorageArrayPoolAccess(String sessionId, String arrayId, String poolId, ArrayPoolAccess access) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        setup.setStorageArrayPoolAccess(arrayId, poolId, access);
    }

    @Override
    public boolean checkVAuthorizationPrivileges(String privilege, String sessionId, Map<String, String> toCheck) throws RemoteException, NotAuthenticatedException, CfgException {
        return jobs.checkVAuthorizationPrivileges(privilege, user(sessionId), toCheck);
    }

    @Override
    public List<ArrayReplicationType> getApplicableReplicationTypes(String sessionId, String arrayId, String vCenterName) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return jobs.getApplicableReplicationTypes(arrayId, vCenterName);
    }

    @Override
    public List<StoragePoolView> getProvisionableStoragePools(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return jobs.getProvisionableStoragePools(vCenterName, id);
    }

    @Override
    public List<HostView> getVCenterHosts(String sessionId, String vCenterName) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return jobs.getVCenterHosts(vCenterName);
    }

    @Override
    public List<ClusterView> getVCenterClusters(String sessionId, String vCenterName) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return jobs.getVCenterClusters(vCenterName);
    }

    @Override
    public List<String> getVCustomizationSpecs(String sessionId, String vCenterName) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return jobs.getVCustomizationSpecs(vCenterName);
    }

    @Override
    public List<VMView> getVTemplates(String sessionId, String vCenterName) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return jobs.getVTemplates(vCenterName);
    }

    @Override
    public List<CfgVRawDisk> getAllRawDisks(String sessionId, String vCenterName, String display) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return jobs.getAllRawDisks(vCenterName, display);
    }

    @Override
    public void storeConfiguration(String sessionId, CfgConfiguration configuration) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        jobs.storeConfiguration(configuration);
    }

    @Override
    public CfgConfiguration getConfiguration(String sessionId, String name) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        return jobs.getConfiguration(name);
    }

    @Override
    public void removeConfiguration(String sessionId, String name) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        jobs.removeConfiguration(name);
    }

    @Override
    public String addJob(String sessionId, String jobName, CfgJobType type, CfgConfiguration configuration, List<CfgJobTypeGenericStep> steps) throws RemoteException, NotAuthenticatedException, AnotherJobInProgressException {
        user(sessionId);
        return jobs.addJob(jobName, type, configuration, steps);
    }

    @Override
    public void startJob(String sessionId, String jobName) throws RemoteException, NotAuthenticatedException, AnotherJobInProgressException {
        user(sessionId);
        jobs.startJob(jobName);
    }

    @Override
    public void cancelJob(String sessionId, String jobName) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        jobs.cancelJob(jobName);
    }

    @Override
    public void deleteJob(String sessionId, String jobName) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        jobs.deleteJob(jobName);
    }

    @Override
    public Progress getJobStatus(String sessionId, String jobName) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        return jobs.getJobStatus(jobName);
    }

    @Override
    public Map<String, Object> getJobData(String sessionId, String jobId) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        return jobs.getJobData(jobId);
    }
}
