/*
 * Drives the provisioning bean through each wizard flow (cloning and creating VMs, creating,
 * expanding and deleting datastores, deleting volumes) against the sample inventory of the core
 * that TestSupport starts. Each test gets a bean from bean(), which wires the bundle, session,
 * provision type and source, and then calls the bean's listing and setter methods in wizard order.
 * It validates through validate(), which creates the configuration, creates the job, starts it and
 * polls with finish(), then checks the result rows and texts and ends with commit(). Pool access
 * is state held in the core and shared by every test in the JVM, so tests that depend on a pool's
 * access set it first with access().
 */
package com.hp.asi.ui.vmmgmtejb.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.config.si.vm.CfgVRawDisk;
import com.hp.asi.core.api.vmmgmtdata.StoragePoolView;
import com.hp.asi.ui.vmmgmtejb.TestSupport;
import com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.junit.Test;

/**
 * The provisioning wizard's jobs through MgmtProvisionLocal in the container, against the
 * stand-in core and its sample inventory, in the order the wizard calls the bean.
 */
public class MgmtProvisionBeanTest {
    private static final String VC = TestSupport.VCENTER;
    private static final String EVA_A = "5000-1FE1-5000-0001";
    /**
     * The same bundle is handed to every bean and used to build expected texts, so assertions
     * follow whatever wording the bundle holds.
     */
    private final ResourceBundle bundle = TestSupport.bundle();
    /**
     * Logged in lazily by bean() and reused for every bean of the test. JUnit 4 makes a new
     * instance per test method, so each test gets its own session, and
     * dropProvisionDeletesOnlyValidationJobs lists jobs under it.
     */
    private String session;

    /**
     * Fetches the bean from the container on each call and sets it up in order: bundle, session,
     * type, source id, and the source type. The source type is passed as the bundle's text for the
     * key, not the key itself.
     */
    private MgmtProvisionLocal bean(ProvisionType type, String sourceId, String sourceType) throws Exception {
        if (session == null) {
            session = TestSupport.login();
        }
        MgmtProvisionLocal p = TestSupport.bean("MgmtProvision", MgmtProvisionLocal.class);
        p.initiate(bundle);
        p.setSessionKey(session);
        p.setProvisionType(type);
        p.setSourceId(sourceId);
        p.setSourceType(bundle.getString(sourceType));
        return p;
    }

    /**
     * Logs in anew on each call instead of using the test's session. The access set here stays in
     * the core after the test ends.
     */
    private static void access(String arrayId, String poolId, ArrayPoolAccess access) throws Exception {
        TestSupport.factory().setStorageArrayPoolAccess(TestSupport.login(), arrayId, poolId, access);
    }

    /**
     * Polls every 20 ms, at most 500 times (about 10 seconds), while the job is NOT_STARTED or
     * IN_PROGRESS. It returns the last status even if that is still IN_PROGRESS, so a stuck job
     * fails the caller's equality assertion instead of hanging the run.
     */
    private static Progress finish(MgmtProvisionLocal p) throws Exception {
        for (int i = 0; i < 500 && (p.getJobStatus() == Progress.NOT_STARTED
                || p.getJobStatus() == Progress.IN_PROGRESS); i++) {
            Thread.sleep(20);
        }
        return p.getJobStatus();
    }

    /**
     * The three steps run in this order, and each must return true. The final status is returned
     * without being asserted, so callers decide what to expect; the deleteVolume loop ignores it.
     */
    private static Progress validate(MgmtProvisionLocal p) throws Exception {
        assertTrue(p.createValidationConfiguration(VC));
        assertTrue(p.createValidationJob());
        assertTrue(p.startValidationJob());
        return finish(p);
    }

    /**
     * Requires both the commit and the job to succeed, then drops the provision. As
     * dropProvisionDeletesOnlyValidationJobs shows, dropping after a commit keeps the committed
     * job.
     */
    private static void commit(MgmtProvisionLocal p) throws Exception {
        assertTrue(p.commit());
        assertEquals(Progress.COMPLETED, finish(p));
        p.dropProvision();
    }

