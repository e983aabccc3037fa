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
import java.util.Collections;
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
    // Population: the initial load counts as the first one. A population re-reads the inventory
    // file in the background; a cancelled or restarted one (its generation passed) changes
    // nothing, and the state goes back to that of the last finished population.
    private Progress populateState = Progress.COMPLETED;
    private Progress lastPopulateState = Progress.COMPLETED;
    private int populateCount = 1;
    private long lastPopulated = System.currentTimeMillis();
    private int generation;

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

    /** Starts a population of a new generation; the caller holds the lock. */
    private void startPopulate() {
        int gen = ++generation;
        populateState = Progress.IN_PROGRESS;
        Thread thread = new Thread(() -> populate(gen), "populate-" + gen);
        thread.setDaemon(true);
        thread.start();
    }

    private void populate(int gen) {
        Inventory read;
        try {
            read = Inventory.load(inventoryFile);
        } catch (IOException | RuntimeException e) {
            read = null;
        }
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            if (read != null) {
                inventory = read;
                caches.clear();
                populateCount++;
                lastPopulated = System.currentTimeMillis();
            }
            populateState = read != null ? Progress.COMPLETED : Progress.FAILED;
            lastPopulateState = populateState;
        }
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
    Set<String> hostVolumeIds(Inventory.Host h) {
        Set<String> ids = new LinkedHashSet<>();
        for (Inventory.HBA hba : h.hbas) {
            for (Inventory.Path path : hba.paths) {
                ids.add(path.volumeId);
            }
        }
        return ids;
    }

    /** @return the VMs of the vCenter, templates left out */
    private List<Inventory.VM> vms(Inventory.VCenter vc) {
        List<Inventory.VM> vms = new ArrayList<>();
        for (Inventory.VM vm : vc.vms) {
            if (!vm.template) {
                vms.add(vm);
            }
        }
        return vms;
    }

    /** @return the datastores on any of these volumes */
    private List<DSView> datastores(Inventory.VCenter vc, Collection<String> volumeIds) {
        List<DSView> views = new ArrayList<>();
        for (Inventory.Datastore d : vc.datastores) {
            if (!Collections.disjoint(d.volumeIds, volumeIds)) {
                views.add(dsView(d));
            }
        }
        return views;
    }

    /** @return the paths of these hosts to any of these volumes */
    private List<PathView> paths(List<Inventory.Host> hosts, Collection<String> volumeIds) {
        List<PathView> views = new ArrayList<>();
        for (Inventory.Host h : hosts) {
            for (Inventory.HBA hba : h.hbas) {
                for (Inventory.Path path : hba.paths) {
                    if (volumeIds.contains(path.volumeId)) {
                        Inventory.Array a = inventory.arrayOfVolume(path.volumeId);
                        views.add(new PathView(path.id, hba.id, path.volumeId, a == null ? null : a.id, path.state));
                    }
                }
            }
        }
        return views;
    }

    /** @return the replicas of the known volumes among these */
    private List<ReplicationView> replicas(Collection<String> volumeIds) {
        List<ReplicationView> views = new ArrayList<>();
        for (String id : volumeIds) {
            Inventory.Volume v = inventory.volume(id);
            if (v != null) {
                for (Inventory.Replica r : v.replicas) {
                    views.add(new ReplicationView(v.id, r.volumeId, r.type, inventory.arrayOfVolume(id).id));
                }
            }
        }
        return views;
    }

    private void vmToVolumes(List<VMToVolumeView> views, Inventory.VM vm, String dsName, List<String> volumeIds) {
        for (String volumeId : volumeIds) {
            Inventory.Array a = inventory.arrayOfVolume(volumeId);
            views.add(new VMToVolumeView(vm.name, dsName, volumeId, a == null ? null : a.name));
        }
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
    List<StorageArrayView> arrays(Collection<String> volumeIds) {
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
        caches.remove(sessionId);
    }

    @Override
    public String getUsername(String sessionId) throws NotAuthenticatedException {
        return user(sessionId);
    }

    @Override
    public StorageAdministratorType getStorageAdministratorType(String sessionId) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return setup.getStorageAdministratorType();
    }

    @Override
    public List<String> getStorageAdministratorUsers(String sessionId) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return setup.getStorageAdministratorUsers();
    }

    @Override
    public String getUIMHelpRoot() throws RemoteException {
        return inventory.helpRoot;
    }

    @Override
    public void clearCache(String sessionId) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        caches.remove(sessionId);
    }

    @Override
    public void cancelPopulate(String sessionId) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        synchronized (this) {
            if (populateState == Progress.IN_PROGRESS) {
                generation++;
                populateState = lastPopulateState;
            }
        }
    }

    @Override
    public PopulateInfo getPopulateInfo(String sessionId) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        synchronized (this) {
            return new PopulateInfo(populateState, populateCount, lastPopulated);
        }
    }

    @Override
    public boolean repopulate(String sessionId) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        synchronized (this) {
            if (populateState == Progress.IN_PROGRESS) {
                return false;
            }
            startPopulate();
            return true;
        }
    }

    @Override
    public boolean restartRepopulate(String sessionId) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        synchronized (this) {
            startPopulate();
            return true;
        }
    }

    @Override
    public List<StorageDiskView> getVMStorageDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getVMStorageDisks", vCenterName, id, vc -> disks(vmVolumeIds(vc, vc.vm(id))));
    }

    @Override
    public List<HostView> getVMHosts(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getVMHosts", vCenterName, id, vc -> List.of(hostView(vc.host(vc.vm(id).hostId))));
    }

    @Override
    public List<VirtualDiskView> getVMVirtualDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getVMVirtualDisks", vCenterName, id, vc -> {
            Inventory.VM vm = vc.vm(id);
            List<VirtualDiskView> views = new ArrayList<>();
            for (Inventory.VirtualDisk d : vm.virtualDisks) {
                views.add(new VirtualDiskView(d.name, vm.id, d.datastoreId, d.capacity));
            }
            return views;
        });
    }

    @Override
    public List<PathView> getVMPaths(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getVMPaths", vCenterName, id, vc -> {
            Inventory.VM vm = vc.vm(id);
            return paths(List.of(vc.host(vm.hostId)), vmVolumeIds(vc, vm));
        });
    }

    @Override
    public List<ReplicationView> getVMReplicas(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getVMReplicas", vCenterName, id, vc -> replicas(vmVolumeIds(vc, vc.vm(id))));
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
        return answer(sessionId, "getVMArrays", vCenterName, id, vc -> arrays(vmVolumeIds(vc, vc.vm(id))));
    }

    @Override
    public VMView getVMInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getVMInfo", vCenterName, id, vc -> vmView(vc.vm(id)));
    }

    @Override
    public List<HostView> getDatastoreHosts(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDatastoreHosts", vCenterName, id, vc -> {
            List<String> volumeIds = vc.datastore(id).volumeIds;
            List<HostView> views = new ArrayList<>();
            for (Inventory.Host h : vc.hosts) {
                if (!Collections.disjoint(hostVolumeIds(h), volumeIds)) {
                    views.add(hostView(h));
                }
            }
            return views;
        });
    }

    @Override
    public List<PathView> getDSPaths(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDSPaths", vCenterName, id, vc -> paths(vc.hosts, vc.datastore(id).volumeIds));
    }

    @Override
    public List<ReplicationView> getDSReplicas(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDSReplicas", vCenterName, id, vc -> replicas(vc.datastore(id).volumeIds));
    }

    @Override
    public List<StorageDiskView> getDSStorageDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDSStorageDisks", vCenterName, id, vc -> disks(vc.datastore(id).volumeIds));
    }

    @Override
    public List<VirtualDiskView> getDSVirtualDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDSVirtualDisks", vCenterName, id, vc -> {
            vc.datastore(id);
            List<VirtualDiskView> views = new ArrayList<>();
            for (Inventory.VM vm : vc.vms) {
                for (Inventory.VirtualDisk d : vm.virtualDisks) {
                    if (id.equals(d.datastoreId)) {
                        views.add(new VirtualDiskView(d.name, vm.id, d.datastoreId, d.capacity));
                    }
                }
            }
            return views;
        });
    }

    @Override
    public List<VMToVolumeView> getDSVMToVolumeInfo(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDSVMToVolumeInfo", vCenterName, id, vc -> {
            Inventory.Datastore d = vc.datastore(id);
            List<VMToVolumeView> views = new ArrayList<>();
            for (Inventory.VM vm : vms(vc)) {
                if (vmDatastores(vc, vm).contains(d)) {
                    vmToVolumes(views, vm, d.name, d.volumeIds);
                }
            }
            return views;
        });
    }

    @Override
    public DSView getDSInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDSInfo", vCenterName, id, vc -> dsView(vc.datastore(id)));
    }

    @Override
    public List<VMView> getDatastoreVMs(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDatastoreVMs", vCenterName, id, vc -> {
            Inventory.Datastore d = vc.datastore(id);
            List<VMView> views = new ArrayList<>();
            for (Inventory.VM vm : vms(vc)) {
                if (vmDatastores(vc, vm).contains(d)) {
                    views.add(vmView(vm));
                }
            }
            return views;
        });
    }

    @Override
    public List<StorageArrayView> getDatastoreArrays(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getDatastoreArrays", vCenterName, id, vc -> arrays(vc.datastore(id).volumeIds));
    }

    @Override
    public List<PathView> getHostPaths(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostPaths", vCenterName, id, vc -> {
            Inventory.Host h = vc.host(id);
            return paths(List.of(h), hostVolumeIds(h));
        });
    }

    @Override
    public List<ReplicationView> getHostReplicas(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostReplicas", vCenterName, id, vc -> replicas(hostVolumeIds(vc.host(id))));
    }

    @Override
    public List<VMToVolumeView> getHostVMToVolumeInfo(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostVMToVolumeInfo", vCenterName, id, vc -> {
            vc.host(id);
            List<VMToVolumeView> views = new ArrayList<>();
            for (Inventory.VM vm : vms(vc)) {
                if (id.equals(vm.hostId)) {
                    for (Inventory.Datastore d : vmDatastores(vc, vm)) {
                        vmToVolumes(views, vm, d.name, d.volumeIds);
                    }
                    for (Inventory.VirtualDisk disk : vm.virtualDisks) {
                        if (disk.rawDiskId != null) {
                            vmToVolumes(views, vm, null, List.of(vc.rawDisk(disk.rawDiskId).volumeId));
                        }
                    }
                }
            }
            return views;
        });
    }

    @Override
    public List<StorageDiskView> getHostStorageDisks(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostStorageDisks", vCenterName, id, vc -> disks(hostVolumeIds(vc.host(id))));
    }

    @Override
    public List<DSView> getHostDatastores(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostDatastores", vCenterName, id, vc -> datastores(vc, hostVolumeIds(vc.host(id))));
    }

    @Override
    public HostView getHostInfo(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostInfo", vCenterName, id, vc -> hostView(vc.host(id)));
    }

    @Override
    public List<VMView> getHostVMs(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostVMs", vCenterName, id, vc -> {
            vc.host(id);
            List<VMView> views = new ArrayList<>();
            for (Inventory.VM vm : vms(vc)) {
                if (id.equals(vm.hostId)) {
                    views.add(vmView(vm));
                }
            }
            return views;
        });
    }

    @Override
    public List<HBAView> getHostHBAs(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostHBAs", vCenterName, id, vc -> {
            Inventory.Host h = vc.host(id);
            List<HBAView> views = new ArrayList<>();
            for (Inventory.HBA hba : h.hbas) {
                views.add(new HBAView(hba.id, hba.id, hba.wwn, h.id));
            }
            return views;
        });
    }

    @Override
    public List<StorageArrayView> getHostArrays(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getHostArrays", vCenterName, id, vc -> arrays(hostVolumeIds(vc.host(id))));
    }

    @Override
    public List<DSView> getClusterDatastores(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getClusterDatastores", vCenterName, id, vc -> {
            Set<String> volumeIds = new LinkedHashSet<>();
            for (String hostId : vc.cluster(id).hostIds) {
                volumeIds.addAll(hostVolumeIds(vc.host(hostId)));
            }
            return datastores(vc, volumeIds);
        });
    }

    @Override
    public List<VMView> getClusterVMs(String sessionId, String vCenterName, String id) throws RemoteException, NotAuthenticatedException, CfgException {
        return answer(sessionId, "getClusterVMs", vCenterName, id, vc -> {
            List<String> hostIds = vc.cluster(id).hostIds;
            List<VMView> views = new ArrayList<>();
            for (Inventory.VM vm : vms(vc)) {
                if (hostIds.contains(vm.hostId)) {
                    views.add(vmView(vm));
                }
            }
            return views;
        });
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
    public List<CfgArray> getArraysManagedByServer(String sessionId, ArrayType type, String hostName, String loginName,
            String encryptedPassword) throws RemoteException, NotAuthenticatedException, CfgArrayException {
        user(sessionId);
        return setup.getArraysManagedByServer(type, hostName, loginName, encryptedPassword);
    }

    @Override
    public ArrayPoolAccess getStorageArrayPoolAccess(String sessionId, String arrayId, String poolId)
            throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return setup.getStorageArrayPoolAccess(arrayId, poolId);
    }

    @Override
    public void setStorageArrayPoolAccess(String sessionId, String arrayId, String poolId, ArrayPoolAccess access)
            throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        setup.setStorageArrayPoolAccess(arrayId, poolId, access);
        // Cached views carry the pool access as it was.
        caches.clear();
    }

    @Override
    public boolean checkVAuthorizationPrivileges(String privilege, String sessionId, Map<String, String> toCheck)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return jobs.checkVAuthorizationPrivileges(privilege, user(sessionId), toCheck);
    }

    @Override
    public List<ArrayReplicationType> getApplicableReplicationTypes(String sessionId, String arrayId,
            String vCenterName) throws RemoteException, NotAuthenticatedException, CfgException {
        user(sessionId);
        return jobs.getApplicableReplicationTypes(arrayId, vCenterName);
    }

    @Override
    public List<StoragePoolView> getProvisionableStoragePools(String sessionId, String vCenterName, String id)
            throws RemoteException, NotAuthenticatedException, CfgException {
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
    public String addJob(String sessionId, String jobName, CfgJobType type, CfgConfiguration configuration,
            List<CfgJobTypeGenericStep> steps) throws RemoteException, NotAuthenticatedException,
            AnotherJobInProgressException {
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

    @Override
    public Map<String, String> getJobIds(String sessionId) throws RemoteException, NotAuthenticatedException {
        user(sessionId);
        return jobs.getJobIds();
    }
}
