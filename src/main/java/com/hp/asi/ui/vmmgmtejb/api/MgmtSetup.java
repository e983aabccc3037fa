package com.hp.asi.ui.vmmgmtejb.api;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.NotUniqueException;
import com.hp.asi.core.api.common.StorageAdministratorType;
import com.hp.asi.core.api.config.CfgArrayException;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgInvalidIdentifierException;
import com.hp.asi.ui.mgmtlogic.impl.Entity;
import com.hp.asi.ui.mgmtlogic.impl.GuiException;

import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * This interface encapsulates the SBM <i> logic </i> needed to populate any of the
 * Setup pages, and update data in the Setup bean.
 * 
 */
public interface MgmtSetup {
    /**
     * Initiate all the variables upon starting.
     * 
     * @throws RemoteException
     */
    void initiate(ResourceBundle bundle) throws RemoteException;

    /**
     * Sets the session key:
     * 
     * @param sessionKey
     *            (the identifier of the authenticated session)
     * @throws RemoteException
     */
    void setSessionKey(String sessionKey) throws RemoteException;

    /**
     * Returns the sessionKey
     * 
     * @return sessionKey (the identifier of the authenticated session)
     */
    String getSessionKey();

    /**
     * Authenticates the user:
     * 
     * @param loginName
     * @param password
     * @throws RemoteException
     */
    String authenticate(String loginName, String password)
            throws RemoteException;

    /**
     * Logout of the current sessionKey
     * 
     * @throws RemoteException
     * @throws NotAuthenticatedException
     */
    void logout() throws NotAuthenticatedException, RemoteException;

    /**
     * Returns the storage administrator type used by the Hypervisor.
     * 
     * @return
     * @throws CfgException
     */
    StorageAdministratorType getStorageAdministratorType()
            throws NotAuthenticatedException, RemoteException, CfgException;

    /**
     * Returns the list of storage administrator users.
     * 
     * @return
     * @throws CfgException
     */
    List<String> getStorageAdministratorUsers()
            throws NotAuthenticatedException, RemoteException, CfgException;

    /**
     * Validates the storage administrator user used by the Host.
     * 
     * @return
     * @throws RemoteException
     * @throws NotAuthenticatedException
     * @throws CfgException
     */
    Boolean validateStorageAdministratorUser() throws NotAuthenticatedException, RemoteException, CfgException;

    /**
     * Returns a map from arrays to credential view IDs.
     * 
     * @return
     */
    HashMap<String, ArrayList<String>> getArrayCVMap();

    /* *********************************  HOST setup ********************************** */

    /**
     * Returns the Username, which is a handle on the host.
     * 
     * @return the username as a string.
     */
    String getUsername() throws RemoteException, NotAuthenticatedException;

    /**
     * Returns the Password.
     * 
     * @return
     * @throws RemoteException
     */
    String getPassword() throws RemoteException;

    /**
     * Returns all of the entity name and values.
     * 
     * @return the entity name and values of the connected virtual machines.
     */

    List<List<String>> getAllEntities() throws RemoteException,
            NotAuthenticatedException;

    /**
     * Adds every Entity (Name and Value) to its corresponding entity Attributes
     * (Name and Value), and updates the UI if the user has changed the Host.
     * 
     * @param cacheRefresh
     *            true to read the entities again, false to return the cached ones.
     * @return a list of entities
     */
    List<Entity> refreshEntities(boolean cacheRefresh)
            throws RemoteException, NotAuthenticatedException;
    
    /**
     * get a json string containing the hypervisor entities types.
     * 
     * @return a json string containing the Entities names and types.
     */
    String getAllEntityTypes() throws RemoteException,
            NotAuthenticatedException;
    
    /**
     * set specified entity type as the current entity type.
     * 
     * @param guiEntityType the GUI entity type name
     */
    void setEntityType(String guiEntityType) throws RemoteException;
    
    /**
     * get the current entity type (human readable)
     * 
     * @return the entity type which was set, empty string if not set
     */
    String getEntityType() throws RemoteException;

    /**
     * Sets the current entity from the given name and type, and gets
     * all of the available attributes for it. This is called when the
     * user selects a new LabeledEntity (from the Transfer Table).
     * 
     * @param name
     * @param guiEntityType
     */
    void setCurrentEntity(String name, String guiEntityType) throws RemoteException,
            CfgInvalidIdentifierException, NotAuthenticatedException,
            CfgArrayException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException;
    
    /**
     * set the name for the protected item (whatever entity was selected)
     * 
     * @param entName
     */
    void setName(String entName) throws RemoteException;

    /**
     * get the user specified name for the protected entity
     * 
     * @return the name of the entity.
     */
    String getName() throws RemoteException;