    /**
     * Fills the bundle pattern's {0} with arg, so text("DeleteVolume.headingSuccess", "RDM_SPARE")
     * yields that heading naming RDM_SPARE.
     */
    private String text(String key, Object arg) {
        return MessageFormat.format(bundle.getString(key), arg);
    }

    /**
     * Builds the one-entry map that setNewDatastoreNames takes, from a source datastore key to its
     * new names. The list from Arrays.asList is fixed-size.
     */
    private static HashMap<String, List<String>> names(String key, String... names) {
        HashMap<String, List<String>> map = new HashMap<>();
        map.put(key, Arrays.asList(names));
        return map;
    }

    /** Every result row of the validation steps passed, and these rows are among them. */
    private void assertPassed(MgmtProvisionLocal p, String sourceName, String... items) throws Exception {
        // Rows are [text, status] pairs for the source named here.
        List<List<String>> steps = p.getValidationSteps(sourceName);
        for (String item : items) {
            // Each expected item must appear exactly as the row [item, "passed"].
            assertTrue(item + " in " + steps, steps.contains(Arrays.asList(item, "passed")));
        }
        for (List<String> row : steps) {
            // Besides the expected items, every row must be a "header" or "passed" row, so any
            // "failed" row fails the check.
            assertTrue(row.toString(), row.get(1).equals("header") || row.get(1).equals("passed"));
        }
        // The summary must also be exactly the bundle's success text.
        assertEquals(bundle.getString("CloneVMValidation.resultsSuccess"), p.getValidationResults());
    }

    /** A source on read-only pools is not supported. */
    @Test
    public void sourceChecks() throws Exception {
        // With the source's pool read-only, provisioning is reported unsupported.
        access(EVA_A, "eva-a-dg1", ArrayPoolAccess.READ_ONLY);
        MgmtProvisionLocal p = bean(ProvisionType.CLONE_VM, "vm-100", "Type.virtualMachine");
        assertTrue(p.isAuthorized("VirtualMachine.Provisioning.Clone"));
        assertFalse(p.isProvisioningSupported(VC));
        // The same bean answers differently once the core's access changes, so the check reads
        // access at call time rather than at setup.
        access(EVA_A, "eva-a-dg1", ArrayPoolAccess.READ_WRITE);
        assertTrue(p.isProvisioningSupported(VC));
        assertTrue(p.isCloningAllowed(EVA_A, VC));
        // An unknown array id yields false rather than an exception.
        assertFalse(p.isCloningAllowed("no-such-array", VC));

        // Set up by hand instead of through bean(), because it needs the operator's login; no
        // provision type is set for this bean.
        MgmtProvisionLocal operator = TestSupport.bean("MgmtProvision", MgmtProvisionLocal.class);
        operator.initiate(bundle);
        operator.setSessionKey(TestSupport.factory().authenticate("operator", "operator"));
        operator.setSourceId("vm-100");
        operator.setSourceType(bundle.getString("Type.virtualMachine"));
        assertFalse(operator.isAuthorized("VirtualMachine.Provisioning.Clone"));
    }

