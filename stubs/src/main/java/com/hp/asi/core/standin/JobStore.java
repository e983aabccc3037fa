/*
 * Stand-in for the storage core: part of the stand-in core server (see StandInCore).
 */
package com.hp.asi.core.standin;

import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.common.StorageAdministratorType;
import com.hp.asi.core.api.config.CfgConfiguration;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgJobType;
import com.hp.asi.core.api.config.CfgJobTypeGenericStep;
import com.hp.asi.core.api.config.si.vm.CfgVRawDisk;
import com.hp.asi.core.api.vmmgmtdata.ClusterView;
import com.hp.asi.core.api.vmmgmtdata.HostView;
import com.hp.asi.core.api.vmmgmtdata.StorageArrayView;
import com.hp.asi.core.api.vmmgmtdata.StoragePoolView;
import com.hp.asi.core.api.vmmgmtdata.VMView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Provisioning: what can be provisioned where, and the configurations and jobs that do it, kept
 * by name. A started job runs on a runner thread. It checks its configuration against the
 * inventory; a job of the VALIDATE step alone records each check as "RESULT <check> <id>"
 * (PASSED or FAILED) and "MESSAGE <check> <id>", and fails when the configuration names
 * something unknown. A job that does the work fails when any check fails and records nothing
 * else; the inventory stays as it is.
 */
class JobStore {
    private static final String VALIDATE_STEP = "VALIDATE";