    /**
     * This method returns the hostName of the current entity.
     * 
     * @return String hostName
     * @throws RemoteException
     */
    String getHostName() throws RemoteException;

    /**
     * Sets the unique id property value for the entity.
     * 
     * @param uniqueId
     *            unique id property value
     * @throws RemoteException
     */
    void setUniqueID(String uniqueId) throws RemoteException;

    /**
     * Gets the unique id property value for the entity.
     * 
     * @return uniqueId -- unique id property value
     */
    String getUniqueID() throws RemoteException;

    /**
     * This method returns the Login name user as String.
     * 
     * @return present the user login name
     * @throws RemoteException
     */
    String getLoginName() throws RemoteException;

    /**
     * Sets the password and login name for a new virtual machine.
     * 
     * @param loginName
     * @param password
     */
    void setLoginNameAndPassword(String loginName, String password)
            throws RemoteException;

    /**
     * Commits all the attributes and sends them to the back-end.
     * 
     * @param modify
     *            false to add the entity, true to modify it
     * @throws GuiException
     */
    void commitChanges(boolean modify) throws RemoteException, NotAuthenticatedException, 
            CfgException, GuiException, NotUniqueException;

    /* *********************************  EVA setup ********************************** */
    
    /**
     * Initiates the combo box with all the available eva arrays
     * 
     * @throws RemoteException
     * @throws NotAuthenticatedException
     * @throws CfgArrayException
     */
    void initiateSelectedAndAvailableEVAArrays() throws RemoteException,
            CfgArrayException, NotAuthenticatedException;

    /**
     * Gets the available EVA arrays that have not been configured as a list
     * 
     * @return
     */
    String getAvailableEVAArrays() throws RemoteException;

    /**
     * Arrays are passed as one String, in the same form getAvailableEVAArrays returns, not as a
     * collection.
     */
    void setAvailableEVAArrays(String availableEVAArrays) throws RemoteException;

    /**
     * Returns the selected EVA arrays as one String, in the same form as the available list.
     */
    String getSelectedEVAArrays() throws RemoteException;

    /**
     * Takes the selected EVA arrays as one String, mirroring setAvailableEVAArrays.
     */
    void setSelectedEVAArrays(String selectedEVAArrays) throws RemoteException;

    /* **********************************  If the eva was selected *********************************  */

    /**
     * Initiates the available credential views from the back-end
     * 
     * @param modify
     * @param arrayDisplayName
     * @throws InvalidKeyException
     * @throws RemoteException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws CfgArrayException
     * @throws NotAuthenticatedException
     */
    void initiateSelectedAndAvailableCVs(boolean modify, String arrayDisplayName)
            throws InvalidKeyException, RemoteException,
            BadPaddingException, IllegalBlockSizeException,
            CfgArrayException, NotAuthenticatedException;

    /**
     * Fetches the arrays (eva) in a list
     * 
     * @return the eva arrays.
     * @throws RemoteException
     */
    String getEVAArrays() throws RemoteException;

    /**
     * Gets the Available credential views from the entity bean.
     * 
     * @return
     */
    String getAvailableCVs() throws RemoteException;

    /**
     * Sets the available credential views in the entity bean.
     * 
     * @param availableCVs
     */
    void setAvailableCVs(String availableCVs) throws RemoteException;

    /**
     * Sets the selected credential views from the user input to the entity bean.
     * 
     * @param selectedCVs
     */
    void setSelectedCVs(String selectedCVs) throws RemoteException;

    /**
     * Gets the selected user credential views from the entity bean.
     * 
     * @return
     */
    String getSelectedCVs() throws RemoteException;

    /**
     * Return the ASIArrayName
     * 
     * @return the present array names
     * @throws RemoteException
     */
    String getEVAArrayName() throws RemoteException;


    /**
     * Nested map of pool access values. It declares no exceptions, unlike getAllStoragePools.
     */
    Map<String, Map<String, ArrayPoolAccess>> getSelectedStoragePools();

    /**
     * Nested map of pool names, with the same two-level shape as the pool access maps.
     */
    Map<String, Map<String, String>> getStoragePoolNames();

    /**
     * Unlike getSelectedStoragePools, this can fail on the remote call or on the session check.
     */
    Map<String, Map<String, ArrayPoolAccess>> getAllStoragePools()
            throws RemoteException, NotAuthenticatedException;

    /**
     * Sets the access of one pool, given by array and pool id. It can also fail in the configuration
     * layer with CfgException.
     */
    void setPoolAccess(String arrayIdentifier, String poolId,
            ArrayPoolAccess access) throws RemoteException, CfgException, NotAuthenticatedException;

    /* **************************************** XP ************************************ */
    /**
     * Initiates the combo box with all the available xp arrays
     * 
     * @throws RemoteException
     * @throws NotAuthenticatedException
     * @throws CfgArrayException
     */
    void initiateXPArrays(boolean modify) throws RemoteException,
            CfgArrayException, NotAuthenticatedException;

