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

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The UI logic for sessions and configured storage: it keeps the session key and a cache of the
 * entities configured in the core.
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

    protected transient ResourceBundle bundle;
    private String sessionKey;

    protected CfgFactory factory() throws RemoteException {
        return CoreHelper.getCfgFactory();
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getUsername() throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public String authenticate(String loginName, String password) throws RemoteException {
        return null;
    }

    public void logout() throws RemoteException, NotAuthenticatedException {
    }

    public StorageAdministratorType getStorageAdministratorType()
            throws RemoteException, NotAuthenticatedException, CfgException {
        return null;
    }

    public List<String> getStorageAdministratorUsers() throws RemoteException, NotAuthenticatedException, CfgException {
        return null;
    }

    public Boolean validateStorageAdministratorUser() throws RemoteException, NotAuthenticatedException, CfgException {
        return null;
    }

    public List<Entity> getEntities(boolean cacheRefresh) throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public List<Entity> getGuiEntities() throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public List<Entity> getAllCVs() throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public void setCorrespondingQueryType(Entity entity, String guiEntityType) {
    }

    public Entity getEntityByTypeAndName(String guiEntityType, String name)
            throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public Entity getEntityByName(String name) throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public Entity findArray(String uniqueIdentifier) throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public List<Entity> getSelectedArrays(String cvServerId) throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public void addCfgEntity(Entity entity)
            throws RemoteException, NotAuthenticatedException, GuiException, NotUniqueException {
    }

    public void modifyCfgEntity(Entity entity)
            throws RemoteException, NotAuthenticatedException, GuiException, NotUniqueException {
    }

    public void removeEntity(Entity entity) throws RemoteException, NotAuthenticatedException {
    }

    public void rollback(List<Entity> entitiesToRollBack, List<Entity> entitiesToSaveToDB)
            throws RemoteException, NotAuthenticatedException {
    }

    public List<CfgArray> getArraysManagedByServer(ArrayType type, String hostName, String loginName,
            String encryptedPassword) throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return null;
    }

    public HashMap<String, ArrayList<String>> createEVACVHashMap(boolean modify)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return null;
    }

    public Map<String, Map<String, ArrayPoolAccess>> getEVAStoragePoolMap()
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return null;
    }

    public Map<String, Map<String, String>> getEVAStoragePoolIdNamesMap()
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return null;
    }

    public List<String> generateXPArrayList(boolean modify, Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return null;
    }

    public List<String> generateP9000ArrayList(boolean modify, Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return null;
    }

    public List<String> generateMSAArrayList(boolean modify, Entity entity)
            throws RemoteException, NotAuthenticatedException, CfgArrayException {
        return null;
    }

    public Map<String, Map<String, ArrayPoolAccess>> getAllStoragePools()
            throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public void setPoolAccess(String arrayIdentifier, String poolId, ArrayPoolAccess access)
            throws RemoteException, NotAuthenticatedException, CfgException {
    }

    public String getUIMHelpRoot() throws RemoteException {
        return factory().getUIMHelpRoot();
    }
}