    private final StandInCore core;
    private final Map<String, CfgConfiguration> configurations = new ConcurrentHashMap<>();
    private final Map<String, StoredJob> jobs = new ConcurrentHashMap<>();
    private final AtomicLong lastJobId = new AtomicLong();
    private final ExecutorService runner = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stand-in job runner");
        thread.setDaemon(true);
        return thread;
    });

    private static final class StoredJob {
        final String id;
        final CfgConfiguration configuration;
        final boolean validation;
        volatile Progress status = Progress.NOT_STARTED;
        volatile Map<String, Object> data = new HashMap<>();

        StoredJob(String id, CfgConfiguration configuration, boolean validation) {
            this.id = id;
            this.configuration = configuration;
            this.validation = validation;
        }
    }

    JobStore(StandInCore core) {
        this.core = core;
    }

    /**
     * A storage administrator holds every privilege on the objects that exist.
     */
    boolean checkVAuthorizationPrivileges(String privilege, String user, Map<String, String> toCheck) {
        Inventory inv = core.inventory;
        if (core.setup.getStorageAdministratorType() != StorageAdministratorType.ALL_USERS
                && !inv.storageAdministrators.contains(user)) {
            return false;
        }
        for (Map.Entry<String, String> entry : toCheck.entrySet()) {
            if (!exists(entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    private boolean exists(String type, String id) {
        if ("VDisk".equals(type)) {
            return core.inventory.volume(id) != null;
        }
        for (Inventory.VCenter vc : core.inventory.vCenters) {
            try {
                if ("VHost".equals(type)) {
                    vc.host(id);
                } else if ("VCluster".equals(type)) {
                    vc.cluster(id);
                } else if ("VGuest".equals(type)) {
                    vc.vm(id);
                } else {
                    vc.datastore(id);
                }
                return true;
            } catch (CfgException e) {
                // not in this vCenter
            }
        }
        return false;
    }

    List<ArrayReplicationType> getApplicableReplicationTypes(String arrayId, String vCenterName) throws CfgException {
        core.inventory.vCenter(vCenterName);
        List<ArrayReplicationType> types = new ArrayList<>();
        for (String type : Inventory.found(core.inventory.array(arrayId), "Array " + arrayId).replicationTypes) {
            types.add(ArrayReplicationType.valueOf(type));
        }
        return types;
    }

    /**
     * @return the pools of the arrays that the host reaches through its HBAs' paths
     */
    List<StoragePoolView> getProvisionableStoragePools(String vCenterName, String id) throws CfgException {
        List<StoragePoolView> pools = new ArrayList<>();
        for (StorageArrayView array : core.arrays(core.hostVolumeIds(core.inventory.vCenter(vCenterName).host(id)))) {
            pools.addAll(array.getStoragePools());
        }
        return pools;
    }

    List<HostView> getVCenterHosts(String vCenterName) throws CfgException {
        List<HostView> hosts = new ArrayList<>();
        for (Inventory.Host host : core.inventory.vCenter(vCenterName).hosts) {
            hosts.add(core.hostView(host));
        }
        return hosts;
    }

    List<ClusterView> getVCenterClusters(String vCenterName) throws CfgException {
        Inventory.VCenter vc = core.inventory.vCenter(vCenterName);
        List<ClusterView> clusters = new ArrayList<>();
        for (Inventory.Cluster cluster : vc.clusters) {
            clusters.add(core.clusterView(vc, cluster));
        }
        return clusters;
    }

    List<String> getVCustomizationSpecs(String vCenterName) throws CfgException {
        return new ArrayList<>(core.inventory.vCenter(vCenterName).customizationSpecs);
    }

    List<VMView> getVTemplates(String vCenterName) throws CfgException {
        List<VMView> templates = new ArrayList<>();
        for (Inventory.VM vm : core.inventory.vCenter(vCenterName).vms) {
            if (vm.template) {
                templates.add(core.vmView(vm));
            }
        }
        return templates;
    }

    /**
     * @param vCenterName null for the raw disks of every vCenter
     * @param display how the UI shows the list; the list is the same
     */
    List<CfgVRawDisk> getAllRawDisks(String vCenterName, String display) throws CfgException {
        List<CfgVRawDisk> disks = new ArrayList<>();
        for (Inventory.VCenter vc : vCenterName == null ? core.inventory.vCenters
                : Collections.singletonList(core.inventory.vCenter(vCenterName))) {
            for (Inventory.RawDisk disk : vc.rawDisks) {
                disks.add(new CfgVRawDisk(disk.id, disk.name, disk.volumeId, disk.capacity));
            }
        }
        return disks;
    }

    void storeConfiguration(CfgConfiguration configuration) {
        configurations.put(configuration.getName(), configuration);
    }

    CfgConfiguration getConfiguration(String name) {
        return configurations.get(name);
    }

    void removeConfiguration(String name) throws CfgException {
        if (configurations.remove(name) == null) {
            throw new CfgException("Configuration " + name + " does not exist");
        }
    }

    /**
     * @return the new job's id, null when a job of that name exists
     */
    String addJob(String jobName, CfgJobType type, CfgConfiguration configuration, List<CfgJobTypeGenericStep> steps) {
        boolean validation = true;
        for (CfgJobTypeGenericStep step : steps) {
            validation &= VALIDATE_STEP.equals(step.getName());
        }
        StoredJob job = new StoredJob("job-" + lastJobId.incrementAndGet(), configuration, validation);
        return jobs.putIfAbsent(jobName, job) == null ? job.id : null;
    }

    void startJob(String jobName) {
        StoredJob job = jobs.get(jobName);
        job.status = Progress.IN_PROGRESS;
        runner.execute(() -> run(job));
    }

    private void run(StoredJob job) {
        Checks checks = check(job.configuration);
        synchronized (job) {
            if (job.status == Progress.CANCELLING) {
                job.status = Progress.FAILED;
            } else if (job.validation) {
                job.data = checks.data;
                job.status = checks.unknown ? Progress.FAILED : Progress.COMPLETED;
            } else {
                job.status = checks.failed ? Progress.FAILED : Progress.COMPLETED;
            }
        }
    }

    /**
     * A running job is cancelled: it ends FAILED without results. A job not running stays as it is.
     */
    void cancelJob(String jobName) throws CfgException {
        StoredJob job = Inventory.found(jobs.get(jobName), "Job " + jobName);
        synchronized (job) {
            if (job.status == Progress.IN_PROGRESS) {
                job.status = Progress.CANCELLING;
            }
        }
    }

    void deleteJob(String jobName) throws CfgException {
        Inventory.found(jobs.remove(jobName), "Job " + jobName);
    }

    /**
     * @return null for a job that does not exist
     */
    Progress getJobStatus(String jobName) {
        StoredJob job = jobs.get(jobName);
        return job == null ? null : job.status;
    }

    Map<String, Object> getJobData(String jobId) {
        for (StoredJob job : jobs.values()) {
            if (job.id.equals(jobId)) {
                return new HashMap<>(job.data);
            }
        }
        return new HashMap<>();
    }

    Map<String, String> getJobIds() {
        Map<String, String> ids = new HashMap<>();
        jobs.forEach((name, job) -> ids.put(name, job.id));
        return ids;
    }

    /** Finds an item of the inventory; CfgException says it does not exist. */
    private interface Lookup<T> {
        T find() throws CfgException;
    }

    /** The checks of a configuration and their results. */
    private static final class Checks {
        final Map<String, Object> data = new HashMap<>();
        boolean failed;
        boolean unknown;

        /** Records a check: passed when failure is null. */
        void add(String check, String id, String failure) {
            data.put("RESULT " + check + " " + id, failure == null ? "PASSED" : "FAILED");
            if (failure != null) {
                data.put("MESSAGE " + check + " " + id, failure);
                failed = true;
            }
        }

        /** Records whether the item exists. @return the item, null when it does not exist */
        <T> T known(String check, String id, Lookup<T> lookup) {
            try {
                T item = lookup.find();
                add(check, id, null);
                return item;
            } catch (CfgException e) {
                add(check, id, e.getMessage());
                unknown = true;
                return null;
            }
        }
    }

    /**
     * Checks each item that the configuration names: the source exists, new names are free, an
     * item to delete is not in use.
     */
    private Checks check(CfgConfiguration c) {
        Checks checks = new Checks();
        Inventory inv = core.inventory;
        Inventory.VCenter vc = checks.known("VCENTER", c.getVCenterName(), () -> inv.vCenter(c.getVCenterName()));
        if (vc == null) {
            return checks;
        }
        String id = c.getId();
        switch (c.getType()) {
            case "CloneVM":
                checks.known("SOURCE_VM", id, () -> vc.vm(id));
                break;
            case "CreateVM":
                String template = c.getTemplateId();
                checks.known("TEMPLATE_ID", template,
                        () -> Inventory.found(Inventory.first(vc.vms, vm -> vm.template && vm.id.equals(template)),
                                "Template " + template));
                break;
            case "ExpandDatastore":
                checks.known("SOURCE_DATASTORE", id, () -> vc.datastore(id));
                break;
            case "DeleteDatastore":
                Inventory.Datastore ds = checks.known("SOURCE_DATASTORE", id, () -> vc.datastore(id));
                String users = ds == null ? "" : vmsUsing(vc, disk -> id.equals(disk.datastoreId));
                if (!users.isEmpty()) {
                    checks.add("SOURCE_DATASTORE", id, "Datastore " + ds.name + " is still in use by Virtual Machine "
                            + users);
                }
                break;
            case "DeleteVolume":
                if (checks.known("TARGET_DISK", id, () -> Inventory.found(inv.volume(id), "Volume " + id)) != null) {
                    Inventory.Datastore onVolume = Inventory.first(vc.datastores, d -> d.volumeIds.contains(id));
                    Inventory.RawDisk raw = Inventory.first(vc.rawDisks, r -> id.equals(r.volumeId));
                    String mappers = raw == null ? "" : vmsUsing(vc, disk -> raw.id.equals(disk.rawDiskId));
                    if (onVolume != null) {
                        checks.add("TARGET_DISK", id, "Volume is still in use by datastore " + onVolume.name);
                    } else if (!mappers.isEmpty()) {
                        checks.add("TARGET_DISK", id, "Volume is still in use by RDM " + raw.name
                                + " of Virtual Machine " + mappers);
                    }
                }
                break;
            default:
                break;
        }
        if (c.getTargetHostType() != null) {
            String owner = c.getTargetHostId();
            checks.known("OWNER_ID", owner,
                    () -> "VCluster".equals(c.getTargetHostType()) ? vc.cluster(owner) : vc.host(owner));
        }
        for (String name : listed(c.getTargetVMNames())) {
            checks.add("TARGET_GUEST", name, Inventory.first(vc.vms, vm -> vm.name.equalsIgnoreCase(name)) == null
                    ? null : "Virtual machine " + name + " already exists");
        }
        for (String dsId : listed(c.getSourceDatastoreIDs())) {
            checks.known("SOURCE_DATASTORE", dsId, () -> vc.datastore(dsId));
        }
        for (String name : listed(c.getTargetDatastoreNames())) {
            checks.add("TARGET_DATASTORE", name, Inventory.first(vc.datastores, d -> d.name.equalsIgnoreCase(name))
                    == null ? null : "Datastore " + name + " already exists");
        }
        if (c.getPower() != null) {
            checks.add("POWER_STATE", String.valueOf("POWERON".equals(c.getPower())), null);
        }
        String spec = c.getCustomSpec();
        if (spec != null && !spec.isEmpty()) {
            checks.known("CUSTOMIZATION_SPEC", spec, () -> Inventory.found(vc.customizationSpecs.contains(spec) ? spec : null,
                    "Customization specification " + spec));
        }
        if (c.getArrayID() != null) {
            Inventory.Pool pool = checks.known("ARRAY_STORAGE_POOL_NAME", c.getStoragePoolId(),
                    () -> pool(c.getArrayID(), c.getStoragePoolId()));
            if (c.getCopySpacePoolId() != null) {
                checks.known("COPY_SPACE_POOL_NAME", c.getCopySpacePoolId(),
                        () -> pool(c.getArrayID(), c.getCopySpacePoolId()));
            }
            String raid = c.getRaid();
            if (raid != null && pool != null) {
                checks.known("ARRAY_DISK_REDUNDANCY", raid, () -> Inventory.found(pool.raidLevels.contains(raid) ? raid : null,
                        "RAID level " + raid + " of storage pool " + pool.name));
            }
        }
        return checks;
    }

    private Inventory.Pool pool(String arrayId, String poolId) throws CfgException {
        Inventory.Array array = Inventory.found(core.inventory.array(arrayId), "Array " + arrayId);
        return Inventory.found(core.inventory.pool(array, poolId), "Storage pool " + poolId);
    }

    /** @return the names of the VMs and templates with a disk that the test picks, comma separated */
    private static String vmsUsing(Inventory.VCenter vc, Predicate<Inventory.VirtualDisk> test) {
        List<String> names = new ArrayList<>();
        for (Inventory.VM vm : vc.vms) {
            if (Inventory.first(vm.virtualDisks, test) != null) {
                names.add(vm.name);
            }
        }
        return String.join(", ", names);
    }

    private static <T> List<T> listed(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

}
