/*
 * Checks the table rows, option markup and core state that the setup bean's jobs leave behind.
 * Before each test a new bean is looked up, initiated and given a session key from
 * TestSupport.login, and every configured entity is removed. Adding an entity goes: set type, host
 * name and credentials, call that array family's initiate method, pick what to keep, then
 * commitChanges, passed false for a new entity and true after setCurrentEntity has opened an
 * existing one. Rows are string lists: 0 name, 1 type, 2 model, 3 firmware, 4 unique id, 5 linked
 * CV server or arrays, 6 pool names, 7 pool access.
 */
package com.hp.asi.ui.vmmgmtejb.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.NotUniqueException;
import com.hp.asi.core.api.common.StorageAdministratorType;
import com.hp.asi.core.api.config.CfgArrayException;
import com.hp.asi.ui.vmmgmtejb.TestSupport;
import com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal;
import com.hp.asi.ui.vmmgmtejb.api.MgmtSetupLocal;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The setup jobs through MgmtSetupLocal, as the setup page drives them, and the rules they
 * rest on. Each test starts with nothing configured.
 */
public class MgmtSetupBeanTest {
    private static final String CV = "cv01.lab.local";
    /**
     * Array names carry the unique id in parentheses: the test expects the CV server's row to show
     * only the part before it, EVA8400-A, and getStoragePoolNames to key EVA_A's pools by
     * 5000-1FE1-5000-0001.
     */
    private static final String EVA_A = "EVA8400-A(5000-1FE1-5000-0001)";
    private static final String EVA_B = "EVA6400-B(5000-1FE1-5000-0002)";

    /**
     * Looked up again before every test, so a test sees only the bean state it builds itself;
     * configured entities are cleared separately by the loop in signInWithNothingConfigured.
     */
    private MgmtSetupLocal setup;

    @Before
    public void signInWithNothingConfigured() throws Exception {
        setup = TestSupport.bean("MgmtSetup", MgmtSetupLocal.class);
        setup.initiate(TestSupport.bundle());
        setup.setSessionKey(TestSupport.login());
        // The removal below goes by the name in column 0 of each row of the refreshed list, so
        // every test starts with no configured entity.
        setup.refreshEntities(true);
        for (List<String> row : setup.getAllEntities()) {
            setup.removeEntity(row.get(0));
        }
    }

    /** @return the table row of the entity of that name, or null */
    private List<String> row(String name) throws Exception {
        // Matches column 0 exactly, case included; callers that index the result fail with a
        // NullPointerException when the entity is missing, while removeAndDrop relies on the null.
        for (List<String> row : setup.getAllEntities()) {
            if (row.get(0).equals(name)) {
                return row;
            }
        }
        return null;
    }

    private void start(String type, String host, String login, String password) throws Exception {
        // The host passed is the management server, not the entity's table name: xpmgr01.lab.local
        // ends up as the row XP24000-01.
        setup.setEntityType(type);
        setup.setName(host);
        setup.setLoginNameAndPassword(login, password);
    }

    /** The CV server with EVA8400-A selected and EVA6400-B left available; its arrays before commit. */
    private void addCVServer(String selected) throws Exception {
        start("HPEVACVServer", CV, "cvadmin", "cvpass");
        // Initiation offers both EVA_A and EVA_B as available; the two setters then take what the
        // page would post, and selected can hold several names separated by a space, as
        // rollbackAfterNotUnique passes.
        setup.initiateSelectedAndAvailableEVAArrays();
        setup.setAvailableEVAArrays(EVA_B);
        setup.setSelectedEVAArrays(selected);
        // One commit adds the CV server and each selected array as separate entities:
        // configuredTableAndTypes counts two after selecting only EVA_A.
        setup.commitChanges(false);
    }

    private void configureXPArray() throws Exception {
        start("HPXPArray", "xpmgr01.lab.local", "xpadmin", "xppass");
        // The array list is loaded before the single array is initiated; per addXPArray and
        // editEntity this yields XP24000-01, unique id XP-10001, with one read-only pool
        // xp-pool-1.
        setup.initiateXPArrays(false);
        setup.initiateXPArray(false);
        setup.commitChanges(false);
    }

