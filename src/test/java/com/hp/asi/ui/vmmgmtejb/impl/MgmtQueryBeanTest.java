/*
 * Checks the query bean's read-only views of the sample inventory: VM, datastore, host and cluster
 * views, cache and population control, and how failures reach the caller. setUp fetches the bean
 * and logs in before each test. Most query methods take a session, VC, an inventory id and a
 * refresh flag. refreshFlagClearsCacheFirst calls each method of that shape through a recording
 * factory bound in a private RMI registry. failuresReachCaller points the JVM-wide port property
 * elsewhere. Both restore that property in finally, because later lookups in the same JVM follow
 * it.
 */
package com.hp.asi.ui.vmmgmtejb.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgFactory;
import com.hp.asi.core.api.populate.PopulateInfo;
import com.hp.asi.core.api.vmmgmtdata.ClusterView;
import com.hp.asi.core.api.vmmgmtdata.DSView;
import com.hp.asi.core.api.vmmgmtdata.HostView;
import com.hp.asi.core.api.vmmgmtdata.StorageArrayView;
import com.hp.asi.core.api.vmmgmtdata.StorageDiskView;
import com.hp.asi.core.api.vmmgmtdata.StoragePoolView;
import com.hp.asi.core.api.vmmgmtdata.VMView;
import com.hp.asi.core.util.LocalRMIClientSocketFactory;
import com.hp.asi.ui.mgmtlogic.impl.CoreHelper;
import com.hp.asi.ui.vmmgmtejb.TestSupport;
import com.hp.asi.ui.vmmgmtejb.api.MgmtQueryException;
import com.hp.asi.ui.vmmgmtejb.api.MgmtQueryLocal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

public class MgmtQueryBeanTest {
    private static final String VC = TestSupport.VCENTER;
    private static final String EVA_A = "5000-1FE1-5000-0001";

    private MgmtQueryLocal query;
    private String session;

    @Before
    public void setUp() throws Exception {
        // A new login per test, so no session state carries between tests.
        query = TestSupport.bean("MgmtQuery", MgmtQueryLocal.class);
        session = TestSupport.login();
    }

    /**
     * Keeps the views' order, so asserted id lists check order as well as content.
     */
    private static <T> List<String> ids(List<T> views, Function<T, String> id) {
        return views.stream().map(id).collect(Collectors.toList());
    }

    private static List<String> list(String... ids) {
        return Arrays.asList(ids);
    }

    /** VM db01 has disks on ds-1 and ds-2 and a raw disk on vol-xp-2, on host-11. */
    @Test
    public void vmStorageView() throws Exception {
        assertEquals("db01", query.getVMInfo(session, VC, "vm-101", false).getName());
        // The disks come back in this order, from ids only.
        assertEquals(list("vol-eva-1", "vol-xp-1", "vol-xp-2"),
                ids(query.getVMStorageDisks(session, VC, "vm-101", false), StorageDiskView::getStorageDiskID));
        assertEquals(3, query.getVMVirtualDisks(session, VC, "vm-101", false).size());
        assertEquals(list("host-11"), ids(query.getVMHosts(session, VC, "vm-101", false), HostView::getHostId));
        // Paths are checked by substring: host-11's paths 1, 3 and 4 are present, and path 2 is
        // absent.
        String paths = query.getVMPaths(session, VC, "vm-101", false).toString();
        assertTrue(paths, paths.contains("host-11-path-1") && paths.contains("host-11-path-3")
                && paths.contains("host-11-path-4") && !paths.contains("host-11-path-2"));
        String replicas = query.getVMReplications(session, VC, "vm-101", false).toString();
        assertTrue(replicas, replicas.contains("vol-eva-1-snap") && replicas.contains("vol-xp-1-copy"));
        assertEquals(list("ds-1", "ds-2"), ids(query.getVMDatastores(session, VC, "vm-101", false), DSView::getDatastoreId));
        assertEquals(list("EVA8400-A", "XP24000-01"),
                ids(query.getVMArrays(session, VC, "vm-101", false), StorageArrayView::getArrayName));
        // An unknown VM id arrives as MgmtQueryException wrapping the core's CfgException.
        try {
            query.getVMInfo(session, VC, "vm-nope", false);
            fail();
        } catch (MgmtQueryException e) {
            assertTrue(e.getCause() instanceof CfgException);
        }
    }