    /** A new VM name that is taken fails its row with the core's message. */
    @Test
    public void cloneVM() throws Exception {
        access(EVA_A, "eva-a-dg1", ArrayPoolAccess.READ_WRITE);
        MgmtProvisionLocal p = bean(ProvisionType.CLONE_VM, "vm-100", "Type.virtualMachine");
        p.initiateStoragePool(VC, ProvisionType.CLONE_VM);
        // Takes whichever key the map's iterator yields first, and checks only its pool name.
        StoragePoolView pool = p.getStoragePoolMap().keySet().iterator().next();
        assertEquals("DefaultDiskGroup", pool.getPoolName());
        // Pool rows are comma-separated and begin with the pool name.
        assertTrue(p.getPoolsInfo().startsWith("DefaultDiskGroup,858993459200,"));
        // The warning key is the pool name, then the array name EVA8400-A, then "warning".
        assertTrue(p.getWarnings().contains("DefaultDiskGroupEVA8400-Awarning"));
        // The cluster entry carries a "Cluster: " prefix, and that same text is what
        // setTargetHostName receives.
        assertEquals(Arrays.asList("Cluster: Cluster01", "esx20.lab.local"), p.getAllHosts(VC));
        p.setTargetHostName("Cluster: Cluster01");
        // The list begins with an empty entry; createVM picks that entry with setCustomSpec("").
        assertEquals(Arrays.asList("", "linux-spec", "windows-spec"), p.getCustomSpecs(VC));
        p.setCustomSpec("linux-spec");
        assertEquals(Arrays.asList("Snapshot", "Clone"), p.getCloneTypes(VC, "vm-100"));
        p.setCloneType("Snapshot");
        p.setArrayName("EVA8400-A");
        p.setArrayType("HP_EVA");
        p.setPool("DefaultDiskGroup");
        // Copy-space pools are initiated once the array, type and pool are set, and are queried
        // for the array type passed here.
        p.initiateCopySpaceStoragePool(VC, "HP_EVA");
        assertTrue(p.getCopySpaceInfo().startsWith("DefaultDiskGroup,"));
        p.setCopySpace("FastDiskGroup");
        p.setQuantity(2);
        p.initiateCloneDatastores();
        // The bean proposes a name template for each source datastore. The test replaces it with
        // explicit names, two of them to match setQuantity(2).
        assertEquals("Copy of EVA_DS01 #", p.getNewDatastoreTemplates().get("EVA_DS01"));
        p.setNewDatastoreNames(names("EVA_DS01", "EVA_DS01_c1", "EVA_DS01_c2"));
        p.setInitialPowerState("POWERON");

        // db01 already exists in the inventory, so its row fails. The job still ends COMPLETED, so
        // a validation failure shows in the rows and summary, not in the job status.
        p.setNewVMNames(Arrays.asList("web02", "db01"));
        assertEquals(Progress.COMPLETED, validate(p));
        assertTrue(p.getValidationSteps("web01").contains(Arrays.asList("db01", "failed")));
        // The summary is the core's message, then "<br><br>", then the bundle's error text.
        assertEquals("Virtual machine db01 already exists<br><br>"
                + bundle.getString("CloneVMValidation.resultsError"), p.getValidationResults());

        // The same bean validates again after the names change, without being rebuilt.
        p.setNewVMNames(Arrays.asList("web02", "web03"));
        assertEquals(Progress.COMPLETED, validate(p));
        // "web01" is the name of source vm-100. "Power on" is the row for POWERON, and the pool
        // and copy space appear by name.
        assertPassed(p, "web01", "vcenter1.lab.local", "web01", "Cluster: Cluster01", "web03", "EVA_DS01",
                "EVA_DS01_c2", "Power on", "linux-spec", "DefaultDiskGroup", "FastDiskGroup");
        commit(p);
    }