    /** A wrong password gives no usable session key. */
    @Test
    public void signInAndOut() throws Exception {
        // A wrong password gives null rather than an exception.
        String none = setup.authenticate("admin", "wrong");
        assertNull(none);
        // With a null key, session calls such as getUsername throw NotAuthenticatedException.
        setup.setSessionKey(none);
        try {
            setup.getUsername();
            fail();
        } catch (NotAuthenticatedException expected) {
        }
        String key = setup.authenticate("admin", "admin");
        setup.setSessionKey(key);
        assertEquals(key, setup.getSessionKey());
        assertEquals("admin", setup.getUsername());
        // The password is not echoed back once signed in; the getter gives an empty string.
        assertEquals("", setup.getPassword());
        // After logout the same key is refused again.
        setup.logout();
        try {
            setup.getUsername();
            fail();
        } catch (NotAuthenticatedException expected) {
        }
    }

    /** Admin is the selected storage administrator, operator is not. */
    @Test
    public void storageAdministrator() throws Exception {
        assertEquals(StorageAdministratorType.SELECTED_USERS, setup.getStorageAdministratorType());
        assertEquals(Collections.singletonList("admin"), setup.getStorageAdministratorUsers());
        // True here shows the session from TestSupport.login belongs to admin, the only user
        // listed.
        assertTrue(setup.validateStorageAdministratorUser());
        // The operator key comes straight from the core factory, bypassing the bean's
        // authenticate.
        setup.setSessionKey(TestSupport.factory().authenticate("operator", "operator"));
        assertFalse(setup.validateStorageAdministratorUser());
    }

    /** The EVA array type is offered once a CV server is configured; no session, empty table. */
    @Test
    public void configuredTableAndTypes() throws Exception {
        // Types come back as HTML option markup; with no CV server there is no EVA array option
        // yet.
        assertTrue(setup.getAllEntityTypes().contains("<option value=HPXPArray>XP array</option>"));
        assertFalse(setup.getAllEntityTypes().contains("HPEVAArray"));
        setup.setEntityType("HPP9000Array");
        assertEquals("HPP9000Array", setup.getEntityType());

        addCVServer(EVA_A);
        // With AppName set to hpvmwaresrm the list is exactly the CV server and EVA array options,
        // so the XP option seen above is left out; clearing the property in finally keeps a failed
        // assertion from leaving it set for later tests, since system properties are shared by the
        // whole JVM.
        System.setProperty("AppName", "hpvmwaresrm");
        try {
            assertEquals("<option value=HPEVACVServer>EVA Command View server</option>"
                    + "<option value=HPEVAArray>EVA array</option>", setup.getAllEntityTypes());
        } finally {
            System.clearProperty("AppName");
        }
        // Two entities: the CV server and EVA_A; EVA_B, left available, is not added.
        assertEquals(2, setup.refreshEntities(true).size());
        // Column 5 links both ways: the CV row names its array by the short name, the array row
        // names its CV host.
        assertEquals("EVA8400-A", row(CV).get(5));
        assertEquals(CV, row(EVA_A).get(5));

        // Without a session the table is empty instead of throwing, unlike getUsername in
        // signInAndOut.
        setup.setSessionKey(null);
        assertTrue(setup.getAllEntities().isEmpty());
    }

