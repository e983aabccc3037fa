package com.hp.asi.ui.mgmtlogic.impl;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.NotUniqueException;
import com.hp.asi.core.api.common.StorageAdministratorType;
import com.hp.asi.core.api.config.CfgArray;
import com.hp.asi.core.api.config.CfgArrayException;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgFactory;
import com.hp.asi.core.api.config.CfgInvalidIdentifierException;
import com.hp.asi.core.util.Encryptor;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The UI logic for sessions and configured storage: it keeps the session key and a cache of the
 * entities configured in the core. The core keeps each entity whole, by id; the cache links the
 * CV servers of EVA arrays to the cached servers and gives each CV server the names of its arrays.
 * Entity names are unique. Passwords are held, and stored in the core, as typed; they are encrypted
 * only when the core is asked for the arrays behind a server.
 */
public class MainLogic implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_GUI_TYPE_CV_EVA = "HPEVACVServer";
    public static final String ENTITY_GUI_TYPE_EVA_ARRAY = "HPEVAArray";
    public static final String ENTITY_GUI_TYPE_MSA_ARRAY = "HPMSAArray";
    public static final String ENTITY_GUI_TYPE_MSA_G3_ARRAY = "HPMSAG3StorageSystem";
    public static final String ENTITY_GUI_TYPE_LEFTHAND_ARRAY = "HPLeftHandStorageSystem";
    public static final String ENTITY_GUI_TYPE_XP_ARRAY = "HPXPArray";
    public static final String ENTITY_GUI_TYPE_P9000_ARRAY = "HPP9000Array";
    public static final String ENTITY_GUI_TYPE_P10000_ARRAY = "HPP10000Array";
    public static final String ENTITY_GUI_TYPE_XP_SERVER = "HPXPServer";
    public static final String ENTITY_GUI_TYPE_P9000_SERVER = "HPP9000Server";
    public static final String ENTITY_GUI_TYPE_LEFTHAND_SERVER = "HPLeftHandServer";
    public static final String ENTITY_GUI_TYPE_P10000_SERVER = "HPP10000Server";
    public static final String ENTITY_GUI_TYPE_MSA_G3_SERVER = "HPMSAG3Server";

    private String sessionKey;
    private List<Entity> entities;
    private final Map<String, CfgArray> seenArrays = new HashMap<String, CfgArray>();
    private Map<String, Map<String, ArrayPoolAccess>> evaPools = new HashMap<String, Map<String, ArrayPoolAccess>>();
    private Map<String, Map<String, String>> evaPoolNames = new HashMap<String, Map<String, String>>();

    protected CfgFactory factory() throws RemoteException {
        return CoreHelper.getCfgFactory();
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /** A new session key drops the cache, so the next read asks the core as that session. */
    public void setSessionKey(String sessionKey) {
        if (!Objects.equals(this.sessionKey, sessionKey)) {
            entities = null;
        }
        this.sessionKey = sessionKey;
    }

    public String getUsername() throws RemoteException, NotAuthenticatedException {
        return factory().getUsername(sessionKey);
    }

    /** @return the new session key, or null for a wrong login name or password */
    public String authenticate(String loginName, String password) throws RemoteException {
        try {
            return factory().authenticate(loginName, password);
        } catch (NotAuthenticatedException e) {
            return null;
        }
    }

    public void logout() throws RemoteException, NotAuthenticatedException {
        factory().logout(sessionKey);
        setSessionKey(null);
    }

    public StorageAdministratorType getStorageAdministratorType()
            throws RemoteException, NotAuthenticatedException, CfgException {
        return factory().getStorageAdministratorType(sessionKey);
    }

    public List<String> getStorageAdministratorUsers() throws RemoteException, NotAuthenticatedException, CfgException {
        return factory().getStorageAdministratorUsers(sessionKey);
    }

    /** @return whether the user of this session may administer storage */
    public Boolean validateStorageAdministratorUser() throws RemoteException, NotAuthenticatedException, CfgException {
        return getStorageAdministratorType() == StorageAdministratorType.ALL_USERS
                || getStorageAdministratorUsers().contains(getUsername());
    }

    /** @return the configured entities; from the core when asked or not read yet */
    public List<Entity> getEntities(boolean cacheRefresh) throws RemoteException, NotAuthenticatedException {
        if (cacheRefresh || entities == null) {
            List<Entity> read = new ArrayList<Entity>();
            for (Serializable entity : factory().getCfgEntities(sessionKey)) {
                read.add((Entity) entity);
            }
            entities = read;
        }
        // Link the servers of each array to the cached ones, dropping those no longer configured,
        // and give each CV server the names of its EVA arrays.
        for (Entity cv : entities) {
            if (ENTITY_GUI_TYPE_CV_EVA.equals(cv.getGuiEntityType())) {
                cv.setSelectedArrayNames(new ArrayList<String>());
            }
        }
        for (Entity entity : entities) {
            List<Entity> servers = entity.getCVServer();
            for (int i = servers == null ? -1 : servers.size() - 1; i >= 0; i--) {
                int at = entities.indexOf(servers.get(i));
                if (at < 0) {
                    servers.remove(i);
                } else {
                    servers.set(i, entities.get(at));
                    if (ENTITY_GUI_TYPE_EVA_ARRAY.equals(entity.getGuiEntityType())) {
                        entities.get(at).getSelectedArrayNames().add(entity.getDisplayName());
                    }
                }
            }
        }
        return new ArrayList<Entity>(entities);
    }

    private static boolean isServer(String guiEntityType) {
        return guiEntityType.equals(ENTITY_GUI_TYPE_XP_SERVER) || guiEntityType.equals(ENTITY_GUI_TYPE_P9000_SERVER)
                || guiEntityType.equals(ENTITY_GUI_TYPE_LEFTHAND_SERVER)
                || guiEntityType.equals(ENTITY_GUI_TYPE_P10000_SERVER)
                || guiEntityType.equals(ENTITY_GUI_TYPE_MSA_G3_SERVER);
    }

    private static boolean isArray(Entity entity) {
        return !ENTITY_GUI_TYPE_CV_EVA.equals(entity.getGuiEntityType()) && !isServer(entity.getGuiEntityType());
    }

    /** @return the entities the table shows: all but the management servers of array types */
    public List<Entity> getGuiEntities() throws RemoteException, NotAuthenticatedException {
        List<Entity> shown = new ArrayList<Entity>();
        for (Entity entity : getEntities(false)) {
            if (!isServer(entity.getGuiEntityType())) {
                shown.add(entity);
            }
        }
        return shown;
    }

    public List<Entity> getAllCVs() throws RemoteException, NotAuthenticatedException {
        List<Entity> cvs = new ArrayList<Entity>();
        for (Entity entity : getEntities(false)) {
            if (ENTITY_GUI_TYPE_CV_EVA.equals(entity.getGuiEntityType())) {
                cvs.add(entity);
            }
        }
        return cvs;
    }

    public void setCorrespondingQueryType(Entity entity, String guiEntityType) {
        entity.setQueryType(ENTITY_GUI_TYPE_EVA_ARRAY.equals(guiEntityType)
                ? MainLogicSysCopy.ENTITY_QUERY_TYPE_EVA_ARRAY : guiEntityType);
    }

    /**
     * @return a copy of the configured entity of that type and name to edit, or a new entity of
     *         that type for an empty name
     */
    public Entity getEntityByTypeAndName(String guiEntityType, String name)
            throws RemoteException, NotAuthenticatedException, CfgInvalidIdentifierException {
        if (name.isEmpty()) {
            Entity entity = new Entity();
            entity.setGuiEntityType(guiEntityType);
            setCorrespondingQueryType(entity, guiEntityType);
            return entity;
        }
        for (Entity entity : getEntities(false)) {
            if (entity.getGuiEntityType().equals(guiEntityType) && name.equals(entity.getName())) {
                return entity.clone();
            }
        }
        throw new CfgInvalidIdentifierException("No " + guiEntityType + " named " + name + " is configured");
    }

    /** @return the configured entity of that name, or an entity of no type when there is none */
    public Entity getEntityByName(String name) throws RemoteException, NotAuthenticatedException {
        for (Entity entity : getEntities(false)) {
            if (name.equals(entity.getName())) {
                return entity;
            }
        }
        Entity none = new Entity();
        none.setGuiEntityType("");
        return none;
    }

    /** @return the configured array with that unique identifier (WWN), or null */
    public Entity findArray(String uniqueIdentifier) throws RemoteException, NotAuthenticatedException {
        for (Entity entity : getEntities(false)) {
            if (isArray(entity) && uniqueIdentifier.equals(entity.getWWN())) {
                return entity;
            }
        }
        return null;
    }

    /** @return the EVA arrays that list the CV server of that id among their servers */
    public List<Entity> getSelectedArrays(String cvServerId) throws RemoteException, NotAuthenticatedException {
        List<Entity> arrays = new ArrayList<Entity>();
        for (Entity entity : getEntities(false)) {
            if (ENTITY_GUI_TYPE_EVA_ARRAY.equals(entity.getGuiEntityType())) {
                for (Entity server : entity.getCVServer()) {
                    if (server.getId().equals(cvServerId)) {
                        arrays.add(entity);
                    }
                }
            }
        }
        return arrays;
    }

    private void checkName(Entity entity, boolean known) throws RemoteException, NotAuthenticatedException,
            GuiException, NotUniqueException {
        if (entity.getName() == null || entity.getName().isEmpty()) {
            throw new GuiException("A " + entity.getGuiEntityType() + " needs a name");
        }
        if (getEntities(false).contains(entity) != known) {
            throw new GuiException(entity.getName() + (known ? " is not configured" : " is configured already"));
        }
        for (Entity other : entities) {
            if (entity.getName().equals(other.getName()) && !other.equals(entity)) {
                throw new NotUniqueException(entity.getName() + " is configured already");
            }
        }
    }

    public void addCfgEntity(Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgException, GuiException, NotUniqueException {
        checkName(entity, false);
        takeReported(entity);
        factory().storeCfgEntity(sessionKey, entity.getId(), entity);
        entities.add(entity);
    }

    public void modifyCfgEntity(Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgException, GuiException, NotUniqueException {
        checkName(entity, true);
        takeReported(entity);
        factory().storeCfgEntity(sessionKey, entity.getId(), entity);
        entities.set(entities.indexOf(entity), entity);
    }

    /**
     * An array the core reported (by unique id or, for an MSA array, by name) takes its unique id,
     * model and firmware from that report, and, when it comes without pools, the pools reported
     * for it at the access the core holds.
     */
    private void takeReported(Entity entity) throws RemoteException, NotAuthenticatedException, CfgException {
        CfgArray seen = entity.getWWN() == null ? null : seenArrays.get(entity.getWWN());
        if (seen != null) {
            entity.setWWN(seen.getUniqueIdentifier());
            entity.setModelNumber(seen.getModelNumber());
            entity.setFirmware(seen.getFirmware());
        }
        if (seen != null && seen.isActivelyManaged() && entity.getStoragePoolAccess().isEmpty()) {
            for (String poolId : seen.getStoragePoolIds()) {
                entity.getStoragePoolAccess().put(poolId,
                        factory().getStorageArrayPoolAccess(sessionKey, seen.getUniqueIdentifier(), poolId));
            }
            entity.getStoragePoolIdsAndNames().putAll(seen.getStoragePoolIdsAndNames());
        }
    }

    public void removeEntity(Entity entity) throws RemoteException, NotAuthenticatedException {
        factory().removeCfgEntity(sessionKey, entity.getId());
        getEntities(false);
        entities.remove(entity);
    }

    /** Removes the entities just added and stores again those saved before they were changed. */
    public void rollback(List<Entity> entitiesToRollBack, List<Entity> entitiesToSaveToDB)
            throws RemoteException, NotAuthenticatedException {
        for (Entity entity : entitiesToRollBack) {
            removeEntity(entity);
        }
        for (Entity entity : entitiesToSaveToDB) {
            factory().storeCfgEntity(sessionKey, entity.getId(), entity);
            int at = entities.indexOf(entity);
            if (at < 0) {
                entities.add(entity);
            } else {
                entities.set(at, entity);
            }
        }
    }

    public List<CfgArray> getArraysManagedByServer(ArrayType type, String hostName, String loginName,
            String encryptedPassword) throws RemoteException, NotAuthenticatedException, CfgArrayException {
        List<CfgArray> arrays = factory().getArraysManagedByServer(sessionKey, type, hostName, loginName,
                encryptedPassword);
        for (CfgArray array : arrays) {
            seenArrays.put(array.getUniqueIdentifier(), array);
            seenArrays.put(array.getDisplayName(), array);
        }
        return arrays;
    }

    private List<CfgArray> arraysBehind(ArrayType type, String hostName, Entity server)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        try {
            return getArraysManagedByServer(type, hostName, server.getLoginName(),
                    Encryptor.getInstance().encrypt(server.getLoginPassword()));
        } catch (GeneralSecurityException e) {
            throw new CfgArrayException("The password cannot be encrypted", e);
        }
    }

    /**
     * @return "display name(unique id)" of each EVA array that a configured CV server reaches,
     *         with the names of those servers; only arrays not configured yet unless modify. The
     *         pools of the actively managed ones are kept for getEVAStoragePoolMap and
     *         getEVAStoragePoolIdNamesMap.
     */
    public HashMap<String, ArrayList<String>> createEVACVHashMap(boolean modify)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        HashMap<String, ArrayList<String>> arrayCVs = new HashMap<String, ArrayList<String>>();
        evaPools = new HashMap<String, Map<String, ArrayPoolAccess>>();
        evaPoolNames = new HashMap<String, Map<String, String>>();
        for (Entity cv : getAllCVs()) {
            for (CfgArray array : arraysBehind(ArrayType.HP_EVA, cv.getHostName(), cv)) {
                Entity configured = findArray(array.getUniqueIdentifier());
                if (configured != null && !modify) {
                    continue;
                }
                String key = array.getDisplayName() + "(" + array.getUniqueIdentifier() + ")";
                if (!arrayCVs.containsKey(key)) {
                    arrayCVs.put(key, new ArrayList<String>());
                }
                arrayCVs.get(key).add(cv.getName());
                if (array.isActivelyManaged()) {
                    Map<String, ArrayPoolAccess> access = new HashMap<String, ArrayPoolAccess>();
                    for (String poolId : array.getStoragePoolIds()) {
                        access.put(poolId, configured != null && configured.getStoragePoolAccess().containsKey(poolId)
                                ? configured.getStoragePoolAccess().get(poolId) : ArrayPoolAccess.READ_ONLY);
                    }
                    evaPools.put(array.getUniqueIdentifier(), access);
                    evaPoolNames.put(array.getUniqueIdentifier(), array.getStoragePoolIdsAndNames());
                }
            }
        }
        return arrayCVs;
    }

    /** @return unique id → pool id → access of the EVA arrays the last createEVACVHashMap found */
    public Map<String, Map<String, ArrayPoolAccess>> getEVAStoragePoolMap()
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return evaPools;
    }

    /** @return unique id → pool id → pool name of the EVA arrays the last createEVACVHashMap found */
    public Map<String, Map<String, String>> getEVAStoragePoolIdNamesMap()
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return evaPoolNames;
    }

    /**
     * @return the display names of the arrays of that type behind the entity's server (its host
     *         name, or its name when it has none, which becomes its host name); only arrays not
     *         configured yet unless modify
     */
    private List<String> arrayNames(ArrayType type, boolean modify, Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        List<String> names = new ArrayList<String>();
        String host = entity.getHostName() != null ? entity.getHostName() : entity.getName();
        entity.setHostName(host);
        for (CfgArray array : arraysBehind(type, host, entity)) {
            boolean configured = findArray(array.getUniqueIdentifier()) != null;
            for (Entity other : entities) {
                configured |= isArray(other) && array.getDisplayName().equals(other.getName());
            }
            if (modify || !configured) {
                names.add(array.getDisplayName());
            }
        }
        return names;
    }

    public List<String> generateXPArrayList(boolean modify, Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return arrayNames(ArrayType.HP_XP, modify, entity);
    }

    public List<String> generateP9000ArrayList(boolean modify, Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return arrayNames(ArrayType.HP_P9000, modify, entity);
    }

    public List<String> generateMSAArrayList(boolean modify, Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return arrayNames(ArrayType.HP_MSA, modify, entity);
    }

    /** @return unique id (WWN) → pool id → access of each configured array with pools */
    public Map<String, Map<String, ArrayPoolAccess>> getAllStoragePools()
            throws RemoteException, NotAuthenticatedException {
        Map<String, Map<String, ArrayPoolAccess>> pools = new HashMap<String, Map<String, ArrayPoolAccess>>();
        for (Entity entity : getEntities(false)) {
            if (isArray(entity) && entity.getWWN() != null && !entity.getStoragePoolAccess().isEmpty()) {
                pools.put(entity.getWWN(), new HashMap<String, ArrayPoolAccess>(entity.getStoragePoolAccess()));
            }
        }
        return pools;
    }

    /** Sets the access in the core and in the configured array of that unique id, if there is one. */
    public void setPoolAccess(String arrayIdentifier, String poolId, ArrayPoolAccess access)
            throws RemoteException, NotAuthenticatedException, CfgException {
        factory().setStorageArrayPoolAccess(sessionKey, arrayIdentifier, poolId, access);
        Entity array = findArray(arrayIdentifier);
        if (array != null) {
            array.getStoragePoolAccess().put(poolId, access);
            factory().storeCfgEntity(sessionKey, array.getId(), array);
        }
    }

    public String getUIMHelpRoot() throws RemoteException {
        return factory().getUIMHelpRoot();
    }
}