    @Test
    public void createVM() throws Exception {
        access("P10K-30001", "p10k-cpg-1", ArrayPoolAccess.READ_WRITE);
        MgmtProvisionLocal p = bean(ProvisionType.CREATE_VM, "vm-900", "Type.template");
        assertTrue(p.isAuthorized("VirtualMachine.Provisioning.DeployTemplate"));
        // The VM quantity is set before initiateCreateVM.
        p.setVMQuantity(2);
        p.initiateCreateVM(VC);
        assertEquals(Arrays.asList("linux-template"), p.getTemplates(VC));
        // Each template row holds the name followed by two number strings.
        assertEquals(Arrays.asList(Arrays.asList("linux-template", "21474836480", "8589934592")),
                p.getTemplatesCapacities());
        p.setTemplate("linux-template");
        p.setTargetHostName("esx20.lab.local");
        p.initiateStoragePool(VC, ProvisionType.CREATE_VM);
        List<String> pools = new ArrayList<>();
        for (StoragePoolView pool : p.getStoragePools()) {
            pools.add(pool.getPoolName());
        }
        // The listed pools span more than one array; both content and order are asserted.
        assertEquals(Arrays.asList("CPG_FC_R5", "CPG_SNAP", "DefaultDiskGroup"), pools);
        p.setArrayName("P10000-01");
        p.setArrayType("HP_P10000");
        p.setPool("CPG_FC_R5");
        p.setRaidLevel("RAID5");
        p.setCapacity("40");
        p.setCapacityUnit("GB");
        p.setQuantity(1);
        p.initiateNewDatastores();
        p.setNewDatastoreNames(names("Datastore", "P10K_DS02"));
        // assertPassed later expects "Virtual Machine 1", which is what joining the proposed name
        // and start number with a space must produce.
        p.setNewVMNames(Arrays.asList(p.getNewVMName() + " " + p.getNewVMNameStart(), "Virtual Machine 2"));
        p.setInitialPowerState("POWEROFF");
        p.setCustomSpec("");
        assertEquals(Progress.COMPLETED, validate(p));
        assertPassed(p, "linux-template", "linux-template", "esx20.lab.local", "CPG_FC_R5", "Virtual Machine 1",
                "Virtual Machine 2", "P10K_DS02", "Power off");
        commit(p);
    }

    /** A datastore without capacity is refused with the bundle's text. */
    @Test
    public void createDatastore() throws Exception {
        access("XP-10001", "xp-pool-1", ArrayPoolAccess.READ_WRITE);
        MgmtProvisionLocal p = bean(ProvisionType.CREATE_DS, "domain-c1", "Type.cluster");
        p.initiateStoragePool(VC, ProvisionType.CREATE_DS);
        // The XPPool01 row holds its name, a number, "0.0" and its warning key (pool name, array
        // name, "warning"), in that order.
        assertTrue(p.getPoolsInfo().contains("XPPool01,1099511627776,0.0,XPPool01XP24000-01warning,"));
        p.setArrayName("XP24000-01");
        p.setArrayType("HP_XP");
        p.setPool("XPPool01");
        p.setRaidLevel("RAID5");
        p.setQuantity(1);
        p.initiateNewDatastores();
        // Appends to the lists of the bean's own proposed map and hands the same map back, so
        // those lists must be mutable.
        HashMap<String, List<String>> dsNames = p.getNewDatastoreNames();
        for (List<String> sourceNames : dsNames.values()) {
            sourceNames.add("XP_DS02");
        }
        p.setNewDatastoreNames(dsNames);
        // No capacity has been set yet. fail() throws AssertionError, an Error rather than an
        // Exception, so the catch below cannot swallow it.
        try {
            p.createValidationConfiguration(VC);
            fail();
        } catch (Exception e) {
            assertEquals(bundle.getString("Exception.IncompleteDatastore"), e.getMessage());
        }
        // Once capacity and unit are set, the same bean validates.
        p.setCapacity("100");
        p.setCapacityUnit("GB");
        assertEquals(Progress.COMPLETED, validate(p));
        assertPassed(p, "Cluster01", "Cluster01", "XPPool01", "RAID5", "XP_DS02");
        commit(p);
    }

    @Test
    public void expandDatastore() throws Exception {
        access(EVA_A, "eva-a-dg1", ArrayPoolAccess.READ_WRITE);
        MgmtProvisionLocal p = bean(ProvisionType.EXPAND_DS, "ds-4", "Type.datastore");
        p.initiateStoragePool(VC, ProvisionType.EXPAND_DS);
        // The original capacity is formatted with two decimals, and its unit is separate.
        assertEquals("100.00 GB", p.getOriginalCapacity() + " " + p.getOriginalCapacityUnit());
        p.setCapacity("150");
        assertEquals(Progress.COMPLETED, validate(p));
        // An empty string means validation found nothing against the expansion.
        assertEquals("", p.getExpandDatastoreError());
        commit(p);
    }