    /** The CV server and its selected EVA array, with the array's pools, show in the table. */
    @Test
    public void addEVACVServer() throws Exception {
        start("HPEVACVServer", CV, "cvadmin", "cvpass");
        setup.initiateSelectedAndAvailableEVAArrays();
        assertTrue(setup.getAvailableEVAArrays().contains(EVA_A));
        assertTrue(setup.getAvailableEVAArrays().contains(EVA_B));
        setup.setAvailableEVAArrays(EVA_B);
        setup.setSelectedEVAArrays(EVA_A);
        // Selected arrays render as option markup with a quoted value, the full name with its id
        // in parentheses.
        assertEquals("<option value=\"" + EVA_A + "\">" + EVA_A + "</option>", setup.getSelectedEVAArrays());
        Map<String, ArrayPoolAccess> pools = new HashMap<String, ArrayPoolAccess>();
        pools.put("eva-a-dg1", ArrayPoolAccess.READ_ONLY);
        pools.put("eva-a-dg2", ArrayPoolAccess.READ_ONLY);
        // Pools are keyed by array name and are read-only before anything is committed.
        assertEquals(Collections.singletonMap(EVA_A, pools), setup.getSelectedStoragePools());
        // Pool names are keyed instead by the unique id, then by pool id: eva-a-dg2 is
        // FastDiskGroup.
        assertEquals("FastDiskGroup", setup.getStoragePoolNames().get("5000-1FE1-5000-0001").get("eva-a-dg2"));
        setup.commitChanges(false);

        assertEquals(Arrays.asList(CV, "HPEVACVServer"), row(CV).subList(0, 2));
        assertEquals("EVA8400-A", row(CV).get(5));
        List<String> array = row(EVA_A);
        // Columns 1 to 5 of the array row: type, model, firmware, unique id, CV host.
        assertEquals(Arrays.asList("HPEVAArray", "EVA8400", "XCS 10100000", "5000-1FE1-5000-0001", CV),
                array.subList(1, 6));
        // Pool names are checked with contains because their order in column 6 is not asserted;
        // column 7 joins one access label per pool with <br>.
        assertTrue(array.get(6).contains("DefaultDiskGroup") && array.get(6).contains("FastDiskGroup"));
        assertEquals("Read only<br>Read only", array.get(7));
    }

    /** The CV servers of a configured EVA array; deselecting its only server. */
    @Test
    public void evaArrayServers() throws Exception {
        addCVServer(EVA_A);
        // setCurrentEntity opens an existing entity by name and type, and the unique id is filled
        // from the configured array.
        setup.setCurrentEntity(EVA_A, "HPEVAArray");
        assertEquals(EVA_A, setup.getEVAArrayName());
        assertEquals("5000-1FE1-5000-0001", setup.getUniqueID());
        assertEquals("<option value=\"" + EVA_A + "\">" + EVA_A + "</option>", setup.getEVAArrays());
        // getArrayCVMap maps the array name to its CV hosts; nothing is available because the only
        // CV server is already selected.
        assertEquals(Collections.singletonList(CV), setup.getArrayCVMap().get(EVA_A));
        assertEquals("<option value=\"" + CV + "\">" + CV + "</option>", setup.getSelectedCVs());
        assertEquals("", setup.getAvailableCVs());
        // Moving the CV server to available and committing as an edit unlinks both sides, so
        // column 5 is empty on each row.
        setup.setAvailableCVs(CV);
        setup.setSelectedCVs("");
        setup.commitChanges(true);
        assertEquals("", row(EVA_A).get(5));
        assertEquals("", row(CV).get(5));
    }

    /** Wrong credentials name the host and the login. */
    @Test
    public void addXPArray() throws Exception {
        start("HPXPArray", "xpmgr01.lab.local", "xpadmin", "wrong");
        try {
            // Bad credentials surface at initiateXPArray as CfgArrayException, before any array
            // list is loaded.
            setup.initiateXPArray(false);
            fail();
        } catch (CfgArrayException e) {
            assertTrue(e.getMessage().contains("xpmgr01.lab.local") && e.getMessage().contains("xpadmin"));
        }
        setup.setLoginNameAndPassword("xpadmin", "xppass");
        setup.initiateXPArrays(false);
        assertEquals("<option value=\"XP24000-01\">XP24000-01</option>", setup.getXPArrays());
        setup.initiateXPArray(false);
        assertEquals("XP24000-01", setup.getXPArrayName());
        assertEquals(Collections.singletonMap("XP24000-01", Collections.singletonMap("xp-pool-1",
                ArrayPoolAccess.READ_ONLY)), setup.getSelectedStoragePools());
        setup.commitChanges(false);
        assertEquals("HPXPArray", row("XP24000-01").get(1));
    }

    @Test
    public void addP9000Array() throws Exception {
        start("HPP9000Array", "p9kmgr01.lab.local", "p9kadmin", "p9kpass");
        // The option shows P9500-01, but the committed row goes by the name getP9000ArrayName
        // gives, P9K-20001.
        setup.initiateP9000Arrays(false);
        assertEquals("<option value=\"P9500-01\">P9500-01</option>", setup.getP9000Arrays());
        setup.initiateP9000Array(false);
        assertEquals("P9K-20001", setup.getP9000ArrayName());
        setup.commitChanges(false);
        assertEquals("HPP9000Array", row("P9K-20001").get(1));
    }