    /** Datastore ds-1 lies on vol-eva-1 of EVA8400-A; web01, db01 and a template use it. */
    @Test
    public void datastoreStorageView() throws Exception {
        DSView ds = query.getDSInfo(session, VC, "ds-1", false);
        assertEquals("EVA_DS01", ds.getDSName());
        // The capacity is a string. It is parsed and compared exactly (delta 0) with 536870912000,
        // which is 500 × 1073741824.
        assertEquals(536870912000.0, Double.parseDouble(ds.getDatastoreTotalCapacity()), 0);
        StorageArrayView array = ds.getStorageArrays().get(0);
        assertEquals(ArrayType.HP_EVA.toString(), array.getArrayType());
        List<StorageDiskView> disks = query.getDSStorageDisks(session, VC, "ds-1", false);
        assertEquals(1, disks.size());
        // The disk names its pool by id and its array by the array view's name.
        assertTrue(ids(array.getStoragePools(), StoragePoolView::getPoolID).contains(disks.get(0).getStoragePoolName()));
        assertEquals(array.getArrayName(), disks.get(0).getStorageArrayName());
        assertEquals(3, query.getDSVirtualDisks(session, VC, "ds-1", false).size());
        assertEquals(list("host-10", "host-11"), ids(query.getDSHosts(session, VC, "ds-1", false), HostView::getHostId));
        assertEquals(2, query.getDSPaths(session, VC, "ds-1", false).size());
        assertTrue(query.getDSReplications(session, VC, "ds-1", false).toString().contains("vol-eva-1-snap"));
        String vmToVolumes = query.getDSVMToVolumes(session, VC, "ds-1", false).toString();
        // The template that uses ds-1 is left out of the VM-to-volume mapping, while web01 and
        // db01 are in it.
        assertTrue(vmToVolumes, vmToVolumes.contains("web01") && vmToVolumes.contains("db01")
                && !vmToVolumes.contains("linux-template"));
        assertEquals(list("web01", "db01"), ids(query.getDatastoreVMs(session, VC, "ds-1", false), VMView::getName));
        assertEquals(list(EVA_A), ids(query.getDatastoreArrays(session, VC, "ds-1", false), StorageArrayView::getArrayId));
    }

    /** host-20 reaches vol-p10k-1 (datastore ds-3 of app01) and vol-eva-3 (a raw disk). */
    @Test
    public void hostStorageView() throws Exception {
        assertEquals("esx20.lab.local", query.getHostInfo(session, VC, "host-20", false).getName());
        assertEquals(list("vol-p10k-1", "vol-eva-3"),
                ids(query.getHostStorageDisks(session, VC, "host-20", false), StorageDiskView::getStorageDiskID));
        assertEquals(2, query.getHostPaths(session, VC, "host-20", false).size());
        assertTrue(query.getHostReplications(session, VC, "host-20", false).toString().contains("vol-p10k-1-vc"));
        String vmToVolumes = query.getHostVMToVolumes(session, VC, "host-20", false).toString();
        assertTrue(vmToVolumes, vmToVolumes.contains("app01") && vmToVolumes.contains("vol-p10k-1"));
        assertEquals(list("ds-3"), ids(query.getHostDatastores(session, VC, "host-20", false), DSView::getDatastoreId));
        assertEquals(list("app01"), ids(query.getHostVMs(session, VC, "host-20", false), VMView::getName));
        // The HBA listing must contain this identifier as text.
        assertTrue(query.getHostHBAs(session, VC, "host-20", false).toString().contains("50:01:43:80:00:00:20:01"));
        assertEquals(list("P10000-01", "EVA6400-B"),
                ids(query.getHostArrays(session, VC, "host-20", false), StorageArrayView::getArrayName));
    }

    /** Cluster01 holds host-10 and host-11. */
    @Test
    public void clusterView() throws Exception {
        ClusterView cluster = query.getClusterInfo(session, VC, "domain-c1", false);
        assertEquals("Cluster01", cluster.getName());
        assertEquals(list("host-10", "host-11"), ids(cluster.getClusterHosts(), HostView::getHostId));
        // The cluster's datastores include ds-4 as well as ds-1 and ds-2.
        assertEquals(list("ds-1", "ds-2", "ds-4"),
                ids(query.getClusterDatastores(session, VC, "domain-c1", false), DSView::getDatastoreId));
        assertEquals(list("web01", "db01"), ids(query.getClusterVMs(session, VC, "domain-c1", false), VMView::getName));
    }

    /** Clear the cache, re-read the inventory, restart and cancel a population. */
    @Test
    public void cacheAndPopulation() throws Exception {
        query.clearCache(session);
        // The count is taken before repopulating; one completed run raises it by exactly one.
        int count = query.getPopulateInfo(session).getPopulateCount();
        assertTrue(query.repopulate(session));
        PopulateInfo info = query.getPopulateInfo(session);
        // Polls every 50 ms, at most 100 times (about 5 seconds). A population still running after
        // that fails the COMPLETED assertion.
        for (int i = 0; i < 100 && info.getState() == Progress.IN_PROGRESS; i++) {
            Thread.sleep(50);
            info = query.getPopulateInfo(session);
        }
        assertEquals(Progress.COMPLETED, info.getState());
        assertEquals(count + 1, info.getPopulateCount());
        assertEquals("db01", query.getVMInfo(session, VC, "vm-101", false).getName());
        assertTrue(query.restartRepopulate(session));
        query.cancelPopulate(session);
        // After a restart and a cancel, only "not running" is required; either a cancelled or a
        // completed state passes.
        assertNotEquals(Progress.IN_PROGRESS, query.getPopulateInfo(session).getState());

        String gone = TestSupport.login();
        // A logged-out session raises NotAuthenticatedException unwrapped, not MgmtQueryException.
        TestSupport.factory().logout(gone);
        try {
            query.clearCache(gone);
            fail();
        } catch (NotAuthenticatedException e) {
            // expected
        }
    }

