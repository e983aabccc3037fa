/*
 * Backs the storage setup pages as a stateful session: each instance holds one editing
 * conversation over a single Entity (thisEntity) plus the array and server pick lists shown to the
 * user, while lookups and persistence go through a static MainLogicSI obtained in initiate. The
 * usual order is initiate, then setEntityType for a new entity or setCurrentEntity for an existing
 * one, then a type-specific initiate* call that queries the arrays a server manages and fills
 * availableArrays, selectedArrays, selectedServers and the storage pool maps. Posted form strings
 * come back through the set* methods, and commitChanges writes the result through mainLogic. The
 * get* methods render the lists as HTML option elements or as text joined with line-break tags.
 * Most commit branches end in dropEntity, which nulls the conversation state, so the next edit has
 * to start again with setEntityType or setCurrentEntity.
 */
package com.hp.asi.ui.vmmgmtejb.impl;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.NotUniqueException;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.common.StorageAdministratorType;
import com.hp.asi.core.api.config.CfgArray;
import com.hp.asi.core.api.config.CfgArrayException;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgInvalidIdentifierException;
import com.hp.asi.core.util.Encryptor;
import com.hp.asi.core.util.HTMLHelper;
import com.hp.asi.core.util.LoggingHelper;
import com.hp.asi.ui.mgmtlogic.impl.Entity;
import com.hp.asi.ui.mgmtlogic.impl.GuiException;
import com.hp.asi.ui.mgmtlogic.impl.MainLogic;
import com.hp.asi.ui.mgmtlogic.impl.MainLogicSI;
import com.hp.asi.ui.mgmtlogic.impl.MainLogicSysCopy;
import com.hp.asi.ui.vmmgmtejb.api.MgmtSetupLocal;
import com.hp.asi.ui.vmmgmtejb.api.MgmtSetupRemote;

import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.ejb.Stateful;
import javax.ejb.StatefulTimeout;

/**
 * This is the Stateful Session Bean called by the setup Java Server Page (JSP).
 */
@Stateful(name = "MgmtSetup")
@StatefulTimeout( value=20, unit=TimeUnit.MINUTES )

public class MgmtSetupBean implements MgmtSetupLocal, MgmtSetupRemote {

    /**
     * ResourceBundle for the localized messages.
     */
    private ResourceBundle resourceBundle;

    /**
     * Holds the reference to the MainLogic object.
     */
    private static MainLogicSI mainLogic;

    /**
     * The current entity being worked on.
     */
    private Entity thisEntity;

    /**
     * A backup of the current entity that is a clone of the current entity at
     * the time of the start of the most recent conversation.
     */
    private Entity oldEntity;

    /**
     * The HP EVA arrays that are available to be added to the currently
     * selected CV.
     */
    private List<String> availableArrays;

    /**
     * The HP EVA arrays that are currently selected to be managed by the
     * currently selected CV.
     */
    private List<String> selectedArrays;

    /**
     * This is a hash map containing (key-value) as (arrayName-CVList).
     */
    HashMap<String, ArrayList<String>> arrayCVMap;

    /**
     * The CVs that are available to be managed by the currently selected EVA
     * array.
     */
    private List<String> availableServers;

    /**
     * The CVs that are currently selected to manage the currently selected EVA
     * array.
     */
    private List<String> selectedServers;

    /**
     * Holds the security session key for each session.
     */
    private String sessionKey;

    /**
     * Holds the storage pools on the array that has been most recently
     * selected.
     */
    private Map<String, Map<String, ArrayPoolAccess>> storagePoolMap;

    /**
     * Maps each array's unique identifier to that array's map from storage pool id to pool name.
     * The initiate* methods fill it from the data pull, or it is loaded from mainLogic for EVA
     * arrays. getStoragePoolNames hands it out whole.
     */
    private Map<String, Map<String, String>> storagePoolIdsAndNames;

    /**
     * Maps the string used for an array in selectedArrays to that array's unique identifier, which
     * getSelectedStoragePools needs in order to reach storagePoolMap. Each initiate* method fills
     * it with keys in the same form it puts into selectedArrays: display(identifier) for EVA and
     * MSA G3, the display name for XP, P9000 and LeftHand, and the identifier itself for P10000.
     */
    private Map<String, String> arrayIdMap;

    /**
     * Call to initiate the Session Bean.
     *
     * @param resourceBundle
     *            The locale-sensitive ResourceBundle for getting messages from
     *            the properties files.
     */
    public void initiate(ResourceBundle resourceBundle) {
        // Must run before any other method. The bundle supplies every localized label and error
        // text used later, and the logic reference set next is what most methods delegate to.
        this.resourceBundle = resourceBundle;
        // mainLogic is static, so this assignment replaces the reference seen by every instance of
        // this bean class in the same class loader, not just this session.
        mainLogic = MainLogicSI.getInstance(resourceBundle);
        // Starts with an empty Entity, so getters such as getEntityType and getName have an object
        // to read before any entity type is chosen.
        thisEntity = new Entity();
    }