    @Test
    public void addLeftHandGroup() throws Exception {
        start("HPLeftHandStorageSystem", "lhmg01.lab.local", "lhadmin", "lhpass");
        // LeftHand getters give one <br>-ended line per server or group rather than option markup;
        // the committed row is named LH-MG-01, not the host, and its pool column holds
        // LHCluster01.
        setup.initiateLeftHand(false);
        assertEquals("lhmg01<br>", setup.getLeftHandServers());
        assertEquals("LeftHandGroup01<br>", setup.getLeftHandArrayName());
        setup.commitChanges(false);
        assertEquals("LHCluster01", row("LH-MG-01").get(6));
    }

    @Test
    public void addP10000Array() throws Exception {
        start("HPP10000Array", "p10kmgr01.lab.local", "p10kadmin", "p10kpass");
        // As with LeftHand, one <br>-ended line each; the committed row P10000-01 carries the
        // array's id P10K-30001 in column 4.
        setup.initiateP10000(false);
        assertEquals("p10kmgr01<br>", setup.getP10000Servers());
        assertEquals("P10K-30001<br>", setup.getP10000ArrayName());
        setup.commitChanges(false);
        assertEquals("P10K-30001", row("P10000-01").get(4));
    }

    @Test
    public void addMSAG3Array() throws Exception {
        start("HPMSAG3StorageSystem", "p2000mgr01.lab.local", "manage", "p2000pass");
        // The array line reads name(id); the row takes the name part, P2000G3-01, and puts the id
        // P2000-40001 in column 4.
        setup.initiateMSAG3(false);
        assertEquals("p2000mgr01<br>", setup.getMSAG3Servers());
        assertEquals("P2000G3-01(P2000-40001)<br>", setup.getMSAG3ArrayName());
        setup.commitChanges(false);
        assertEquals("P2000-40001", row("P2000G3-01").get(4));
    }

    /** The MSA arrays behind the name typed; the one chosen is configured with its pools, edited
     * and committed again under its unique id. */
    @Test
    public void addMSAArray() throws Exception {
        start("HPMSAArray", "msamgr01.lab.local", "msaadmin", "msapass");
        setup.initiateMSAArrays(false);
        assertEquals("<option value=\"MSA2000-01\">MSA2000-01</option>", setup.getMSAArrays());
        // After initiation setName picks the array: the name changes from the management host to
        // the MSA array, which getMSAArrayName then echoes.
        setup.setName("MSA2000-01");
        assertEquals("MSA2000-01", setup.getMSAArrayName());
        setup.commitChanges(false);
        assertEquals(Arrays.asList("HPMSAArray", "MSA-50001"), Arrays.asList(row("MSA2000-01").get(1),
                row("MSA2000-01").get(4)));
        assertEquals("msavdisk01", row("MSA2000-01").get(6));
        // getAllStoragePools keys by unique id, MSA-50001, unlike getSelectedStoragePools, which
        // keys by array name.
        assertEquals(Collections.singletonMap("msa-vdisk-1", ArrayPoolAccess.READ_ONLY),
                setup.getAllStoragePools().get("MSA-50001"));
        // Reopening the entity lists the array again without calling initiateMSAArrays, and
        // committing it as an edit keeps the same unique id.
        setup.setCurrentEntity("MSA2000-01", "HPMSAArray");
        assertEquals("<option value=\"MSA2000-01\">MSA2000-01</option>", setup.getMSAArrays());
        setup.setName("MSA2000-01");
        setup.commitChanges(true);
        assertEquals("MSA-50001", row("MSA2000-01").get(4));
        // Pool access is set by unique id and pool id; the change is read back from the core
        // factory, not the bean.
        setup.setPoolAccess("MSA-50001", "msa-vdisk-1", ArrayPoolAccess.READ_WRITE);
        assertEquals(ArrayPoolAccess.READ_WRITE, TestSupport.factory().getStorageArrayPoolAccess(
                setup.getSessionKey(), "MSA-50001", "msa-vdisk-1"));
    }