    /** The bean answers when it is reached through the container. */
    @Test
    public void connectionCheck() throws Exception {
        MgmtQueryLocal query = TestSupport.bean("MgmtQuery", MgmtQueryLocal.class);
        // Passes if the call returns without throwing.
        query.testBeanConnection();
    }

    /**
     * The refresh flag of every query clears the session's cache right before the query, and only
     * then: the calls that reach the core, recorded by a factory bound in its place.
     */
    @Test
    public void refreshFlagClearsCacheFirst() throws Exception {
        CfgFactory core = TestSupport.factory();
        List<String> calls = new ArrayList<>();
        // Records each core call as "name firstArgument", then forwards it to the real factory.
        // Unwrapping InvocationTargetException hands the bean the core's own exception.
        InvocationHandler recorder = (proxy, method, args) -> {
            calls.add(method.getName() + " " + args[0]);
            try {
                return method.invoke(core, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        // The cast succeeds only because CfgFactory is itself a Remote interface; the proxy
        // implements nothing else.
        Remote factory = (Remote) Proxy.newProxyInstance(CfgFactory.class.getClassLoader(),
                new Class<?>[] {CfgFactory.class}, recorder);
        // Server sockets listen on loopback only.
        RMIServerSocketFactory local = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
        int port = TestSupport.freePort();
        Registry registry = LocateRegistry.createRegistry(port, LocalRMIClientSocketFactory.getInstance(), local);
        // Bound under the name the bean looks up, so once the port property points here the bean
        // reaches the recorder.
        registry.rebind(CoreHelper.FACTORY_NAME,
                UnicastRemoteObject.exportObject(factory, 0, LocalRMIClientSocketFactory.getInstance(), local));
        String corePort = System.getProperty(CoreHelper.PORT_PROPERTY);
        System.setProperty(CoreHelper.PORT_PROPERTY, String.valueOf(port));
        try {
            for (Method m : MgmtQueryLocal.class.getMethods()) {
                // Only methods taking (session, VC, id, refresh) are exercised.
                if (!Arrays.equals(m.getParameterTypes(), new Class<?>[] {String.class, String.class, String.class, boolean.class})) {
                    continue;
                }
                String name = m.getName();
                // The id is chosen by name prefix: getVM… gets vm-101, getDS… and getDatastore…
                // get ds-1, getHost… gets host-10, and anything else, such as getClusterInfo, gets
                // domain-c1.
                String id = name.startsWith("getVM") ? "vm-101"
                        : name.startsWith("getDS") || name.startsWith("getDatastore") ? "ds-1"
                        : name.startsWith("getHost") ? "host-10" : "domain-c1";
                m.invoke(query, session, VC, id, false);
                m.invoke(query, session, VC, id, true);
                // Exactly three core calls: the plain query, then clearCache with the session,
                // then the same query. So without the flag no cache is cleared, and with it the
                // clear comes first.
                assertEquals(name, list(calls.get(0), "clearCache " + session, calls.get(0)), calls);
                calls.clear();
            }
        } finally {
            // Restores the real core's port and unexports the proxy and registry, forcing this
            // even if calls are in progress.
            System.setProperty(CoreHelper.PORT_PROPERTY, corePort);
            UnicastRemoteObject.unexportObject(factory, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    /**
     * A failed lookup (RemoteException) and an unknown vCenter (CfgException) reach the caller as
     * MgmtQueryException; a session that is not logged in passes through unwrapped.
     */
    @Test
    public void failuresReachCaller() throws Exception {
        String port = System.getProperty(CoreHelper.PORT_PROPERTY);
        // freePort returns a port that nothing listened on when checked, so the factory lookup
        // fails with a RemoteException.
        System.setProperty(CoreHelper.PORT_PROPERTY, String.valueOf(TestSupport.freePort()));
        try {
            query.getVMInfo(session, VC, "vm-100", false);
            fail();
        } catch (MgmtQueryException e) {
            assertTrue(e.getCause() instanceof RemoteException);
        } finally {
            System.setProperty(CoreHelper.PORT_PROPERTY, port);
        }
        try {
            // An unknown server name reaches the core and comes back as a wrapped CfgException.
            query.getHostInfo(session, "no-such-vcenter", "host-10", false);
            fail();
        } catch (MgmtQueryException e) {
            assertTrue(e.getCause() instanceof CfgException);
        }
        try {
            // An unknown session passes through as NotAuthenticatedException.
            query.getHostInfo("not-logged-in", VC, "host-10", false);
            fail();
        } catch (NotAuthenticatedException e) {
            // expected
        }
    }
}