    /** A volume in use gets the instructions for its use. */
    @Test
    public void deleteVolume() throws Exception {
        MgmtProvisionLocal p = bean(ProvisionType.DELETE_VOLUME, "vol-eva-3", "Type.volume");
        List<String> raw = new ArrayList<>();
        // Lists the raw disks with their volumes. RDM_SPARE is on vol-eva-3, the source of this
        // bean.
        for (CfgVRawDisk disk : p.getAllRawDisks("Volume")) {
            raw.add(disk.getName() + "=" + disk.getVolumeId());
        }
        assertEquals(Arrays.asList("RDM_DB01=vol-xp-2", "RDM_SPARE=vol-eva-3"), raw);
        assertTrue(p.isAuthorized("Datastore.Delete"));
        // Validation runs before initiateDeleteVolume here, and the results, warnings and icon are
        // read after it.
        assertEquals(Progress.COMPLETED, validate(p));
        p.initiateDeleteVolume(VC, "RDM_SPARE");
        assertEquals(text("DeleteVolume.headingSuccess", "RDM_SPARE"), p.getValidationResults());
        assertEquals(text("DeleteVolume.instructionsSuccess", "RDM_SPARE"), p.getWarnings());
        assertEquals("passed.gif", p.getWarningsIcon());
        commit(p);

        // Each pair is a volume id and the bundle key of the instructions expected for it.
        // vol-xp-2 backs RDM_DB01 (see above), and vol-eva-1 backs a datastore.
        String[][] inUse = {{"vol-xp-2", "DeleteVolume.instructionsRDM"},
            {"vol-eva-1", "DeleteVolume.instructionsDatastore"}, {"vol-none", "DeleteVolume.instructionsNotManaged"}};
        for (String[] volume : inUse) {
            p = bean(ProvisionType.DELETE_VOLUME, volume[0], "Type.volume");
            // The validation status is not checked for these volumes.
            validate(p);
            p.initiateDeleteVolume(VC, volume[0]);
            assertEquals(text("DeleteVolume.headingFailure", volume[0]), p.getValidationResults());
            assertEquals(text(volume[1], volume[0]), p.getWarnings());
            assertEquals("failed.gif", p.getWarningsIcon());
            // commit still returns true because the job is started, but the job ends FAILED. No
            // dropProvision follows.
            assertTrue(p.commit());
            assertEquals(Progress.FAILED, finish(p));
        }
    }

    /** A datastore that VMs use cannot be deleted. */
    @Test
    public void deleteDatastore() throws Exception {
        MgmtProvisionLocal p = bean(ProvisionType.DELETE_DS, "ds-1", "Type.datastore");
        assertTrue(p.isProvisioningSupported(VC));
        assertEquals(Progress.COMPLETED, validate(p));
        // EVA_DS01 (ds-1) is used by VMs, so the failure texts and icon come back.
        p.initiateDeleteDatastore(VC, "EVA_DS01");
        assertEquals(text("DeleteDatastore.headingFailure", "EVA_DS01"), p.getValidationResults());
        assertEquals(text("DeleteDatastore.instructionsVMs", "EVA_DS01"), p.getWarnings());
        assertEquals("failed.gif", p.getWarningsIcon());
        // Dropped without a commit, before the next bean is set up.
        p.dropProvision();

        // EVA_DS02 (ds-4) has no VMs, so deletion passes and is committed.
        p = bean(ProvisionType.DELETE_DS, "ds-4", "Type.datastore");
        assertEquals(Progress.COMPLETED, validate(p));
        p.initiateDeleteDatastore(VC, "EVA_DS02");
        assertEquals(text("DeleteDatastore.headingSuccess", "EVA_DS02"), p.getValidationResults());
        assertEquals(text("DeleteDatastore.instructionsSuccess", "EVA_DS02"), p.getWarnings());
        commit(p);
    }