    /** A new array's pools are read-only; read/write set here shows in the table and the core. */
    @Test
    public void poolAccess() throws Exception {
        configureXPArray();
        Map<String, Map<String, ArrayPoolAccess>> pools = setup.getAllStoragePools();
        // Only one array is configured, so the first key is the only one.
        String array = pools.keySet().iterator().next();
        assertEquals(Collections.singletonMap("xp-pool-1", ArrayPoolAccess.READ_ONLY), pools.get(array));
        setup.setPoolAccess(array, "xp-pool-1", ArrayPoolAccess.READ_WRITE);
        // Column 7 changes right away, with no refresh between.
        assertEquals("Read/write", row("XP24000-01").get(7));
        // The refreshed entity list has the XP array as its only entry, carrying the same access.
        assertEquals(ArrayPoolAccess.READ_WRITE, setup.refreshEntities(true).get(0).getStoragePoolAccess()
                .get("xp-pool-1"));
        assertEquals(ArrayPoolAccess.READ_WRITE, TestSupport.factory().getStorageArrayPoolAccess(
                setup.getSessionKey(), "XP-10001", "xp-pool-1"));
    }

    /** An XP array's login is changed and kept. */
    @Test
    public void editEntity() throws Exception {
        configureXPArray();
        // Opening the entity fills name, host, unique id and login from what configureXPArray
        // committed.
        setup.setCurrentEntity("XP24000-01", "HPXPArray");
        assertEquals("XP24000-01", setup.getName());
        assertEquals("xpmgr01.lab.local", setup.getHostName());
        assertEquals("XP-10001", setup.getUniqueID());
        assertEquals("xpadmin", setup.getLoginName());
        setup.setLoginNameAndPassword("xpoperator", "xppass");
        setup.commitChanges(true);
        // Refreshing and reopening before the check shows the commit kept the new login, rather
        // than the bean only holding it.
        setup.refreshEntities(true);
        setup.setCurrentEntity("XP24000-01", "HPXPArray");
        assertEquals("xpoperator", setup.getLoginName());
    }

    /** Removing an EVA array takes it off its CV server's row; drop forgets the entity. */
    @Test
    public void removeAndDrop() throws Exception {
        addCVServer(EVA_A);
        // The CV server's own row stays, with an empty column 5.
        setup.removeEntity(EVA_A);
        assertNull(row(EVA_A));
        assertEquals("", row(CV).get(5));
        setup.removeEntity(CV);
        assertTrue(setup.refreshEntities(true).isEmpty());
        setup.setEntityType("HPXPArray");
        // With nothing configured left, dropEntity resets the bean's entity type to an empty
        // string.
        setup.dropEntity();
        assertEquals("", setup.getEntityType());
    }

    @Test
    public void helpRoot() throws Exception {
        assertEquals("/help/storage/", setup.getUIMHelpRoot());
        assertEquals("/help/storage/", TestSupport.bean("MgmtProvision", MgmtProvisionLocal.class).getUIMHelpRoot());
    }

    /** A name already configured stops the commit, and what it had added is rolled back. */
    @Test
    public void rollbackAfterNotUnique() throws Exception {
        // An MSA entity named like EVA_B is committed with only a type and a name, no initiate
        // call.
        setup.setEntityType("HPMSAArray");
        setup.setName(EVA_B);
        setup.commitChanges(false);
        try {
            // Selecting both EVA arrays clashes on EVA_B's name and throws NotUniqueException.
            addCVServer(EVA_A + " " + EVA_B);
            fail();
        } catch (NotUniqueException expected) {
        }
        // One entity left, typed HPMSAArray: neither the CV server nor EVA_A from the failed
        // commit remains.
        assertEquals(1, setup.refreshEntities(true).size());
        assertEquals("HPMSAArray", row(EVA_B).get(1));
    }

    /** Editing a CV server: the arrays it manages move from available to selected. */
    @Test
    public void selectedArraysOfCVServer() throws Exception {
        addCVServer(EVA_A);
        setup.setCurrentEntity(CV, "HPEVACVServer");
        // Initiating again for an opened CV server splits the arrays by what it already manages.
        setup.initiateSelectedAndAvailableEVAArrays();
        assertEquals("<option value=\"" + EVA_A + "\">" + EVA_A + "</option>", setup.getSelectedEVAArrays());
        assertEquals("<option value=\"" + EVA_B + "\">" + EVA_B + "</option>", setup.getAvailableEVAArrays());
    }
}
