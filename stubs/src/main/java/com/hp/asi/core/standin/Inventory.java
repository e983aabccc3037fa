/*
 * Stand-in for the storage core: the inventory that the stand-in core server answers from, read
 * from a JSON file (see stubs/inventory.json). No vCenter or array is contacted.
 */
package com.hp.asi.core.standin;

import com.google.gson.Gson;
import com.hp.asi.core.api.config.CfgException;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * What the stand-in core knows: vCenters with their clusters, hosts, VMs, templates and
 * datastores; arrays with their pools and volumes; the management servers in front of the arrays;
 * the users. Capacities are numbers of bytes, as text. Links go by id: a VM names its host and,
 * through its virtual disks, its datastores; a datastore names its volumes; a host reaches
 * volumes through its HBAs' paths; a volume names its pool and its replicas.
 */
public class Inventory {
    public List<User> users = new ArrayList<>();
    public String storageAdministratorType;
    public List<String> storageAdministrators = new ArrayList<>();
    public String helpRoot;
    public List<VCenter> vCenters = new ArrayList<>();
    public List<ManagementServer> managementServers = new ArrayList<>();
    public List<Array> arrays = new ArrayList<>();

    public static class User {
        public String name;
        public String password;
    }

    public static class VCenter {
        public String name;
        public List<Cluster> clusters = new ArrayList<>();
        public List<Host> hosts = new ArrayList<>();
        public List<VM> vms = new ArrayList<>();
        public List<Datastore> datastores = new ArrayList<>();
        public List<String> customizationSpecs = new ArrayList<>();
        public List<RawDisk> rawDisks = new ArrayList<>();

        VM vm(String id) throws CfgException {
            return find(vms, v -> v.id.equals(id), "Virtual machine " + id);
        }

        Host host(String id) throws CfgException {
            return find(hosts, h -> h.id.equals(id), "Host " + id);
        }

        Cluster cluster(String id) throws CfgException {
            return find(clusters, c -> c.id.equals(id), "Cluster " + id);
        }

        Datastore datastore(String id) throws CfgException {
            return find(datastores, d -> d.id.equals(id), "Datastore " + id);
        }

        RawDisk rawDisk(String id) throws CfgException {
            return find(rawDisks, r -> r.id.equals(id), "Raw disk " + id);
        }
    }

    public static class Cluster {
        public String id;
        public String name;
        public List<String> hostIds = new ArrayList<>();
    }

    public static class Host {
        public String id;
        public String name;
        public List<HBA> hbas = new ArrayList<>();
    }

    public static class HBA {
        public String id;
        public String wwn;
        public List<Path> paths = new ArrayList<>();
    }

    public static class Path {
        public String id;
        public String volumeId;
        public String state;
    }

    /** A virtual machine, or a template when template is true. */
    public static class VM {
        public String id;
        public String name;
        public String hostId;
        public boolean template;
        public String powerState;
        public String provisionedCapacity;
        public String usedCapacity;
        public List<VirtualDisk> virtualDisks = new ArrayList<>();
    }

    /** A disk of a VM: a file on a datastore, or a raw disk mapped to a volume (rawDiskId). */
    public static class VirtualDisk {
        public String name;
        public String datastoreId;
        public String rawDiskId;
        public String capacity;
    }

    public static class Datastore {
        public String id;
        public String name;
        public String capacity;
        public List<String> volumeIds = new ArrayList<>();
    }

    public static class RawDisk {
        public String id;
        public String name;
        public String volumeId;
        public String capacity;
    }

    /** A management server (EVA command view, XP/P9000 server, ...) and the arrays behind it. */
    public static class ManagementServer {
        public String name;
        public String host;
        public String type;
        public String login;
        public String password;
        public List<String> arrayIds = new ArrayList<>();
    }

    /** An array; type is an ArrayType name. */
    public static class Array {
        public String id;
        public String name;
        public String type;
        public String model;
        public String firmware;
        public boolean activelyManaged;
        public List<String> replicationTypes = new ArrayList<>();
        public List<Pool> pools = new ArrayList<>();
        public List<Volume> volumes = new ArrayList<>();
    }

    public static class Pool {
        public String id;
        public String name;
        public String totalCapacity;
        public String usedCapacity;
        public String availableCapacity;
        public String provisionedCapacity;
        public boolean thinProvisioningSupported;
        public List<String> raidLevels = new ArrayList<>();
        public List<String> raidCapacities = new ArrayList<>();
    }

    public static class Volume {
        public String id;
        public String name;
        public String poolId;
        public String capacity;
        public String raidLevel;
        public boolean thin;
        public List<Replica> replicas = new ArrayList<>();
    }

    public static class Replica {
        public String volumeId;
        public String type;
    }

    VCenter vCenter(String name) throws CfgException {
        for (VCenter vc : vCenters) {
            if (vc.name.equals(name)) {
                return vc;
            }
        }
        throw new CfgException("Cannot find vCenter " + name);
    }

    // array, volume, arrayOfVolume and pool return null when none is known.
    Array array(String id) {
        return first(arrays, a -> a.id.equals(id));
    }

    Volume volume(String volumeId) {
        Array a = arrayOfVolume(volumeId);
        return a == null ? null : first(a.volumes, v -> v.id.equals(volumeId));
    }

    Array arrayOfVolume(String volumeId) {
        return first(arrays, a -> first(a.volumes, v -> v.id.equals(volumeId)) != null);
    }

    Pool pool(Array array, String poolId) {
        return first(array.pools, p -> p.id.equals(poolId));
    }

    static <T> T first(List<T> list, Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    static <T> T find(List<T> list, Predicate<T> test, String what) throws CfgException {
        return found(first(list, test), what);
    }

    /** @return the item; CfgException says it does not exist when it is null */
    static <T> T found(T item, String what) throws CfgException {
        if (item == null) {
            throw new CfgException(what + " does not exist");
        }
        return item;
    }

    public static Inventory load(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Inventory.class);
        }
    }
}