    /**
     * Returns the key stored by setSessionKey. getAllEntities does not read this field; it asks
     * mainLogic for its own copy.
     */
    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) throws RemoteException {
        // The key is pushed to mainLogic before it is stored here. If that call throws, the field
        // keeps its previous value.
        mainLogic.setSessionKey(sessionKey);
        this.sessionKey = sessionKey;
    }

    public String getUsername() throws RemoteException,
            NotAuthenticatedException {
        // Pure delegation. The declared NotAuthenticatedException comes from the logic layer, not
        // from any check in this bean.
        return mainLogic.getUsername();
    }

    public String getPassword() {
        // Always returns an empty string, so a page bound to this getter never receives a stored
        // password back.
        return "";
    }

    public String authenticate(String username, String password)
            throws RemoteException {
        // Returns whatever string the logic layer produces for these credentials. This bean keeps
        // no record of the result.
        return mainLogic.authenticate(username, password);
    }

    public void logout() throws NotAuthenticatedException, RemoteException {
        // Ends the session in the logic layer only. This bean's entity, lists and session key
        // field are left as they are.
        mainLogic.logout();
    }

    public StorageAdministratorType getStorageAdministratorType()
            throws NotAuthenticatedException, RemoteException, CfgException {
        // Delegates to mainLogic. The result does not depend on any state held by this bean.
        return mainLogic.getStorageAdministratorType();
    }

    public List<String> getStorageAdministratorUsers()
            throws NotAuthenticatedException, RemoteException, CfgException {
        // Delegates to mainLogic. The list returned is whatever the logic layer builds.
        return mainLogic.getStorageAdministratorUsers();
    }

    public Boolean validateStorageAdministratorUser()
            throws NotAuthenticatedException, RemoteException, CfgException {
        // Delegates to mainLogic. The Boolean result is passed through unchanged.
        return mainLogic.validateStorageAdministratorUser();
    }
    /**
     * Looks up the localized label under "Model." followed by the model number; for example, model
     * number X gives the key Model.X. Any exception, such as a missing key, is swallowed and the
     * empty string is returned, so one unknown model never breaks the entity table.
     */
    private String getModelNumberString(String modelNumber) {
        String res = "";
        try {
          return resourceBundle.getString("Model." + modelNumber);
        } catch (Exception e) {
	}
	return res;
    }
    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getAllEntities()
     */
    public List<List<String>> getAllEntities() throws RemoteException,
            NotAuthenticatedException {

        // Builds one row of eight strings per listed entity: name, entity type, localized model,
        // firmware, WWN, the managed arrays or managing servers, pool names and pool access. Cells
        // with several values are joined with HTML line-break tags, and nulls become
        // non-breaking-space entities, because the rows are rendered directly as HTML table cells.
        List<List<String>> entityTable = new ArrayList<List<String>>();

        List<Entity> allEntities;

        // Without a usable session key in the logic layer, the empty table is returned and no
        // entity lookup happens. The text null is rejected as well as a real null and the empty
        // string.
        if (mainLogic.getSessionKey() != null
                && !mainLogic.getSessionKey().equals("")
                && !mainLogic.getSessionKey().equals("null")) {
        
            // false asks for the cached entities rather than a fresh database query, as described
            // on refreshEntities.
            allEntities = refreshEntities(false);
        } else {
           return entityTable;
        }

        for (Entity entity : allEntities) {
            
            String guiEntityType = entity.getGuiEntityType();

            // These five server types get no row; every other entity type returned by the cache
            // does.
            if (guiEntityType.equals(MainLogicSI.ENTITY_GUI_TYPE_LEFTHAND_SERVER)
                      || guiEntityType.equals(MainLogicSI.ENTITY_GUI_TYPE_MSA_G3_SERVER)
                      || guiEntityType.equals(MainLogicSI.ENTITY_GUI_TYPE_XP_SERVER)
                      || guiEntityType.equals(MainLogicSI.ENTITY_GUI_TYPE_P9000_SERVER)
                      || guiEntityType.equals(MainLogicSI.ENTITY_GUI_TYPE_P10000_SERVER)) {
                  continue;
            }

            // The entity details that goes as elements into
            // this list.
            List<String> entityDetails = new ArrayList<String>();

            entityDetails.add(entity.getName());
            entityDetails.add(entity.getGuiEntityType());
            // An unknown model gives an empty cell here rather than a non-breaking space, because
            // getModelNumberString returns the empty string, not null.
            entityDetails.add(getModelNumberString(entity.getModelNumber()));
            entityDetails.add(entity.getFirmware());
            entityDetails.add(entity.getWWN());

            // A CV server row lists the arrays it manages. Any other row lists the CV servers
            // attached to the entity.
            if (entity.getGuiEntityType().equals(
                    MainLogic.ENTITY_GUI_TYPE_CV_EVA)) {
                // Each name is followed by a break tag, and the last one is cut off below. For
                // example, arrays A and B end up as A, a break tag, then B. A null list leaves the
                // cell empty.
                String arrayNames = "";

                if (entity.getSelectedArrayNames() != null) {
                    for (String arrayName : entity.getSelectedArrayNames()) {
                        arrayNames += arrayName + "<br>";
                    }
                }

                // Remove the trailing break.
                if (arrayNames.lastIndexOf("<br>") != -1) {
                    arrayNames = arrayNames.substring(0, arrayNames
                            .lastIndexOf("<br>"));
                }

                entityDetails.add(arrayNames);

            } else {
                // Same joining as for the array names: a break tag after each server name, then
                // the final one removed. With no CV servers the cell is the empty string.
                String serverNames = "";

                if (entity.getCVServer() != null) {
                    for (Entity server : entity.getCVServer()) {
                        serverNames += server.getName() + "<br>";
                    }
                }

                // Remove the trailing break.
                if (serverNames.lastIndexOf("<br>") != -1) {
                    serverNames = serverNames.substring(0, serverNames
                            .lastIndexOf("<br>"));
                }

                entityDetails.add(serverNames);
            }

            String poolNames = "";
            String poolAccess = "";
            // Pool names and access levels are appended in the same pass over one keySet, so the
            // n-th line of the names cell always pairs with the n-th line of the access cell.
            if (entity.getStoragePoolAccess() != null) {

                Map<String, String> poolId2PoolName = entity
                        .getStoragePoolIdsAndNames();

                for (String poolID : entity.getStoragePoolAccess().keySet()) {
                    String poolName = poolId2PoolName.get(poolID);
                    poolNames += poolName + "<br>";
                    ArrayPoolAccess access = entity.getStoragePoolAccess().get(
                            poolID);
                    // READ_ONLY and READ_WRITE become localized words from the bundle, looked up
                    // on each pool.
                    if (ArrayPoolAccess.READ_ONLY.equals(access)) {
                        poolAccess += resourceBundle.getString("PoolAccess.readOnly") + "<br>";
                    } else if (ArrayPoolAccess.READ_WRITE.equals(access)) {
                        poolAccess += resourceBundle.getString("PoolAccess.readWrite") + "<br>";
                    } else {
                        // Any other access value, including null, still adds an empty line, so the
                        // two cells keep their line alignment.
                        poolAccess += "<br>";
                    }
                }
            }
            // Remove any trailing breaks
            if (poolNames.lastIndexOf("<br>") != -1) {
                poolNames = poolNames.substring(0, poolNames
                        .lastIndexOf("<br>"));
            }
            entityDetails.add(poolNames);

            if (poolAccess.lastIndexOf("<br>") != -1) {
                poolAccess = poolAccess.substring(0, poolAccess
                        .lastIndexOf("<br>"));
            }
            entityDetails.add(poolAccess);

            // Replace nulls with non-breaking space.
            Collections.replaceAll(entityDetails, null, "&nbsp;");

            entityTable.add(entityDetails);
        }
        // The full table is written to the debug log on every call.
        LoggingHelper.log(Severity.DEBUG,
                "All Entities", entityTable.toString(), null);
        return entityTable;
    }

    public HashMap<String, ArrayList<String>> getArrayCVMap() {
        // Returns the live map built by initiateSelectedAndAvailableCVs, an empty map after
        // setEntityType or setCurrentEntity, or null after dropEntity. Callers share this same
        // instance.
        return arrayCVMap;
    }

    /**
     * Invokes the MainLogic object to refresh the entities that are currently
     * cached.
     * 
     * @param cacheRefresh
     *            true - requests the vmwsdb be queried for entities. false -
     *            indicates no db be queried, cache's returned instead.
     * @return List<Entity> for all Entities in the cache.
     * @throws NotAuthenticatedException
     */
    public List<Entity> refreshEntities(boolean cacheRefresh)
            throws RemoteException, NotAuthenticatedException {
        // Every entity read in this bean passes through mainLogic.getEntities. The flag only
        // chooses between a fresh query and the cache.
        return mainLogic.getEntities(cacheRefresh);
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getAllEntityTypes()
     */
    public String getAllEntityTypes() throws RemoteException,
            NotAuthenticatedException {

        // Returns HTML option elements for the type picker. When the AppName system property
        // equals the literal tested here, only the CV server type is offered, plus the EVA array
        // type once at least one CV server exists. Otherwise up to eight types are listed in a
        // fixed order, and the EVA array option again depends on getAllCVs being non-empty.
        if (System.getProperty("AppName") != null
                && System.getProperty("AppName").equals("hpvmwaresrm")) {
           String optionString = "<option value=HPEVACVServer>" + resourceBundle.getString("SelectType.HPEVACVServer") + "</option>";
           // getAllCVs is queried on every call, so the EVA array option appears as soon as a CV
           // server has been added.
           if (mainLogic.getAllCVs().size() > 0) {
                optionString += "<option value=HPEVAArray>" + resourceBundle.getString("SelectType.HPEVAArray") + "</option>";

           }
            return optionString;
        } else {

            String optionString = "<option value=HPMSAArray>" + resourceBundle.getString("SelectType.HPMSAArray") + "</option>";
            optionString += "<option value=HPMSAG3StorageSystem>"
                    + resourceBundle.getString("SelectType.HPMSAG3StorageSystem") + "</option>";
            optionString += "<option value=HPLeftHandStorageSystem>"
                    + resourceBundle.getString("SelectType.HPLeftHandStorageSystem") + "</option>";
            optionString += "<option value=HPEVACVServer>" + resourceBundle.getString("SelectType.HPEVACVServer")
                    + "</option>";

            // Same condition as in the single-application branch: with no CV servers, seven
            // options are returned instead of eight.
            if (mainLogic.getAllCVs().size() > 0) {
                optionString += "<option value=HPEVAArray>" + resourceBundle.getString("SelectType.HPEVAArray")
                        + "</option>";
            }

            optionString += "<option value=HPXPArray>" + resourceBundle.getString("SelectType.HPXPArray") + "</option>";
            optionString += "<option value=HPP9000Array>" + resourceBundle.getString("SelectType.HPP9000Array")
                    + "</option>";

            optionString += "<option value=HPP10000Array>"
                    + resourceBundle.getString("SelectType.HPP10000Array") + "</option>";

            return optionString;
        }

    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#setEntityType(java.lang.String)
     */
    public void setEntityType(String guiEntityType) {
        // Create a brand new Entity for the thisEntity.
        thisEntity = new Entity();
        // Starts a fresh conversation for a new entity. The Entity created just above carries only
        // the type, and mainLogic fills in the query type that matches it.
        thisEntity.setGuiEntityType(guiEntityType);
        mainLogic.setCorrespondingQueryType(thisEntity, guiEntityType);

        // Empty lists and an empty map, rather than null, let the list getters and commitChanges
        // run before any initiate* call. dropEntity sets them back to null.
        availableArrays = new ArrayList<String>();
        selectedArrays = new ArrayList<String>();
        availableServers = new ArrayList<String>();
        selectedServers = new ArrayList<String>();

        arrayCVMap = new HashMap<String, ArrayList<String>>();
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getEntityType()
     */
    public String getEntityType() {
        // Returns the empty string after dropEntity has nulled the entity.
        if (thisEntity != null) {
            return thisEntity.getGuiEntityType();
        }

        return "";
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#setCurrentEntity(java.lang.String,
     * java.lang.String)
     */
    public void setCurrentEntity(String name, String guiEntityType)
            throws RemoteException, CfgInvalidIdentifierException,
            NotAuthenticatedException, CfgArrayException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {

        // Loads an existing entity for editing. Without a type nothing changes, not even the
        // lists. A null name is treated as the empty name.
        if (guiEntityType == null || guiEntityType.isEmpty()) {
            return;
        }

        if (name == null || name.isEmpty()) {
            name = "";
        }

        // The entity returned by mainLogic is edited in place by the setters and initiate* calls
        // that follow.
        this.thisEntity = mainLogic.getEntityByTypeAndName(guiEntityType,
                name);

        // The clone is the pre-edit snapshot. commitChanges hands it to mainLogic.rollback when
        // modifying a CV server fails part-way.
        oldEntity = thisEntity.clone();

        // Lists and the array-to-CV map are reset before the type-specific setup below fills them.
        this.availableArrays = new ArrayList<String>();
        this.selectedArrays = new ArrayList<String>();
        this.availableServers = new ArrayList<String>();
        this.selectedServers = new ArrayList<String>();

        this.arrayCVMap = new HashMap<String, ArrayList<String>>();

        // Type-specific setup. EVA arrays load their CV server pick lists in modify mode, and MSA
        // arrays load the array list. XP, P9000, LeftHand, MSA G3 and P10000 arrays copy the login
        // of their first management server. A CV server needs nothing more, and any other type
        // gets no setup.
        if (guiEntityType.equals(MainLogic.ENTITY_GUI_TYPE_CV_EVA)) {
            // Nothing more to set up for a CV server.

        } else if (guiEntityType.equals(MainLogic.ENTITY_GUI_TYPE_EVA_ARRAY)) {
            // name is passed on, but in modify mode initiateSelectedAndAvailableCVs ignores it and
            // builds the array string from the loaded entity's display name and WWN.
            initiateSelectedAndAvailableCVs(true, name);

        } else if (guiEntityType.equals(MainLogic.ENTITY_GUI_TYPE_XP_ARRAY)) {
            setLoginNameAndPassword();

        } else if (guiEntityType.equals(MainLogic.ENTITY_GUI_TYPE_P9000_ARRAY)) {
            setLoginNameAndPassword();

        } else if (guiEntityType.equals(MainLogic.ENTITY_GUI_TYPE_MSA_ARRAY)) {
            initiateMSAArrays(true);
        } else if (guiEntityType
                .equals(MainLogic.ENTITY_GUI_TYPE_LEFTHAND_ARRAY)) {
            setLoginNameAndPassword();
        } else if (guiEntityType.equals(MainLogic.ENTITY_GUI_TYPE_MSA_G3_ARRAY)) {
            setLoginNameAndPassword();
        } else if (guiEntityType.equals(MainLogic.ENTITY_GUI_TYPE_P10000_ARRAY)) {
            setLoginNameAndPassword();
        }
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#setName(java.lang.String)
     */
    public void setName(String name) {

        // Applies the posted name according to the current entity type. For an EVA array the name
        // has the form display(id): ArrayA(5000ABC) stays the name, and ArrayA becomes the display
        // name. A name without an opening parenthesis makes substring throw
        // StringIndexOutOfBoundsException.
        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_EVA_ARRAY)) {
            String displayName = name.substring(0, name.indexOf("("));
            thisEntity.setName(name);
            thisEntity.setDisplayName(displayName);
        }

        // XP and P9000 arrays use the one string as name, host name and display name.
        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_XP_ARRAY)) {
            thisEntity.setName(name);
            thisEntity.setHostName(name);
            thisEntity.setDisplayName(name);
        }

        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_P9000_ARRAY)) {
            thisEntity.setName(name);
            thisEntity.setHostName(name);
            thisEntity.setDisplayName(name);
        }

        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_MSA_ARRAY)) {
            // For an MSA array the posted name also becomes the WWN, which getUniqueID then
            // reports.
            thisEntity.setName(name);
            thisEntity.setDisplayName(name);
            thisEntity.setWWN(name);
        }

        // A CV server's name doubles as its host name; the EVA array queries later use that host
        // name to reach the server.
        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_CV_EVA)) {
            thisEntity.setName(name);
            thisEntity.setDisplayName(name);
            thisEntity.setHostName(name);
        }
        // LeftHand, MSA G3 and P10000 entries only record the host name here. Their name and
        // display name are set from the data pull in initiateLeftHand, initiateMSAG3 and
        // initiateP10000. Types matched by none of these tests are left unchanged.
        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_LEFTHAND_ARRAY)) {
            thisEntity.setHostName(name);
        }
        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_MSA_G3_ARRAY)) {
            thisEntity.setHostName(name);
        }
        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_P10000_ARRAY)) {
            thisEntity.setHostName(name);
        }
    }

    /*
     * (non-Javadoc) @see com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getName()
     */
    public String getName() {
        // Null-safe read for the page; an unset name shows as empty.
        if (thisEntity.getName() == null) {
            return "";
        }

        return thisEntity.getName();
    }

    public String getHostName() {
        // Null-safe read of the host name, empty when unset.
        if (thisEntity.getHostName() == null) {
            return "";
        }

        return thisEntity.getHostName();
    }
    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#setUniqueID(java.lang.String)
     */
    public void setUniqueID(String uniqueID) {

        // Only EVA arrays take a separately posted unique ID. For other types the WWN comes from
        // setName or a data pull, and this call has no effect.
        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_EVA_ARRAY)) {
            thisEntity.setWWN(uniqueID);
        }
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getUniqueID()
     */
    public String getUniqueID() {
        // Reads the WWN whatever the type, or the empty string when it is unset.
        if (thisEntity.getWWN() == null) {
            return "";
        }

        return thisEntity.getWWN();
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getLoginName()
     */
    public String getLoginName() {
        // Null-safe read; an entity without a login name gives the empty string.
        if (thisEntity.getLoginName() != null) {
            return thisEntity.getLoginName();
        }
        return "";
    }

    public void setLoginNameAndPassword(String loginNameID,
            String loginPassword) {
        // Stores the login values exactly as given; with no current entity the call is ignored.
        // The initiate* methods pass the stored password through Encryptor before querying arrays.
        if (thisEntity != null) {
            thisEntity.setLoginName(loginNameID);
            thisEntity.setLoginPassword(loginPassword);
        }
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#commitChanges(boolean)
     */
    public void commitChanges(boolean modify) throws RemoteException,
            NotAuthenticatedException, CfgException, GuiException,
            NotUniqueException {

        // Persists the current entity: modify false adds it, true modifies it. Nothing happens
        // when no entity is loaded, for example after dropEntity.
        if (thisEntity == null) {
            return;
        }

        // CV EVA server.
        if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_CV_EVA)) {

            // Rollback bookkeeping for the CV server case. entitiesToRollBack collects entities
            // newly added in this call, and entitiesToSaveToDB collects snapshots of entities as
            // they were before this call touched them. On any later failure both lists go to
            // mainLogic.rollback before the exception is rethrown.
            List<Entity> entitiesToRollBack = new ArrayList<Entity>();
            List<Entity> entitiesToSaveToDB = new ArrayList<Entity>();

            if (modify == false) {
                // A failure in this first add or modify propagates directly, because nothing has
                // been changed yet that would need rolling back.
                mainLogic.addCfgEntity(thisEntity);
                entitiesToRollBack.add(thisEntity);
            } else {
                mainLogic.modifyCfgEntity(thisEntity);
                // For a modify, the snapshot taken by setCurrentEntity is what rollback restores.
                entitiesToSaveToDB.add(oldEntity);
            }

            /**
             * LOOP (of arrays not selected any more) : 1. Get the corresponding
             * EntityObject from the Cache that matches the uniqueIdentifier
             * 2.a. Get the list of CVServer for the array above and remove this
             * entity 2.b. If any other operation for the same array has already
             * been performed, then the EntityObject attribute will not be the
             * same as the one in the DB, so first update the DB with this new
             * EntityObject. 3. Modify the entity in the VMWSDB with the new
             * EntityObject. Modify the entity in the Cache also. END LOOP
             */
            for (int i = 0; i < availableArrays.size(); i++) {
                // availableArrays holds the arrays the user did not select, as display(id)
                // strings. For example, ArrayA(5000ABC) yields the id 5000ABC, taken from between
                // the opening parenthesis and the final character.
                String arrayString = availableArrays.get(i);
                // The unique ID is between the '(' and the closing ')'.
                String uniqueID = arrayString.substring(arrayString
                        .indexOf("(") + 1, arrayString.length() - 1);

                // Arrays unknown to mainLogic are skipped; there is nothing to detach from them.
                Entity arrayEntity = mainLogic.findArray(uniqueID);

                if (arrayEntity != null) {
                    // 2a.
                    List<Entity> cvServers = arrayEntity.getCVServer();

                    // Membership is tested with Entity.equals. The clone is saved before the list
                    // changes, so rollback can restore the array's old CV list.
                    if (cvServers != null && cvServers.contains(thisEntity)) {

                        entitiesToSaveToDB.add(arrayEntity.clone());
                        cvServers.remove(thisEntity);

                        // 3. Modify entitiesTable and EntitiesCache entries.
                        try {
                            // Writes the array back with this CV server removed from its CV list.
                            mainLogic.modifyCfgEntity(arrayEntity);
                        } catch (GuiException ge) {
                            LoggingHelper.logException(Severity.ERROR,
                                    "GuiException: In MgmtSetupBean.commitChanges(boolean)",
                                    "GuiException: In MgmtSetupBean.commitChanges(boolean) at " +
                                    "mainLogic.modifyCfgEntity(entity) call for available arrays.",ge);
                            ge.printStackTrace();
                            // Rollback receives the lists as they stand, so only the entities
                            // handled before the failing one are restored or removed.
                            mainLogic.rollback(entitiesToRollBack,
                                    entitiesToSaveToDB);
                            throw ge;
                        } catch (NotUniqueException nue) {
                            LoggingHelper.logException(Severity.ERROR,
                                    "NotUniqueException: In MgmtSetupBean.commitChanges(boolean)",
                                    "NotUniqueException: In MgmtSetupBean.commitChanges(boolean) at " +
                                    "mainLogic.modifyCfgEntity(entity) call for available arrays.",nue);
                            nue.printStackTrace();
                            mainLogic.rollback(entitiesToRollBack,
                                    entitiesToSaveToDB);
                            throw nue;
                        }
                    }
                }
            }

            /**
             * List thisEntity.selectedArrayNames will also be updated with
             * corresponding display names as this later gets displayed in the
             * CV list.
             *
             * LOOP (of arrays newly selected) : 1. Get the corresponding
             * EntityObject from the Cache that matches the uniqueIdentifier
             * 2a. Get the list of CVServer for the array above 2b. If this
             * entity is not part of the CVServer, then add this entity to the
             * list. If this entity is not in the Cached object either, then
             * add it there. 2c. If any other operation for the same array has
             * already been performed, then the EntityObject attribute will not
             * be the same as the one in the DB, so first update the DB with
             * this new EntityObject. 3. Modify the entity in the VMWSDB with
             * the new EntityObject. Modify the entity in the Cache also. END
             * LOOP
             */

            List<String> selectedArrayDisplayNames = new ArrayList<String>();

            // Each selected string is split into display name and id; for example, ArrayA(5000ABC)
            // gives ArrayA and 5000ABC. The display names are collected for the CV server's own
            // list of array names.
            for (int i = 0; i < selectedArrays.size(); i++) {
                String arrayString = selectedArrays.get(i);
                int indexOf_LeftParenInName = arrayString.indexOf("(");
                // The id ends one character before the end of the string, so the closing
                // parenthesis must be the last character.
                int indexOf_RightParenInName = arrayString.length();
                String arrayDisplayName = arrayString.substring(0,
                        indexOf_LeftParenInName);
                String uniqueID = arrayString.substring(
                        indexOf_LeftParenInName + 1,
                        indexOf_RightParenInName - 1);
                selectedArrayDisplayNames.add(arrayDisplayName);

                Entity arrayEntity = mainLogic.findArray(uniqueID);

                // The array is not known yet.
                if (arrayEntity == null) {
                    // 1. Create this EVA entity.
                    arrayEntity = new Entity();
                    // A selected array that mainLogic does not yet know is created here. It takes
                    // the full display(id) string as its name, the EVA array type and query type,
                    // and this CV server as its only manager; its login name and password stay
                    // unset.
                    arrayEntity.setName(arrayString);
                    arrayEntity.setDescription("");
                    arrayEntity
                            .setGuiEntityType(MainLogicSysCopy.ENTITY_GUI_TYPE_EVA_ARRAY);
                    arrayEntity
                            .setQueryType(MainLogicSysCopy.ENTITY_QUERY_TYPE_EVA_ARRAY);
                    // 1b. The login name and password are not set.
                    arrayEntity.setDisplayName(arrayDisplayName);
                    arrayEntity.setWWN(uniqueID);

                    // 2a, b.
                    List<Entity> cvList = new ArrayList<Entity>();
                    cvList.add(thisEntity);
                    arrayEntity.setCVServer(cvList);

                    try {
                        // 3. Add entitiesTable and update EntitiesCache
                        // entries.
                        mainLogic.addCfgEntity(arrayEntity);
                        // Recorded only after addCfgEntity succeeds, so rollback removes only what
                        // was actually created.
                        entitiesToRollBack.add(arrayEntity);
                    } catch (NotUniqueException nue) {
                        LoggingHelper.logException(Severity.ERROR,
                                "NotUniqueException: In MgmtSetupBean.commitChanges(boolean)",
                                "NotUniqueException: In MgmtSetupBean.commitChanges(boolean) at " +
                                "mainLogic.addCfgEntity(entity) call for selected arrays.",nue);
                        nue.printStackTrace();
                        mainLogic.rollback(entitiesToRollBack,
                                entitiesToSaveToDB);
                        throw nue;
                    } catch (GuiException ge) {
                        LoggingHelper.logException(Severity.ERROR,
                                "GuiException: In MgmtSetupBean.commitChanges(boolean)",
                                "GuiException: In MgmtSetupBean.commitChanges(boolean) at " +
                                "mainLogic.addCfgEntity(entity) call for selected arrays.",ge);
                        ge.printStackTrace();
                        mainLogic.rollback(entitiesToRollBack,
                                entitiesToSaveToDB);
                        throw ge;
                    }

                } else {    // The array is already known.
                    // The clone is recorded before the CV list changes, whether or not this server
                    // then has to be added.
                    entitiesToSaveToDB.add(arrayEntity.clone());

                    // 2a.
                    List<Entity> cvServers = arrayEntity.getCVServer();

                    // Check that this entity is not already present in the CV
                    // list of the array.
                    if (cvServers != null && !cvServers.contains(thisEntity)) {
                        // Adding only when absent keeps the array's CV list free of duplicates on
                        // repeated commits. A null CV list stays null, and the array is still
                        // rewritten.
                        cvServers.add(thisEntity);
                    }

                    // 3. Modify entitiesTable and update EntitiesCache
                    // entries.
                    try {
                        // The array is rewritten even when this server was already in its list, so
                        // every selected array is written once per commit.
                        mainLogic.modifyCfgEntity(arrayEntity);
                    } catch (GuiException ge) {
                        LoggingHelper.logException(Severity.ERROR,
                                "GuiException: In MgmtSetupBean.commitChanges(boolean)",
                                "GuiException: In MgmtSetupBean.commitChanges(boolean) at " +
                                "mainLogic.modifyCfgEntity(entity) call for selected arrays.",ge);
                        ge.printStackTrace();
                        mainLogic.rollback(entitiesToRollBack,
                                entitiesToSaveToDB);
                        throw ge;
                    } catch (NotUniqueException nue) {
                        LoggingHelper.logException(Severity.ERROR,
                                "GuiException: In MgmtSetupBean.commitChanges(boolean)",
                                "GuiException: In MgmtSetupBean.commitChanges(boolean) at " +
                                "mainLogic.modifyCfgEntity(entity) call for selected arrays.",nue);
                        nue.printStackTrace();
                        mainLogic.rollback(entitiesToRollBack,
                                entitiesToSaveToDB);
                        throw nue;
                    }
                }
            }

            // Update the names.
            thisEntity.setSelectedArrayNames(selectedArrayDisplayNames);

            // EVA Array.
        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_EVA_ARRAY)) {

            // Rebuilds the array's CV server list from the selected names by exact name match
            // against mainLogic.getGuiEntities. The first entity with a given name wins, and names
            // with no match are dropped without error.
            List<Entity> cvServerList = new ArrayList<Entity>();

            for (int i = 0; i < selectedServers.size(); i++) {
                String serverName = selectedServers.get(i);
                // The entity list is fetched again for every selected name.
                List<Entity> currentEntities = mainLogic.getGuiEntities();

                // Find the entity with this server name.

                for (int j = 0; j < currentEntities.size(); j++) {
                    if (currentEntities.get(j).getName().equals(serverName)) {
                        cvServerList.add(currentEntities.get(j));
                        break;
                    }
                }

            }

            // The new list replaces the old one entirely, so servers moved back to available are
            // detached simply by being left out.
            thisEntity.setCVServer(cvServerList);

            if (modify == false) {
                mainLogic.addCfgEntity(thisEntity);
            } else {
                mainLogic.modifyCfgEntity(thisEntity);
            }

            // Clears the conversation state. The list getters need a new setEntityType or
            // setCurrentEntity before they can iterate again.
            this.dropEntity();

            // XP or P9000 array
        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_XP_ARRAY)
                || thisEntity.getGuiEntityType().equals(
                        MainLogic.ENTITY_GUI_TYPE_P9000_ARRAY)) {

            // Only a new XP or P9000 array pushes its pool access levels to mainLogic, with one
            // setPoolAccess call per pool keyed by the array's WWN; a modify writes the entity
            // alone. The levels come from initiateXPArray or initiateP9000Array, which default
            // unknown arrays' pools to READ_ONLY.
            if (modify == false) {
                mainLogic.addCfgEntity(thisEntity);
                // Add pool access levels
                String uniqueIdentifier = thisEntity.getWWN();

                // Get Array Pool Access from the Entity
                Map<String, ArrayPoolAccess> storagePoolAccess = thisEntity
                        .getStoragePoolAccess();
                if (storagePoolAccess != null && !storagePoolAccess.isEmpty()) {
                    for (String poolID : storagePoolAccess.keySet()) {
                        this.setPoolAccess(uniqueIdentifier, poolID,
                                storagePoolAccess.get(poolID));
                    }
                }

            } else {
                mainLogic.modifyCfgEntity(thisEntity);
            }

            this.dropEntity();
        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_LEFTHAND_SERVER)) {

        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_LEFTHAND_ARRAY)) {
            // LeftHand, P10000, MSA G3 and MSA arrays share the same add-or-modify then dropEntity
            // sequence. The three server types handled in the empty branches commit nothing and
            // keep their state.
            if (modify == false) {
                mainLogic.addCfgEntity(thisEntity);
            } else {
                mainLogic.modifyCfgEntity(thisEntity);
            }
            this.dropEntity();

        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_P10000_SERVER)) {

        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_P10000_ARRAY)) {

            if (modify == false) {
                mainLogic.addCfgEntity(thisEntity);
            } else {
                mainLogic.modifyCfgEntity(thisEntity);
            }
            this.dropEntity();

        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_MSA_G3_SERVER)) {

        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_MSA_G3_ARRAY)) {
            if (modify == false) {
                mainLogic.addCfgEntity(thisEntity);
            } else {
                mainLogic.modifyCfgEntity(thisEntity);
            }
            this.dropEntity();

        } else if (thisEntity.getGuiEntityType().equals(
                MainLogic.ENTITY_GUI_TYPE_MSA_ARRAY)) {
            if (modify == false) {
                mainLogic.addCfgEntity(thisEntity);
            } else {
                mainLogic.modifyCfgEntity(thisEntity);
            }
            this.dropEntity();

        }
    }

    //
    // List routines for EVA array.
    //
    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#initiateSelectedAndAvailableEVAArrays
     * ()
     */
    public void initiateSelectedAndAvailableEVAArrays()
            throws RemoteException, CfgArrayException,
            NotAuthenticatedException {

        // Queries the EVA arrays managed by the current CV server and splits them into available
        // and selected lists. If encryption fails, the error is logged and the query still runs
        // with the empty password.
        String loginPassword = "";

        // Password is always encrypted.
        try {
            loginPassword = Encryptor.getInstance().encrypt(
                    thisEntity.getLoginPassword());
        } catch (GeneralSecurityException gse) {
            LoggingHelper.logException(Severity.ERROR,
                    "GeneralSecurityException: In MgmtSetupBean.initiateSelectedAndAvailableEVAArrays()",
                    "GeneralSecurityException: In MgmtSetupBean.initiateSelectedAndAvailableEVAArrays() at " +
                    "Encryptor.getInstance().encrypt() call.",
                    gse);
            gse.printStackTrace();
        }

        // Array display name and uniqueIdentifier are returned by the data
        // pull.
        List<CfgArray> dpEntities = mainLogic.getArraysManagedByServer(
                ArrayType.HP_EVA, thisEntity.getHostName(), thisEntity
                        .getLoginName(), loginPassword);

        // The pool maps and arrayIdMap are rebuilt from scratch for each query. selectedArrays is
        // not reset here; it keeps what setEntityType or setCurrentEntity left, normally an empty
        // list.
        this.availableArrays = new ArrayList<String>();
        storagePoolMap = new HashMap<String, Map<String, ArrayPoolAccess>>();
        storagePoolIdsAndNames = new HashMap<String, Map<String, String>>();
        arrayIdMap = new HashMap<String, String>();
        if (dpEntities != null) {
            for (int i = 0; i < dpEntities.size(); i++) {
                CfgArray array = dpEntities.get(i);

                // Arrays appear in the UI as the display name followed by the unique identifier in
                // parentheses; for example, ArrayA and 5000ABC give ArrayA(5000ABC). commitChanges
                // and setName split this form apart again.
                String arrayString = array.getDisplayName() + "(" + array.getUniqueIdentifier() + ")";

                // Every returned array starts out as available.
                availableArrays.add(arrayString);

                List<String> poolNames = array.getStoragePoolIds();
                String functionName =  "Storage Pool Names Returned: From CfgArray.getStoragePoolNames() to MgmtSetupBean.initiateSelectedAndAvailableEVAArrays()";
                String message = "Info on array with display name " + array.getDisplayName() + " and unique identifier " + array.getUniqueIdentifier() + ": "
                + "Returned isActivelyManaged as " + array.isActivelyManaged() + ". The storage pool names returned are " + poolNames;
                // Each returned array's management flag and pool list are logged at information
                // level before they are used.
                LoggingHelper.log(Severity.INFORMATION, functionName, message, "");

                // Obtain details only if the array is actively managed.
                if (array.isActivelyManaged()) {
                    // Only actively managed arrays get pool data and an arrayIdMap entry, so
                    // getSelectedStoragePools returns nothing for the others.
                    Entity arrayEntity = mainLogic.findArray(array
                            .getUniqueIdentifier());

                    Map<String, ArrayPoolAccess> storagePoolAccess = null;
                    // Cached access levels are reused only when they cover every pool id now
                    // reported. For example, cached pools p1 and p2 with reported p1 keep the
                    // cache, while reported p1 and p3 fall back to fresh defaults with every pool
                    // READ_ONLY. When there is no cached map and the array reports no pool list,
                    // null is stored for it.
                    boolean useEntityValue = false;
                    if (arrayEntity != null) {
                        storagePoolAccess = arrayEntity.getStoragePoolAccess();
                        if (storagePoolAccess != null
                                && storagePoolAccess.keySet().containsAll(
                                        poolNames)) {
                            useEntityValue = true;
                        }
                    }

                    if (!useEntityValue && poolNames != null) {
                        storagePoolAccess = new HashMap<String, ArrayPoolAccess>();
                        for (String poolID : poolNames) {
                            storagePoolAccess.put(poolID,
                                    ArrayPoolAccess.READ_ONLY);
                        }
                    }

                    String uniqueIdentifier = array.getUniqueIdentifier();
                    storagePoolMap.put(uniqueIdentifier, storagePoolAccess);
                    arrayIdMap.put(arrayString, uniqueIdentifier);
                    storagePoolIdsAndNames.put(uniqueIdentifier, array
                            .getStoragePoolIdsAndNames());

                    // Called once per managed array, so the entity ends up with the id-to-name map
                    // of the last actively managed array in the list.
                    thisEntity.setStoragePoolIdsAndNames(array
                            .getStoragePoolIdsAndNames());
                }
            }

        }

        // Arrays already selected for this server move from the available
        // arrays to the selected arrays.
        List<Entity> theArrays = mainLogic.getSelectedArrays(thisEntity.getId());
        // Arrays recorded as selected for this entity's id move from available to selected when
        // the pull returned them, with duplicates skipped; the others are collected in
        // reading_arrays. If mainLogic reports no selection at all, the lists stay as built above.
        List<String> reading_arrays = new ArrayList<String>();
        if (theArrays == null) {
            return;
        }

        for (int i = 0; i < theArrays.size(); i++) {
            String name = theArrays.get(i).getDisplayName();
            String uniqueIdentifier = theArrays.get(i).getWWN();
            String arrayString = name + "(" + uniqueIdentifier + ")";

            // If this array is among the arrays returned by the data pull,
            // mark it as selected, otherwise collect it in reading_arrays.
            if (this.availableArrays.contains(arrayString)) {
                this.availableArrays.remove(arrayString);
                if (!this.selectedArrays.contains(arrayString)) {
                    this.selectedArrays.add(arrayString);
                }

            } else {
                reading_arrays.add(arrayString);
            }
        }

    }

    /*
     * (non-Javadoc) @see com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getAvailableEVAArrays()
     */
    public String getAvailableEVAArrays() {
        // Renders each available array as an HTML option whose value and label are the same
        // display(id) string passed through HTMLHelper.toHTMLReadyString. An empty list gives the
        // empty string.
        String entities = "";

        for (String array : availableArrays) {
            entities += "<option value=\"" + HTMLHelper.toHTMLReadyString(array) + "\">"
                    + HTMLHelper.toHTMLReadyString(array) + "</option>";
        }

        return entities;
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#setAvailableEVAArrays(java.lang
     * .String)
     */
    @Override
    public void setAvailableEVAArrays(String availableEVAArrays) {
        // Parses the posted list back into display(id) strings: a semicolon is placed after each
        // closing parenthesis, all spaces are removed, and the text is split on semicolons. For
        // example, "ArrayA(1) ArrayB(2)" becomes "ArrayA(1);ArrayB(2);" and splits into ArrayA(1)
        // and ArrayB(2), with split dropping the trailing empty piece. Spaces inside names vanish
        // too, so "My Array(1)" becomes MyArray(1). The result is a fixed-size list from
        // Arrays.asList.
        if (availableEVAArrays == null || availableEVAArrays.trim().isEmpty()) {
            this.availableArrays = new ArrayList<String>();
        } else {
            this.availableArrays = Arrays.asList(availableEVAArrays.trim()
                    .replaceAll("\\)", "\\);").replaceAll(" ", "").split(";"));
        }
    }

    /**
     * Same option rendering as getAvailableEVAArrays, applied to the selected list.
     */
    public String getSelectedEVAArrays() {
        String entities = "";

        for (String array : selectedArrays) {
            entities += "<option value=\"" + HTMLHelper.toHTMLReadyString(array) + "\">"
                    + HTMLHelper.toHTMLReadyString(array) + "</option>";
        }

        return entities;
    }

    public void setSelectedEVAArrays(String selectedEVAArrays) {
        // Uses the same semicolon parsing as setAvailableEVAArrays; in addition, each parsed entry
        // is printed to standard output.
        if (selectedEVAArrays == null || selectedEVAArrays.trim().isEmpty()) {
            this.selectedArrays = new ArrayList<String>();
        } else {
            this.selectedArrays = Arrays.asList(selectedEVAArrays.trim()
                    .replaceAll("\\)", ");").replaceAll(" ", "").split(";"));

            // Print each selected array.
            for (int i = 0; i < selectedArrays.size(); i++) {
                System.out.println(selectedArrays.get(i));
            }
        }
    }

    /**
     * Return a map of arrays and corresponding storage pools that have been
     * currently selected.
     *
     * @return Map<String, Map<String, ArrayPoolAccess>> the array ids correspond
     *         to the values of the selectedArrays.
     */
    public Map<String, Map<String, ArrayPoolAccess>> getSelectedStoragePools() {
        // Maps each selected entry through arrayIdMap to its identifier and then looks it up in
        // storagePoolMap. Entries without an identifier, without a pool map or with an empty pool
        // map are left out. The result is keyed by the selected strings, not by identifiers.
        Map<String, Map<String, ArrayPoolAccess>> resultMap = new HashMap<String, Map<String, ArrayPoolAccess>>();

        // For each name in the selectedArrays list, get the corresponding
        // storage pool.
        for (String name : selectedArrays) {
            if (storagePoolMap.get(arrayIdMap.get(name)) != null
                    && !storagePoolMap.get(arrayIdMap.get(name)).isEmpty()) {
                resultMap.put(name, storagePoolMap.get(arrayIdMap.get(name)));
            }
        }
        return resultMap;
    }

    /**
     * Returns all storage pool names.
     *
     * @return A Map of arrayIdentifiers to Map of storage pool ids to names.
     */
    public Map<String, Map<String, String>> getStoragePoolNames() {
        // Returns the live map, not a copy. It is null until an initiate* method or the EVA CV
        // setup has built it.
        return this.storagePoolIdsAndNames;
    }

    /**
     * Returns all available storage pools.
     *
     * @return A Map of arrayIdentifiers to Map of storage pool ids to access
     *         levels
     * @throws NotAuthenticatedException
     * @throws RemoteException
     */
    public Map<String, Map<String, ArrayPoolAccess>> getAllStoragePools()
            throws RemoteException, NotAuthenticatedException {
        // Comes straight from mainLogic and leaves the per-session storagePoolMap untouched.
        return mainLogic.getAllStoragePools();
    }

    /**
     * set pool access
     * @throws CfgException
     *
     * @param arrayIdentifier
     *            to set pool
     * @param poolId
     *            to set in map
     * @param access
     *            to set in map
     * @throws RemoteException
     * @throws NotAuthenticatedException
     */
    public void setPoolAccess(String arrayIdentifier, String poolId,
            ArrayPoolAccess access) throws RemoteException, CfgException,
            NotAuthenticatedException {
        // Forwards one pool's access level to mainLogic. commitChanges uses it for new XP and
        // P9000 arrays.
        mainLogic.setPoolAccess(
                arrayIdentifier,
                poolId,
                access);
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#initiateSelectedAndAvailableCVs
     * (boolean)
     */

    public void initiateSelectedAndAvailableCVs(boolean modify,
            String arrayDisplayName) throws InvalidKeyException,
            RemoteException, BadPaddingException, IllegalBlockSizeException,
            CfgArrayException, NotAuthenticatedException {

        // Prepares the CV server pick lists for one EVA array. With modify false and no array
        // given, the array-to-CV map is loaded, its first key is chosen, and the method returns
        // early if the map is empty. With an array given, that string becomes the only selection.
        // With modify true, the map is loaded, and the current entity's display(WWN) string is
        // both the only available and the only selected array.
        String selectedArrayName = null;

        if (modify == false) {
            if (arrayDisplayName == null) { // No array given: use the first
                                            // array of the map.
                arrayCVMap = mainLogic.createEVACVHashMap(modify);
                storagePoolMap = mainLogic.getEVAStoragePoolMap();
                storagePoolIdsAndNames = mainLogic
                        .getEVAStoragePoolIdNamesMap();
                arrayIdMap = new HashMap<String, String>();
                // First, check whether there are arrays in the arrayCVMap.
                // If so, then get an array from it and use this to populate
                // available CVs and selected CVs.
                if (!arrayCVMap.isEmpty()) {
                    // Only the first key is needed. HashMap order is unspecified, so which array
                    // comes first is not fixed.
                    for (Iterator<String> it = arrayCVMap.keySet().iterator(); it
                            .hasNext();) {
                        selectedArrayName = it.next();
                        break;
                    }
                }
                if (selectedArrayName == null || selectedArrayName.isEmpty()) {
                    // The map has no arrays.
                    return;
                }
            } else { // An array was given: select it.
                // The given array replaces any earlier selection.
                selectedArrays.clear();
                selectedArrayName = arrayDisplayName;
                selectedArrays.add(selectedArrayName);
            }

            // Available arrays are the keys of arrayCVMap. When an array was given, this is
            // whatever map is already held, such as the empty map set by setEntityType.
            this.availableArrays = new ArrayList<String>(arrayCVMap.keySet());
        } else { // Modify: select the array of the current entity.
            arrayCVMap = mainLogic.createEVACVHashMap(modify);
            storagePoolMap = mainLogic.getEVAStoragePoolMap();
            storagePoolIdsAndNames = mainLogic
                    .getEVAStoragePoolIdNamesMap();
            arrayIdMap = new HashMap<String, String>();
            selectedArrayName = thisEntity.getDisplayName() + "("
                    + thisEntity.getWWN() + ")";
            availableArrays = new ArrayList<String>();
            availableArrays.add(selectedArrayName);
            selectedArrays.add(selectedArrayName);

        }
        // The identifier is cut from between the opening parenthesis and the last character; for
        // example, ArrayA(5000ABC) gives 5000ABC. setName and setUniqueID then store the name,
        // display name and WWN on the entity, which takes effect only when its type is the EVA
        // array type.
        String uniqueIdentifier = selectedArrayName.substring(selectedArrayName
                .indexOf("(") + 1, selectedArrayName.length() - 1);
        // Store the array into the current Entity object.
        setName(selectedArrayName);
        setUniqueID(uniqueIdentifier);
        arrayIdMap.put(selectedArrayName, uniqueIdentifier);

        // The CV list for the array is found ignoring case, and every CV in it starts as
        // available. If the array has no entry, both server lists stay empty.
        ArrayList<String> list = getValueIgnoringCase(arrayCVMap,
                selectedArrayName);

        selectedServers = new ArrayList<String>();
        availableServers = new ArrayList<String>();

        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            this.availableServers.add(list.get(i));
        }
        // When modifying, each CV already attached to the entity moves from available to selected,
        // once per name. Removal by name takes out only the first matching entry.
        if (modify) {
            List<Entity> servers = thisEntity.getCVServer();
            if (servers != null) {
                for (int i = 0; i < servers.size(); i++) {
                    String serverName = servers.get(i).getName();
                    if (!this.selectedServers.contains(serverName)) {
                        this.selectedServers.add(serverName);
                    }
                    this.availableServers.remove(serverName);
                }
            }
        }
        return;
    }

    private ArrayList<String> getValueIgnoringCase(
            HashMap<String, ArrayList<String>> map, String name) {
        // Scans for the first key equal to name ignoring case; for example, arraya(5000abc) finds
        // ArrayA(5000ABC). Returns null when no key matches. If keys differ only by case, HashMap
        // iteration order decides which one is returned.
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            if (name.equalsIgnoreCase(key)) {
                return map.get(key);
            }
        }
        return null;
    }

    /*
     * (non-Javadoc) @see com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getEVAArrays()
     */
    public String getEVAArrays() {
        // Produces the same option elements as getAvailableEVAArrays from the same availableArrays
        // list.
        String entities = "";

        for (int i = 0; i < availableArrays.size(); i++) {
            entities += "<option value=\""
                    + HTMLHelper.toHTMLReadyString(availableArrays.get(i)) + "\">"
                    + HTMLHelper.toHTMLReadyString(availableArrays.get(i)) + "</option>";
        }
        return entities;
    }
    /*
     * (non-Javadoc) @see com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#getAvailableCVs()
     */

    public String getAvailableCVs() {
        // Renders the available CV server names as option elements, escaped through
        // HTMLHelper.toHTMLReadyString.
        String entities = "";

        for (String server : availableServers) {
            entities += "<option value=\"" + HTMLHelper.toHTMLReadyString(server) + "\">"
                    + HTMLHelper.toHTMLReadyString(server) + "</option>";
        }

        return entities;
    }

    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#setAvailableCVs(java.lang.String)
     */
    @Override
    public void setAvailableCVs(String availableCVs) {
        // Splits the posted names on commas without trimming each piece; only the whole string is
        // trimmed. So "cv1, cv2" yields cv1 and " cv2", the second with a leading space. The list
        // is fixed-size.
        if (availableCVs == null || availableCVs.trim().isEmpty()) {
            this.availableServers = new ArrayList<String>();
        } else {
            this.availableServers = Arrays.asList(availableCVs.trim().split(
                    ","));
        }
    }

    /**
     * Renders the selected CV server names as option elements, in list order.
     */
    public String getSelectedCVs() {
        String entities = "";

        for (String server : selectedServers) {
            entities += "<option value=\"" + HTMLHelper.toHTMLReadyString(server) + "\">"
                    + HTMLHelper.toHTMLReadyString(server) + "</option>";
        }
        return entities;
    }
    /*
     * (non-Javadoc) @see
     * com.hp.asi.ui.vmmgmtejb.impl.MgmtSetup#setSelectedCVs(java.lang.String)
     */

    @Override
    public void setSelectedCVs(String selectedCVs) {
        // Uses the same comma split as setAvailableCVs. commitChanges for an EVA array matches
        // these strings exactly against entity names, so a stray space means that server is not
        // found.
        if (selectedCVs == null || selectedCVs.trim().isEmpty()) {
            this.selectedServers = new ArrayList<String>();
        } else {
            this.selectedServers = Arrays.asList(selectedCVs.trim()
                    .split(","));
        }
    }

    /**
     * Rebuilds the display(WWN) form used in the pick lists, or returns the empty string when
     * either part is missing.
     */
    public String getEVAArrayName() {
        if (thisEntity.getDisplayName() == null
                || thisEntity.getWWN() == null) {
            return "";
        }

        return thisEntity.getDisplayName() + "(" + thisEntity.getWWN() + ")";
    }

    //
    // List routines for XP array.
    //
    public void initiateXPArrays(boolean modify) throws RemoteException,
            CfgArrayException, NotAuthenticatedException {

        // The XP array list comes whole from mainLogic, built from the modify flag and the current
        // entity.
        availableArrays = mainLogic.generateXPArrayList(modify, thisEntity);

    }

    /**
     * Reads the XP arrays managed by the server of the current entity.
     *
     * @param modify
     * @throws RemoteException
     * @throws NotAuthenticatedException
     * @throws CfgArrayException
     */
    public void initiateXPArray(boolean modify) throws RemoteException,
            NotAuthenticatedException, CfgArrayException {

        // Queries the XP arrays reachable with the entity's host and login, and loads the returned
        // ones as the selection. A null or empty result raises CfgArrayException with the
        // localized text, in which REPLACE_1 becomes the host name and REPLACE_2 the login name.
        String displayName = "";
        String arrayId = "";
        String managementServer = "";

        String loginPassword = thisEntity.getLoginPassword();
        String hostName = thisEntity.getHostName();
        String loginName = thisEntity.getLoginName();

        String encrypLoginPassword = "";

        try {
            // An encryption failure is logged, and the query proceeds with the empty password.
            encrypLoginPassword = Encryptor.getInstance().encrypt(loginPassword);
        } catch (GeneralSecurityException gse) {
            LoggingHelper.logException(Severity.ERROR,
                    "GeneralSecurityException: In MgmtSetupBean.initiateXPArray(boolean)(boolean)",
                    "GeneralSecurityException: In MgmtSetupBean.initiateXPArray(boolean)(boolean) at " +
                    "Encryptor.getInstance().encrypt() call.",
                    gse);
            gse.printStackTrace();
        }

        List<CfgArray> dpEntities = mainLogic.getArraysManagedByServer(
                ArrayType.HP_XP, hostName, loginName, encrypLoginPassword);

        if (dpEntities == null || dpEntities.isEmpty()) {
            // The DP did not return the array for the server and login
            // credentials specified. An exception is thrown.
            String exceptionString = resourceBundle
                    .getString("Exception.XPArrayExceptionText");
            throw new CfgArrayException(exceptionString.replaceAll("REPLACE_1",
                    hostName).replaceAll("REPLACE_2", loginName));
        }
        // Selections and pool maps are rebuilt only after a successful pull, so a failed query
        // leaves the previous lists in place.
        selectedArrays = new ArrayList<String>();
        selectedServers = new ArrayList<String>();
        storagePoolMap = new HashMap<String, Map<String, ArrayPoolAccess>>();
        storagePoolIdsAndNames = new HashMap<String, Map<String, String>>();
        arrayIdMap = new HashMap<String, String>();

        // Every returned array overwrites the entity's name, display name, WWN and pool data, so
        // with several arrays the last one wins. All of them still land in selectedArrays by
        // display name, and their management servers in selectedServers, without duplicates.
        for (CfgArray itr : dpEntities) {

            Entity arrayEntity = mainLogic.findArray(itr
                    .getUniqueIdentifier());

            displayName = itr.getDisplayName();
            thisEntity.setName(displayName);
            thisEntity.setDisplayName(displayName);
            thisEntity.setWWN(itr.getUniqueIdentifier());
            List<String> poolNames = itr.getStoragePoolIds();
            Map<String, ArrayPoolAccess> storagePoolAccess;
            // A known array keeps its stored access levels. A new one gets READ_ONLY for each
            // reported pool; for example, pools p1 and p2 both map to READ_ONLY.
            if (arrayEntity != null) {
                storagePoolAccess = arrayEntity.getStoragePoolAccess();
            } else {
                storagePoolAccess = new HashMap<String, ArrayPoolAccess>();
                for (String poolID : poolNames) {
                    storagePoolAccess.put(poolID, ArrayPoolAccess.READ_ONLY);
                }
            }

            this.storagePoolMap
                    .put(itr.getUniqueIdentifier(), storagePoolAccess);
            storagePoolIdsAndNames.put(itr.getUniqueIdentifier(), itr
                    .getStoragePoolIdsAndNames());
            thisEntity.setStoragePoolAccess(storagePoolAccess);
            thisEntity.setStoragePoolIdsAndNames(itr
                    .getStoragePoolIdsAndNames());
            // Keyed by display name to match the entries added to selectedArrays, which
            // getSelectedStoragePools relies on.
            arrayIdMap.put(displayName, itr.getUniqueIdentifier());
            arrayId = itr.getUniqueIdentifier();
            managementServer = itr.getMgmtServerName();
            if (!selectedArrays.contains(displayName)) {
                selectedArrays.add(displayName);
            }
            if (!selectedServers.contains(managementServer)) {
                selectedServers.add(managementServer);
            }
        }
        return;
    }

    public String getXPArrays() {
        String entities = "";

        // Renders the XP array list from mainLogic as escaped option elements.
        for (int i = 0; i < availableArrays.size(); i++) {
            entities += "<option value=\""
                    + HTMLHelper.toHTMLReadyString(availableArrays.get(i)) + "\">"
                    + HTMLHelper.toHTMLReadyString(availableArrays.get(i)) + "</option>";
        }
        return entities;
    }

    public String getXPArrayName() {
        // Returns the display name set by setName or initiateXPArray, or empty.
        if (thisEntity.getDisplayName() != null) {
            return thisEntity.getDisplayName();
        }

        return "";
    }

    //
    // List routines for P9000 array.
    //

    public void initiateP9000Arrays(boolean modify) throws RemoteException,
            NotAuthenticatedException, CfgArrayException {

            // The P9000 array list comes whole from mainLogic, in the same way as the XP list.
            availableArrays = mainLogic.generateP9000ArrayList(
                    modify, thisEntity);
    }

    /**
     * Follows the same flow as initiateXPArray for P9000 arrays, except that the entity's name and
     * display name take the array's unique identifier rather than its display name. arrayIdMap and
     * selectedArrays still use the display name.
     */
    public void initiateP9000Array(boolean modify) throws RemoteException,
            NotAuthenticatedException, CfgArrayException {

        String displayName = "";
        String arrayId = "";
        String managementServer = "";

        String loginPassword = thisEntity.getLoginPassword();
        String hostName = thisEntity.getHostName();
        String loginName = thisEntity.getLoginName();

        String encrypLoginPassword = "";

        // The password is encrypted.
        try {
            encrypLoginPassword = Encryptor.getInstance().encrypt(loginPassword);
        } catch (GeneralSecurityException gse) {
            LoggingHelper.logException(Severity.ERROR,
                    "GeneralSecurityException: In MgmtSetupBean.initiateP9000Array(boolean)(boolean)",
                    "GeneralSecurityException: In MgmtSetupBean.initiateP9000Array(boolean)(boolean) at " +
                    "Encryptor.getInstance().encrypt() call.",
                    gse);
            gse.printStackTrace();
        }

        List<CfgArray> dpEntities = mainLogic.getArraysManagedByServer(
                ArrayType.HP_P9000, hostName, loginName, encrypLoginPassword);

        // A null or empty pull raises CfgArrayException with the P9000 message, with the host and
        // login substituted in the same way as for XP.
        if (dpEntities == null || dpEntities.isEmpty()) {
            // The DP did not return array. Return passed in hostname and login
            // credentials.
            String exceptionString = resourceBundle
                    .getString("Exception.P9000ArrayExceptionText");
            throw new CfgArrayException(exceptionString.replaceAll("REPLACE_1",
                    hostName).replaceAll("REPLACE_2", loginName));
        }

        selectedArrays = new ArrayList<String>();
        selectedServers = new ArrayList<String>();
        storagePoolMap = new HashMap<String, Map<String, ArrayPoolAccess>>();
        storagePoolIdsAndNames = new HashMap<String, Map<String, String>>();
        arrayIdMap = new HashMap<String, String>();

        for (CfgArray itr : dpEntities) {

            Entity arrayEntity = mainLogic.findArray(itr
                    .getUniqueIdentifier());

            displayName = itr.getDisplayName();
            thisEntity.setName(itr.getUniqueIdentifier());
            thisEntity.setDisplayName(itr.getUniqueIdentifier());
            thisEntity.setWWN(itr.getUniqueIdentifier());

            List<String> poolNames = itr.getStoragePoolIds();
            Map<String, ArrayPoolAccess> storagePoolAccess;
            if (arrayEntity != null) {
                storagePoolAccess = arrayEntity.getStoragePoolAccess();
            } else {
                storagePoolAccess = new HashMap<String, ArrayPoolAccess>();
                for (String poolID : poolNames) {
                    storagePoolAccess.put(poolID, ArrayPoolAccess.READ_ONLY);
                }
            }

            this.storagePoolMap
                    .put(itr.getUniqueIdentifier(), storagePoolAccess);
            storagePoolIdsAndNames.put(itr.getUniqueIdentifier(), itr
                    .getStoragePoolIdsAndNames());
            thisEntity.setStoragePoolAccess(storagePoolAccess);
            thisEntity.setStoragePoolIdsAndNames(itr
                    .getStoragePoolIdsAndNames());
            arrayIdMap.put(displayName, itr.getUniqueIdentifier());
            arrayId = itr.getUniqueIdentifier();
            managementServer = itr.getMgmtServerName();
            if (!this.selectedArrays.contains(displayName)) {
                this.selectedArrays.add(displayName);
            }
            if (!this.selectedServers.contains(managementServer)) {
                this.selectedServers.add(managementServer);
            }
        }
        return;
    }

    public String getP9000Arrays() {
        String entities = "";

        for (int i = 0; i < availableArrays.size(); i++) {
            // Renders the P9000 array list as escaped option elements.
            entities += "<option value=\""
                    + HTMLHelper.toHTMLReadyString(availableArrays.get(i)) + "\">"
                    + HTMLHelper.toHTMLReadyString(availableArrays.get(i)) + "</option>";
        }
        return entities;
    }

    public String getP9000ArrayName() {
        // For a P9000 entity loaded through initiateP9000Array, this is the unique identifier,
        // because that method stores the identifier as the display name.
        if (thisEntity.getDisplayName() != null) {
            return thisEntity.getDisplayName();
        }

        return "";
    }

    /**
     * The login name and password is extracted from the first management
     * server of the current entity, if there is one.
     */
    private void setLoginNameAndPassword() {
        // Copies the host name and login name from the first CV server of the current entity, and
        // stores that server's password after passing it through Encryptor. On an encryption error
        // the stored password becomes the empty string. With no CV servers the entity is left
        // untouched.
        List<Entity> servers = thisEntity.getCVServer();

        // The LoginName and loginPassword for this array will be the same as
        // that of the first management server.
        String loginPassword = "";
        String loginName = "";
        String hostName = "";

        if (servers == null || servers.isEmpty()) {
            return;
        } else {

            Entity mgmtServerEntity = servers.get(0);
            loginPassword = mgmtServerEntity.getLoginPassword();
            hostName = mgmtServerEntity.getHostName();
            loginName = mgmtServerEntity.getLoginName();
            thisEntity.setHostName(hostName);
            thisEntity.setLoginName(loginName);

            String encrypLoginPassword = "";
            try {
                encrypLoginPassword = Encryptor.getInstance().encrypt(
                        loginPassword);
            } catch (GeneralSecurityException gse) {
                LoggingHelper.logException(Severity.ERROR,
                        "GeneralSecurityException: In MgmtSetupBean.setLoginNameAndPassword()",
                        "GeneralSecurityException: In MgmtSetupBean.setLoginNameAndPassword() at " +
                        "Encryptor.getInstance().encrypt() call.",
                        gse);
                gse.printStackTrace();
            }
            thisEntity.setLoginPassword(encrypLoginPassword);
        }

    }

    /**
     * Queries LeftHand management groups with the entity's host and login, and fails with the
     * localized LeftHand message when nothing comes back. For each result the entity takes the
     * unique identifier as its name and display name. Pool data follow the same reuse-or-READ_ONLY
     * rule as the XP case, and selectedArrays and arrayIdMap use display names.
     */
    public void initiateLeftHand(boolean modify) throws RemoteException,
            CfgArrayException, NotAuthenticatedException {

        String loginPassword = "";

        String hostName = "";
        String loginName = "";

        loginPassword = thisEntity.getLoginPassword();
        hostName = thisEntity.getHostName();
        loginName = thisEntity.getLoginName();

        String encrypLoginPassword = "";
        try {
            encrypLoginPassword = Encryptor.getInstance().encrypt(loginPassword);
        } catch (GeneralSecurityException gse) {
            LoggingHelper.logException(Severity.ERROR,
                    "GeneralSecurityException: In MgmtSetupBean.initiateLeftHand(boolean)",
                    "GeneralSecurityException: In MgmtSetupBean.initiateLeftHand(boolean) at " +
                    "Encryptor.getInstance().encrypt() call.",
                    gse);
            gse.printStackTrace();
        }

        List<CfgArray> dpEntities = mainLogic.getArraysManagedByServer(
                ArrayType.HP_LEFTHAND, hostName, loginName,
                encrypLoginPassword);

        if (dpEntities == null || dpEntities.isEmpty()) {
            // The DP did not return management groups. Return passed in
            // hostname and login credentials.
            String exceptionString = resourceBundle
                    .getString("Exception.LeftHandMgmtGroupExceptionText");
            throw new CfgArrayException(exceptionString.replaceAll("REPLACE_1",
                    hostName).replaceAll("REPLACE_2", loginName));
        }
        selectedArrays = new ArrayList<String>();
        selectedServers = new ArrayList<String>();

        storagePoolMap = new HashMap<String, Map<String, ArrayPoolAccess>>();
        storagePoolIdsAndNames = new HashMap<String, Map<String, String>>();
        arrayIdMap = new HashMap<String, String>();

        for (CfgArray itr : dpEntities) {

            Entity arrayEntity = mainLogic.findArray(itr
                    .getUniqueIdentifier());
            String displayName = itr.getDisplayName();
            thisEntity.setName(itr.getUniqueIdentifier());
            thisEntity.setDisplayName(itr.getUniqueIdentifier());
            thisEntity.setWWN(itr.getUniqueIdentifier());
            List<String> poolNames = itr.getStoragePoolIds();
            Map<String, ArrayPoolAccess> storagePoolAccess;
            if (arrayEntity != null) {
                storagePoolAccess = arrayEntity.getStoragePoolAccess();
            } else {
                storagePoolAccess = new HashMap<String, ArrayPoolAccess>();
                for (String poolID : poolNames) {
                    storagePoolAccess.put(poolID, ArrayPoolAccess.READ_ONLY);
                }
            }

            this.storagePoolMap
                    .put(itr.getUniqueIdentifier(), storagePoolAccess);
            arrayIdMap.put(displayName, itr.getUniqueIdentifier());
            thisEntity.setStoragePoolAccess(storagePoolAccess);
            storagePoolIdsAndNames.put(itr.getUniqueIdentifier(), itr
                    .getStoragePoolIdsAndNames());
            // The entity's id-to-name map is read back from storagePoolIdsAndNames, the same
            // object that was just put there.
            thisEntity.setStoragePoolIdsAndNames(storagePoolIdsAndNames
                    .get(itr.getUniqueIdentifier()));

            String arrayId = itr.getUniqueIdentifier();
            String managementServer = itr.getMgmtServerName();
            if (!selectedArrays.contains(displayName)) {
                selectedArrays.add(displayName);
            }
            if (!selectedServers.contains(managementServer)) {
                selectedServers.add(managementServer);
            }
        }
        return;
    }

    /**
     * Follows the same pattern for P10000 arrays, but the entity keeps the display name as its
     * name. Both arrayIdMap and selectedArrays use the unique identifier, so the P10000 summary
     * lists identifiers.
     */
    public void initiateP10000(boolean modify) throws RemoteException,
            CfgArrayException, NotAuthenticatedException {

        String loginPassword = "";

        String hostName = "";
        String loginName = "";

        loginPassword = thisEntity.getLoginPassword();
        hostName = thisEntity.getHostName();
        loginName = thisEntity.getLoginName();

        String encrypLoginPassword = "";
        try {
            encrypLoginPassword = Encryptor.getInstance().encrypt(loginPassword);
        } catch (GeneralSecurityException gse) {
            LoggingHelper.logException(Severity.ERROR,
                    "GeneralSecurityException: In MgmtSetupBean.initiateP10000(boolean)",
                    "GeneralSecurityException: In MgmtSetupBean.initiateP10000(boolean) at " +
                    "Encryptor.getInstance().encrypt() call.",
                    gse);
            gse.printStackTrace();
        }

        List<CfgArray> dpEntities = mainLogic.getArraysManagedByServer(
                ArrayType.HP_P10000, hostName, loginName,
                encrypLoginPassword);

        if (dpEntities == null || dpEntities.isEmpty()) {
            // The DP did not return management groups. Return passed in
            // hostname and login credentials.
            String exceptionString = resourceBundle
                    .getString("Exception.P10000MgmtGroupExceptionText");
            throw new CfgArrayException(exceptionString.replaceAll("REPLACE_1",
                    hostName).replaceAll("REPLACE_2", loginName));
        }
        selectedArrays = new ArrayList<String>();
        selectedServers = new ArrayList<String>();

        storagePoolMap = new HashMap<String, Map<String, ArrayPoolAccess>>();
        storagePoolIdsAndNames = new HashMap<String, Map<String, String>>();
        arrayIdMap = new HashMap<String, String>();

        for (CfgArray itr : dpEntities) {

            Entity arrayEntity = mainLogic.findArray(itr
                    .getUniqueIdentifier());
            String displayName = itr.getDisplayName();
            thisEntity.setName(displayName);
            thisEntity.setDisplayName(displayName);
            thisEntity.setWWN(itr.getUniqueIdentifier());

            List<String> poolNames = itr.getStoragePoolIds();
            Map<String, ArrayPoolAccess> storagePoolAccess;
            if (arrayEntity != null) {
                storagePoolAccess = arrayEntity.getStoragePoolAccess();
            } else {
                storagePoolAccess = new HashMap<String, ArrayPoolAccess>();
                for (String poolID : poolNames) {
                    storagePoolAccess.put(poolID, ArrayPoolAccess.READ_ONLY);
                }
            }

            this.storagePoolMap
                    .put(itr.getUniqueIdentifier(), storagePoolAccess);

            storagePoolIdsAndNames.put(itr.getUniqueIdentifier(), itr
                    .getStoragePoolIdsAndNames());
            thisEntity.setStoragePoolAccess(storagePoolAccess);
            thisEntity.setStoragePoolIdsAndNames(storagePoolIdsAndNames
                    .get(itr.getUniqueIdentifier()));
            // Maps the identifier to itself because selectedArrays holds identifiers here.
            arrayIdMap.put(itr.getUniqueIdentifier(), itr.getUniqueIdentifier());

            String uniqueIdentifier = itr.getUniqueIdentifier();
            String managementServer = itr.getMgmtServerName();
            if (!selectedArrays.contains(uniqueIdentifier)) {
                selectedArrays.add(uniqueIdentifier);
            }
            if (!selectedServers.contains(managementServer)) {
                selectedServers.add(managementServer);
            }
        }
        return;
    }

    /**
     * Joins the selected management servers with an HTML line-break tag after each one, the last
     * included; for example, s1 and s2 give s1, a break, s2, a break. Unlike getAllEntities, no
     * trailing break is stripped.
     */
    public String getLeftHandServers() {
        String serverName = "";
        for (String server : selectedServers) {
            serverName += server + "<br>";
        }
        return serverName;

    }

    /**
     * Joins the selected LeftHand entries, which are display names, with a break tag after each.
     */
    public String getLeftHandArrayName() throws RemoteException,
            CfgArrayException, NotAuthenticatedException {

        String arrayName = "";
        for (String array : selectedArrays) {
            arrayName += array + "<br>";
        }

        return arrayName;
    }

    public void initiateMSAArrays(boolean modify) throws RemoteException,
            NotAuthenticatedException, CfgArrayException {

        // The MSA array list comes whole from mainLogic for the current entity and mode.
        availableArrays = mainLogic.generateMSAArrayList(modify,
                thisEntity);
    }

    /**
     * Renders the MSA array list as escaped option elements.
     */
    public String getMSAArrays() throws RemoteException,
            NotAuthenticatedException {
        String entities = "";

        for (int i = 0; i < availableArrays.size(); i++) {
            entities += "<option value=\""
                    + HTMLHelper.toHTMLReadyString(availableArrays.get(i)) + "\">"
                    + HTMLHelper.toHTMLReadyString(availableArrays.get(i)) + "</option>";
        }
        return entities;
    }

    public String getMSAArrayName() {
        // Returns the MSA display name set through setName, or empty.
        if (thisEntity.getDisplayName() != null) {
            return thisEntity.getDisplayName();
        }

        return "";
    }

    /**
     * Queries with ArrayType.HP_P2000 for the MSA G3 entity type. For each result, display(id)
     * strings such as MSA1(ID1) are used for both selectedArrays and arrayIdMap, while the
     * entity's name and display name are the plain display name.
     */
    public void initiateMSAG3(boolean modify) throws RemoteException,
            CfgArrayException, NotAuthenticatedException {

        String loginPassword = "";
        String hostName = "";
        String loginName = "";

        loginPassword = thisEntity.getLoginPassword();
        hostName = thisEntity.getHostName();
        loginName = thisEntity.getLoginName();

        String encrypLoginPassword = "";
        try {
            encrypLoginPassword = Encryptor.getInstance().encrypt(loginPassword);
        } catch (GeneralSecurityException gse) {
            LoggingHelper.logException(Severity.ERROR,
                    "GeneralSecurityException: In MgmtSetupBean.initiateMSAG3(boolean)",
                    "GeneralSecurityException: In MgmtSetupBean.initiateMSAG3(boolean) at " +
                    "Encryptor.getInstance().encrypt() call.",
                    gse);
            gse.printStackTrace();
        }

        List<CfgArray> dpEntities = mainLogic.getArraysManagedByServer(
                ArrayType.HP_P2000, hostName, loginName,
                encrypLoginPassword);

        // A null or empty result raises CfgArrayException with the MSA G3 message; the lists are
        // left as they were.
        if (dpEntities == null || dpEntities.isEmpty()) {
            // The DP did not return management groups. Return passed in
            // hostname and login credentials.
            String exceptionString = resourceBundle
                    .getString("Exception.MSAG3MgmtGroupExceptionText");
            throw new CfgArrayException(exceptionString.replaceAll("REPLACE_1",
                    hostName).replaceAll("REPLACE_2", loginName));
        }
        selectedArrays = new ArrayList<String>();
        selectedServers = new ArrayList<String>();

        storagePoolMap = new HashMap<String, Map<String, ArrayPoolAccess>>();
        storagePoolIdsAndNames = new HashMap<String, Map<String, String>>();
        arrayIdMap = new HashMap<String, String>();

        for (CfgArray itr : dpEntities) {

            Entity arrayEntity = mainLogic.findArray(itr
                    .getUniqueIdentifier());

            String displayName = itr.getDisplayName();
            thisEntity.setName(displayName);
            thisEntity.setDisplayName(displayName);
            thisEntity.setWWN(itr.getUniqueIdentifier());

            String arrayName = itr.getDisplayName()
                    + "(" + itr.getUniqueIdentifier() + ")";
            List<String> poolNames = itr.getStoragePoolIds();
            Map<String, ArrayPoolAccess> storagePoolAccess;
            if (arrayEntity != null) {
                storagePoolAccess = arrayEntity.getStoragePoolAccess();
            } else {
                storagePoolAccess = new HashMap<String, ArrayPoolAccess>();
                for (String poolID : poolNames) {
                    storagePoolAccess.put(poolID, ArrayPoolAccess.READ_ONLY);
                }
            }

            this.storagePoolMap
                    .put(itr.getUniqueIdentifier(), storagePoolAccess);

            storagePoolIdsAndNames.put(itr.getUniqueIdentifier(), itr
                    .getStoragePoolIdsAndNames());
            thisEntity.setStoragePoolAccess(storagePoolAccess);
            thisEntity.setStoragePoolIdsAndNames(storagePoolIdsAndNames
                    .get(itr.getUniqueIdentifier()));
            arrayIdMap.put(arrayName, itr.getUniqueIdentifier());
            String uniqueIdentifier = itr.getUniqueIdentifier();
            String managementServer = itr.getMgmtServerName();
            if (!selectedArrays.contains(arrayName)) {
                selectedArrays.add(arrayName);
            }
            if (!selectedServers.contains(managementServer)) {
                selectedServers.add(managementServer);
            }
        }
        return;
    }

    /**
     * Same break-tag joining of management servers as getLeftHandServers.
     */
    public String getMSAG3Servers() {
        String serverName = "";
        for (String server : selectedServers) {
            serverName += server + "<br>";
        }
        return serverName;

    }

    /**
     * Joins the display(id) strings built by initiateMSAG3, each followed by a break tag.
     */
    public String getMSAG3ArrayName() throws RemoteException,
            CfgArrayException, NotAuthenticatedException {

        String arrayName = "";
        for (String array : selectedArrays) {
            arrayName += array + "<br>";
        }
        return arrayName;
    }

    /**
     * Returns a new list of the pool ids in the current entity's access map, in that map's
     * iteration order. The entity and its map must both be present.
     */
    public List<String> getStoragePools() {
        return new ArrayList<String>(thisEntity.getStoragePoolAccess()
                .keySet());
    }

    public void removeEntity(String name) throws RemoteException,
            NotAuthenticatedException {
        // Looks the entity up by name only. For an EVA array, with the type compared ignoring
        // case, each attached CV server drops the array's display name from its selected array
        // names before mainLogic removes the array, so CV rows built by getAllEntities stop
        // listing it.
        Entity entity = mainLogic.getEntityByName(name);

        if (entity.getGuiEntityType().equalsIgnoreCase(
                MainLogic.ENTITY_GUI_TYPE_EVA_ARRAY)) {

            for (Entity server : entity.getCVServer()) {
                List<String> selectedArrays = server.getSelectedArrayNames();

                if (selectedArrays != null
                        && selectedArrays.contains(entity.getDisplayName())) {
                    selectedArrays.remove(entity.getDisplayName());
                }
                server.setSelectedArrayNames(selectedArrays);
            }
        }
        mainLogic.removeEntity(entity);
    }

    /**
     * Ends the conversation by nulling the entity, its snapshot, both array lists, both server
     * lists and the array-to-CV map. storagePoolMap, storagePoolIdsAndNames, arrayIdMap and the
     * session key survive until the next initiate* call or setSessionKey replaces them.
     */
    public void dropEntity() {
        this.thisEntity = null;
        this.oldEntity = null;
        this.availableArrays = null;
        this.selectedArrays = null;
        this.arrayCVMap = null;
        this.availableServers = null;
        this.selectedServers = null;
    }

    /**
     * Same break-tag joining of management servers as for LeftHand and MSA G3.
     */
    public String getP10000Servers() throws RemoteException {
        String serverName = "";
        for (String server : selectedServers) {
            serverName += server + "<br>";
        }
        return serverName;
    }

    /**
     * Lists unique identifiers, because initiateP10000 fills selectedArrays with them.
     */
    public String getP10000ArrayName() throws RemoteException,
            CfgArrayException, NotAuthenticatedException {

        String arrayName = "";
        for (String array : selectedArrays) {
            arrayName += array + "<br>";
        }
        return arrayName;
    }

    public String getUIMHelpRoot() throws RemoteException {
        // The help root path comes from the shared logic layer unchanged.
        return mainLogic.getUIMHelpRoot();
    }
}