    /**
     * Outside the create flows a pool that is not read/write stops the wizard, until it is made
     * read/write in the same session; create flows skip it.
     */
    @Test
    public void poolsNotReadWriteRejectedOutsideCreateFlows() throws Exception {
        access(EVA_A, "eva-a-dg1", ArrayPoolAccess.READ_ONLY);
        MgmtProvisionLocal p = bean(ProvisionType.CLONE_VM, "vm-100", "Type.virtualMachine");
        try {
            // The read-only pool makes initiateStoragePool throw with the bundle's text.
            p.initiateStoragePool(VC, ProvisionType.CLONE_VM);
            fail();
        } catch (Exception e) {
            assertEquals(bundle.getString("Exception.UnsupportedStoragePool"), e.getMessage());
        }
        access(EVA_A, "eva-a-dg1", ArrayPoolAccess.READ_WRITE);
        // A new bean is used after access is restored; the first one is not reused.
        p = bean(ProvisionType.CLONE_VM, "vm-100", "Type.virtualMachine");
        p.initiateStoragePool(VC, ProvisionType.CLONE_VM);
        // A create-datastore flow from a host source lists DefaultDiskGroup among its pools.
        p = bean(ProvisionType.CREATE_DS, "host-10", "Type.host");
        p.initiateStoragePool(VC, ProvisionType.CREATE_DS);
        assertTrue(p.getPoolsInfo().contains("DefaultDiskGroup,"));
    }

    /**
     * Only the replication types that all of a VM's arrays support are offered, named from the
     * bundle of this bean, not of one initiated later.
     */
    @Test
    public void cloneTypesFollowReplicationTypes() throws Exception {
        MgmtProvisionLocal p = bean(ProvisionType.CLONE_VM, "vm-101", "Type.virtualMachine");
        // A second bean is initiated with a bundle that overrides Clone.Type.Snapshot and falls
        // back to the test bundle. The anonymous subclass calls the protected setParent in its
        // initializer.
        TestSupport.bean("MgmtProvision", MgmtProvisionLocal.class).initiate(new PropertyResourceBundle(
                new StringReader("Clone.Type.Snapshot=Instantan\u00e9")) { { setParent(bundle); } });
        // p still returns "Snapshot", its own bundle's name, so the other bean's initiate did not
        // replace p's bundle. vm-101's arrays offer only Snapshot, and vm-102's offer both.
        assertEquals(Arrays.asList("Snapshot"), p.getCloneTypes(VC, "vm-101"));
        assertEquals(Arrays.asList("Snapshot", "Clone"), p.getCloneTypes(VC, "vm-102"));
    }

    /** dropProvision deletes a validation job, keeps a committed one, and cancels before any. */
    @Test
    public void dropProvisionDeletesOnlyValidationJobs() throws Exception {
        MgmtProvisionLocal p = bean(ProvisionType.DELETE_DS, "ds-4", "Type.datastore");
        // Dropping before any job exists must not throw.
        p.dropProvision();
        p = bean(ProvisionType.DELETE_DS, "ds-4", "Type.datastore");
        // The ids are copied into a new set so the later comparison is against this moment.
        Set<String> before = new HashSet<>(TestSupport.factory().getJobIds(session).keySet());
        validate(p);
        // Validation added at least one job under the session.
        assertNotEquals(before, TestSupport.factory().getJobIds(session).keySet());
        p.dropProvision();
        // Dropping removes the validation job or jobs, restoring the earlier set exactly.
        assertEquals(before, TestSupport.factory().getJobIds(session).keySet());

        p = bean(ProvisionType.DELETE_DS, "ds-4", "Type.datastore");
        validate(p);
        Set<String> validated = new HashSet<>(TestSupport.factory().getJobIds(session).keySet());
        assertTrue(p.commit());
        Set<String> committed = new HashSet<>(TestSupport.factory().getJobIds(session).keySet());
        committed.removeAll(validated);
        // The commit adds exactly one job id beyond those present after validation.
        assertEquals(1, committed.size());
        p.dropProvision();
        // After the drop, the committed job is still listed.
        assertTrue(TestSupport.factory().getJobIds(session).keySet().containsAll(committed));
    }
}