    /**
     * Adds 1 XP Array for the Xp Host
     * 
     * @param modify
     * @throws RemoteException
     * @throws NotAuthenticatedException
     * @throws CfgArrayException
     */
    void initiateXPArray(boolean modify) throws RemoteException,
            NotAuthenticatedException, CfgArrayException;

    /**
     * Gets the available XP array server as a list
     * 
     * @throws RemoteException
     */
    String getXPArrays() throws RemoteException;
    
    /**
     * gets the XP Array Name
     */
    String getXPArrayName() throws RemoteException;

    /**
     * Initiates the combo box with all the available P9000 arrays
     * 
     * @param modify
     * @throws RemoteException
     * @throws NotAuthenticatedException
     * @throws CfgArrayException
     */
    void initiateP9000Arrays(boolean modify) throws RemoteException,
            NotAuthenticatedException, CfgArrayException;

    /**
     * Initiates the entity bean with the P9000 Array info.
     * 
     * @param modify
     * @throws RemoteException
     * @throws NotAuthenticatedException
     * @throws CfgArrayException
     */
    void initiateP9000Array(boolean modify) throws RemoteException,
            NotAuthenticatedException, CfgArrayException;

    /**
     * Gets the available Command Devices from the entity bean
     * 
     * @return the available command devices.
     * @throws RemoteException
     */
    String getP9000Arrays() throws RemoteException;

    /**
     * Returns the P9000 array name as a String, alongside getP9000Arrays.
     */
    String getP9000ArrayName() throws RemoteException;

    /**
     * Initiates the LeftHand fields
     * 
     * @throws RemoteException
     * @throws NotAuthenticatedException
     * @throws CfgArrayException
     */
    void initiateLeftHand(boolean modify) throws RemoteException,
            CfgArrayException, NotAuthenticatedException;

    /**
     * Returns the LeftHand servers as one String, like the other array getters in this interface.
     */
    String getLeftHandServers() throws RemoteException;

    /**
     * Unlike getLeftHandServers, this can fail with CfgArrayException or NotAuthenticatedException
     * as well as RemoteException.
     */
    String getLeftHandArrayName() throws RemoteException, CfgArrayException,
            NotAuthenticatedException;

    /**
     * Initiates the P10000 fields. It takes the same modify flag and exception set as
     * initiateLeftHand.
     */
    void initiateP10000(boolean modify) throws RemoteException,
            CfgArrayException, NotAuthenticatedException;

    /**
     * Returns the P10000 servers as one String.
     */
    String getP10000Servers() throws RemoteException;

    /**
     * gets the P10000ArrayName
     * @return an array as String
     * @throws RemoteException, CfgArrayException, NotAuthenticatedException
     */
    String getP10000ArrayName() throws RemoteException, CfgArrayException, NotAuthenticatedException;

    /********** MSA G3 Array API *******************************/
    void initiateMSAG3(boolean modify) throws RemoteException,
    CfgArrayException, NotAuthenticatedException;

    /**
     * Returns the MSA G3 servers as one String.
     */
    String getMSAG3Servers() throws RemoteException;

    /**
     * Like getP10000ArrayName, this can fail in the array configuration layer or on the session
     * check.
     */
    String getMSAG3ArrayName() throws RemoteException, CfgArrayException, NotAuthenticatedException;
    
    /********** Conglomerated MSA Array API *******************************/
    /**
     * Initiates the MSA fields
     * 
     * @param modify
     * @throws NotAuthenticatedException
     * @throws RemoteException
     * @throws CfgArrayException
     */
    void initiateMSAArrays(boolean modify) throws RemoteException,
    NotAuthenticatedException, CfgArrayException;

    /**
     * Returns the MSA arrays as one String. Unlike the other array list getters, it also declares
     * NotAuthenticatedException.
     */
    String getMSAArrays() throws RemoteException, NotAuthenticatedException;

    /**
     * Returns the MSA array name. Only RemoteException is declared.
     */
    String getMSAArrayName() throws RemoteException;

    /* ************************************** General *********************************************** */
    /**
     * Removes the selected entity from the labeled entities.
     * 
     * @param name
     *            of the selected entity.
     * @throws RemoteException
     * @throws NotAuthenticatedException
     */
    void removeEntity(String name) throws RemoteException,
            NotAuthenticatedException;

    /**
     * Drops the current selected entity
     * 
     * @throws RemoteException
     */
    void dropEntity() throws RemoteException;
    
    /**
     * Returns the UIM help root path from the bean.
     * 
     * @return
     * @throws RemoteException
     */
    String getUIMHelpRoot() throws RemoteException;

}
