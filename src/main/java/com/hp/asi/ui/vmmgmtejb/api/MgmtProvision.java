package com.hp.asi.ui.vmmgmtejb.api;

import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.si.vm.CfgVRawDisk;
import com.hp.asi.core.api.invocation.AnotherJobInProgressException;
import com.hp.asi.core.api.vm.VConnectionFailureException;
import com.hp.asi.core.api.vm.VInvalidParameterException;
import com.hp.asi.core.api.vmmgmtdata.DSView;
import com.hp.asi.core.api.vmmgmtdata.StoragePoolView;
import com.hp.asi.ui.vmmgmtejb.impl.ProvisionType;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This interface encapsulates the <i> logic </i> needed to populate any of the
 * Provision pages, and update data in the {@link MgmtProvision} bean.
 * 
 */
public interface MgmtProvision {

    /**
     * This sets the {@code ResourceBundle} on the Provision Bean, needed to
     * access the message in the page Resources.
     * 
     * @param bundle
     *            The current page Resources Bundle.
     *            
     * @throws RemoteException
     */
    public void initiate(ResourceBundle bundle) throws RemoteException;

    /**
     * This sets the session key
     * 
     * @throws RemoteException
     */
    public void setSessionKey(String sessionKey) throws RemoteException;

    /**
     * This method sets the provision type, to be called when the user selects
     * the type on the provisionmainmenu page
     * 
     * @param pType
     *            Provision Type (VM, Add Storage, Copy Storage)
     */
    public void setProvisionType(ProvisionType pType);

    /**
     * This method commits the current provision job.
     */
    boolean commit() throws RemoteException, NotAuthenticatedException,
            AnotherJobInProgressException;

    /**
     * This method get the current provision type from the provision bean
     * 
     * @return the Provision Type (VM, Add Storage, Copy Storage);
     */
    public ProvisionType getProvisionType();

    /**
     * This method gets the current step number of the provision workflow
     * 
     * @return int the current step number
     */
    int getStepNumber();

    /**
     * This method sets the step number of the provision workflow
     * 
     * @param stepNumber
     *            the step number
     */
    void setStepNumber(int stepNumber);

    /**
     * This method initiates a new storage pool instance
     * 
     * @param vCenter
     *            : the name of the vCenter of the source
     * @param pType
     *            : the provision type
     * @throws Exception
     */
    void initiateStoragePool(String vCenter, ProvisionType pType)
            throws Exception;

    /**
     * This method gets the source name Id. The source is where virtual machines
     * are cloned from.
     * 
     * @return String sourceName;
     */
    String getSourceId();

    /**
     * This method sets the source Id. The source is where virtual machines
     * are cloned from
     * 
     * @param sourceId
     *            : the source Id
     */
    void setSourceId(String sourceId);

    /**
     * This method get the entity type of the source.
     * 
     * @return String sourceType of the source.
     */
    String getSourceType();

    /**
     * This method sets the source type. The source is where virtual machines
     * are cloned from
     * 
     * @param sourceType
     *            of the source.
     */
    void setSourceType(String sourceType);

    /**
     * This method gets the handle of the VC which will be the target of the
     * provision.
     * 
     * @return the name of the VC
     */
    String getTargetHostName();

    /**
     * This method sets the handle of the VC which will be the target of the
     * provision.
     * 
     * @param targetHostName
     *            name of the VC
     */
    void setTargetHostName(String targetHostName);

    /**
     * This method gets the number of virtual machines to provision.
     * 
     * @return the number of virtual machines to be created.
     */
    int getQuantity();

    /**
     * This method sets the number of virtual machines to provision in the
     * provision bean.
     * 
     * @param quantity
     *            of the VM to clone.
     */
    void setQuantity(int quantity);

    /**
     * This method gets the initial power state.
     * 
     * @return String powerState of the source
     */
    String getInitialPowerState();

    /**
     * This method sets the initial power state.
     * 
     * @param initialPowerState
     *            the initial power state
     */
    void setInitialPowerState(String initialPowerState);

    /**
     * This method gets all the name of the customizations spec defined on the
     * target host.
     * 
     * @return List&ltString&gt the names of customizations specification of the
     *         host.
     * @param vCenter
     *            : the vCenter name
     * @throws RemoteException
     *             , NotAuthenticatedException, CfgException
     */
    List<String> getCustomSpecs(String vCenter) throws RemoteException,
            NotAuthenticatedException, CfgException;

    /**
     * This method sets the name of the customizations specification
     * 
     * @param customSpec
     *            the customSpec name
     */
    void setCustomSpec(String customSpec);

    /**
     * This method gets the custom specification name.
     * 
     * @return String customSpec name
     */
    String getCustomSpec();

    /**
     * This method gets all the clone types available for the VM to clone
     * 
     * @return List&ltString&gt the name of the clone types.
     * @param vCenter
     *            : the vCenter name
     * @param sourceId
     *            : the source handle
     * @throws RemoteException
     *             , CfgException, NotAuthenticatedException
     */
    List<String> getCloneTypes(String vCenter, String sourceId)
            throws RemoteException, CfgException, NotAuthenticatedException;

    /**
     * This method sets the clone type of the source
     * 
     * @param cloneType
     *            The clone type selected by the user
     */
    void setCloneType(String cloneType);

    /**
     * This method gets the clone type of the source
     * 
     * @return String cloneType
     */
    String getCloneType();

    /**
     * This method determines if the user has privilege to clone a VM from the
     * source to the target.
     * 
     * @param privilege
     *            the privilege to check on the source
     * @return true if the user can provision the source
     * @throws VInvalidParameterException
     * @throws CfgException
     * @throws NotAuthenticatedException
     * @throws RemoteException
     * @throws VConnectionFailureException
     */
    boolean isAuthorized(String privilege) throws VConnectionFailureException,
            RemoteException, NotAuthenticatedException, CfgException,
            VInvalidParameterException;

    /**
     * This method determines if cloning is allowed on the given array
     * 
     * @param arrayId
     *            id of the array
     * @param vCenter
     *            the vCenter name
     * @return true if cloning is allowed
     * @throws VInvalidParameterException
     * @throws CfgException
     * @throws NotAuthenticatedException
     * @throws RemoteException
     * @throws VConnectionFailureException
     */
    boolean isCloningAllowed(String arrayId, String vCenter)
            throws VConnectionFailureException, RemoteException,
            NotAuthenticatedException, CfgException, VInvalidParameterException;

    /**
     * This method determines if the virtual machine support provisioning
     * 
     * @param vCenter
     *            the vCenter name
     * @return true the provisioning is supported
     * @throws VInvalidParameterException
     * @throws CfgException
     * @throws NotAuthenticatedException
     * @throws RemoteException
     * @throws VConnectionFailureException
     */
    boolean isProvisioningSupported(String vCenter)
            throws VConnectionFailureException, RemoteException,
            NotAuthenticatedException, CfgException, VInvalidParameterException;

    /**
     * This method gets the list of the possible pools and their info
     * 
     * @return List<StoragePoolView> gets the stored pools.
     */
    List<StoragePoolView> getStoragePools();

    /**
     * This method get the selected pools and their corresponding datastores in
     * a map
     * 
     * @return Map<StoragePoolView,List<DSView>> the stored pools and their
     *         corresponding datastores
     */
    Map<StoragePoolView, List<DSView>> getStoragePoolMap();

    /**
     * This method get the selected pools info in a table
     * 
     * @return String the table of the stored pools
     */
    String getPoolsInfo();

    /**
     * This method get the warnings in the selection of the pools and
     * datastores.
     * 
     * @return String the warnings
     */
    String getWarnings();

    /**
     * This method initiates the datastore names and titles.
     */
    void initiateCloneDatastores();

    /**
     * This method gets the list of the names of the cloned virtual machines
     * 
     * @return List&ltString&gt the names of the cloned virtual machines
     */
    List<String> getNewVMNames();

    /**
     * This method sets the list of the names of the cloned virtual machines
     * 
     * @param newVMNames
     *            names of the cloned virtual machines
     */
    void setNewVMNames(List<String> newVMNames);

    /**
     * This method gets the basic name of the cloned virtual machine
     * 
     * @return String newVMName the basic name of the cloned virtual machine
     */
    String getNewVMName();

    /**
     * This method sets the basic name of the cloned virtual machine
     * 
     * @param newVMName
     *            the basic name of the cloned virtual machine
     */
    void setNewVMName(String newVMName);

    /**
     * This method gets the starting number of the cloned virtual machine name
     * 
     * @return String newVMNameStart
     */
    String getNewVMNameStart();

    /**
     * This method sets the starting number of the cloned virtual machine name
     * 
     * @param newVMNameStart
     *            the starting number
     */
    void setNewVMNameStart(String newVMNameStart);

    /**
     * This method sets the map of Data stores to the list of the vmNames
     * 
     * @param newDatastoreNames
     *            the names of the datastores
     */
    void setNewDatastoreNames(HashMap<String, List<String>> newDatastoreNames);

    /**
     * This method gets the map of Data stores to the list of the vmNames
     * 
     * @return HashMap<String, List<String>> the map of the names of the
     *         datastores and vm names
     */
    HashMap<String, List<String>> getNewDatastoreNames();

    /**
     * This method gets the map of Data stores template
     * 
     * @return HashMap<String, String> the templates of the datastores
     */
    HashMap<String, String> getNewDatastoreTemplates();

    /**
     * This method sets the map of Data stores template
     * 
     * @param newDatastoreTemplates
     *            the templates of the datastores
     */
    void setNewDatastoreTemplates(HashMap<String, String> newDatastoreTemplates);

    /**
     * This method gets the map of Data stores to their start numbers
     * 
     * @return HashMap<String, String> the start number of the datastores
     */
    HashMap<String, String> getNewDatastoreStarts();

    /**
     * This method sets the map of Data stores to their start numbers
     * 
     * @param newDatastoreStarts
     *            the start numbers of the datastores
     */
    void setNewDatastoreStarts(HashMap<String, String> newDatastoreStarts);

    /**
     * This method gets the list of all host on the server
     * 
     * @return List&ltString&gt names of all the available hosts
     * @param vCenter
     *            the vCenter name
     * @throws RemoteException
     *             , NotAuthenticatedException, CfgException
     */
    public List<String> getAllHosts(String vCenter) throws RemoteException,
            NotAuthenticatedException, CfgException;

    /**
     * This method gets the validation steps of the clustered hosts on the
     * server
     * 
     * @return List&ltList&ltString&gt&gt the validation steps
     * @param sourceName
     *            the name shown for the source
     * @throws RemoteException
     *             , NotAuthenticatedException, CfgException
     */
    public List<List<String>> getValidationSteps(String sourceName)
            throws RemoteException, NotAuthenticatedException, CfgException;

    /**
     * This method gets the validation test results for the current validation
     * job .
     * 
     * @return String the validation results
     * @throws RemoteException
     *             , NotAuthenticatedException
     */
    String getValidationResults() throws RemoteException,
            NotAuthenticatedException;

    /**
     * This method gets the errors and messages of a datastore expansion attempt
     * 
     * @return String the expansion results
     * @throws RemoteException
     *             , NotAuthenticatedException
     */
    String getExpandDatastoreError() throws RemoteException,
            NotAuthenticatedException;

    /**
     * Creates the validation configuration for the given vCenter. It declares the broad Exception,
     * so callers have to catch every checked failure here, not just the narrower set listed on the
     * validation job methods below. Callers get a boolean result and also have to handle a thrown
     * failure.
     */
    public boolean createValidationConfiguration(String vCenter)
            throws Exception;

    /**
     * This method create a validation job
     * 
     * @throws CfgException
     * @throws NotAuthenticatedException
     * @throws AnotherJobInProgressException
     * @throws InterruptedException
     * @throws RemoteException
     */
    boolean createValidationJob() throws RemoteException,
            NotAuthenticatedException, CfgException,
            AnotherJobInProgressException, InterruptedException;

    /**
     * This method start the validation job
     * 
     * @throws AnotherJobInProgressException
     * @throws NotAuthenticatedException
     * @throws RemoteException
     */
    boolean startValidationJob() throws AnotherJobInProgressException,
            RemoteException, NotAuthenticatedException;

    /**
     * This method delete a validation job
     * 
     * @throws InterruptedException
     * @throws CfgException
     * @throws NotAuthenticatedException
     * @throws AnotherJobInProgressException
     * @throws RemoteException
     */
    boolean deleteValidationJob() throws AnotherJobInProgressException,
            RemoteException, NotAuthenticatedException, CfgException,
            InterruptedException;

    /**
     * Removes the configuration. It can fail with AnotherJobInProgressException, as the job
     * methods can. Unlike deleteValidationJob, it does not declare InterruptedException.
     */
    boolean deleteConfiguration() throws AnotherJobInProgressException,
            RemoteException, NotAuthenticatedException, CfgException;

    /**
     * This method get the status of a job.
     * 
     * @throws NotAuthenticatedException
     * @throws RemoteException
     */
    Progress getJobStatus() throws RemoteException, NotAuthenticatedException;

    /**
     * This method initiates the new datastore names and start numbers.
     */
    void initiateNewDatastores();

    /**
     * This method sets the new capacity of the VM
     * 
     * @param capacity
     *            the capacity
     */
    void setCapacity(String capacity);

    /**
     * This method gets the capacity of the new VM
     * 
     * @return String the capacity
     */
    String getCapacity();

    /**
     * This method sets the unit of the new capacity of the VM
     * 
     * @param capacityUnit
     *            the capacity Unit
     */
    void setCapacityUnit(String capacityUnit);

    /**
     * This method gets the unit of the new capacity Unit
     * 
     * @return String the capacity Unit
     */
    String getCapacityUnit();

    /**
     * This method gets the value of the capacity.
     * 
     * @return String capacity value
     */
    String getOriginalCapacity();

    /**
     * This method gets the size of the new disk.
     * 
     * @return String the new disk size.
     */
    String getOriginalDiskCapacity();

    /**
     * This method gets the unit of the new disk size.
     * 
     * @return String the new disk Capacity unit.
     */
    String getOriginalDiskCapacityUnit();

    /**
     * This method gets the unit of the capacity.
     * 
     * @return String capacity unit value
     */
    String getOriginalCapacityUnit();

    /**
     * This method sets the sort order of the disk reference.
     * 
     * @param sortOrder
     *            the sort order value
     */
    void setSortOrder(String sortOrder);

    /**
     * This method gets the sort order of the disk reference.
     * 
     * @return String the sort order value
     */
    String getSortOrder();

    /**
     * This method sets the raid level of the new displayed.
     * 
     * @param raidLevel
     *            the raid level value
     */
    void setRaidLevel(String raidLevel);

    /**
     * This method gets the raid level of the new displayed.
     * 
     * @return String the raid level value
     */
    String getRaidLevel();

    /**
     * This method sets the disk name of the new displayed.
     * 
     * @param diskName
     *            the disk name value
     */
    void setDiskName(String diskName);

    /**
     * This method gets the disk name of the new displayed.
     * 
     * @return String the disk name value
     */
    String getDiskName();

    /**
     * This method sets the pool name of the new displayed.
     * 
     * @param pool
     *            the pool name value
     */
    void setPool(String pool);

    /**
     * This method gets the pool name of the new displayed.
     * 
     * @return String the pool name value
     */
    String getPool();

    /**
     * This method sets the array name of the new displayed.
     * 
     * @param arrayName
     *            the array name value
     */
    void setArrayName(String arrayName);

    /**
     * This method gets the array name of the new displayed.
     * 
     * @return String the array name value
     */
    String getArrayName();

    /**
     * This method sets the array type of the new displayed.
     * 
     * @param arrayType
     *            the array type value
     */
    void setArrayType(String arrayType);

    /**
     * This method gets the array type of the new displayed.
     * 
     * @return String the array type value
     */
    String getArrayType();

    /**
     * This method initiates deleting volume and removing it from the job
     * 
     * @throws RemoteException
     * @throws NotAuthenticatedException
     */
    void initiateDeleteVolume(String vCenter, String name)
            throws RemoteException, NotAuthenticatedException;

    /**
     * This method initiates deleting the datastore
     * 
     * @throws NotAuthenticatedException
     * @throws RemoteException
     */
    void initiateDeleteDatastore(String vCenter, String name)
            throws RemoteException, NotAuthenticatedException;

    /**
     * This method gets whether the menuCenterButton should be enabled or not
     */
    String getWarningsIcon();

    /**
     * This method gets the available templates on the provisionmainmenu page.
     * 
     * @param vCenter
     *            the vCenter name
     * @throws NotAuthenticatedException
     * @throws RemoteException
     * @throws CfgException
     */
    List<String> getTemplates(String vCenter) throws RemoteException,
            NotAuthenticatedException, CfgException;

    /**
     * This method sets the selected template of changeTemplates page
     * 
     * @param template
     *            the selected template
     */
    void setTemplate(String template);

    /**
     * This method gets the selected template of changeTemplates page
     * 
     * @return String the selected template
     */
    String getTemplate();

    /**
     * This method gets the available templates on the provisionmainmenu page
     * and their capacities.
     * 
     * @throws NotAuthenticatedException
     * @throws RemoteException
     * @throws CfgException
     */
    List<List<String>> getTemplatesCapacities() throws RemoteException,
            NotAuthenticatedException, CfgException;

    /**
     * This method initialize the VM name and sort Order
     * 
     * @throws CfgException
     * @throws NotAuthenticatedException
     * @throws RemoteException
     */
    void initiateCreateVM(String vCenter) throws RemoteException,
            NotAuthenticatedException, CfgException;

    /**
     * This method gets the number of VMs in a create VM job
     * 
     * @return int the number of VMs in the job
     */
    int getVMQuantity();

    /**
     * This method sets the number of VMs in a create VM job
     * 
     * @param quantity
     *            the number of VMs in the job
     */
    void setVMQuantity(int quantity);

    /**
     * This method initiates the storage pool
     * 
     * @throws Exception
     */
    void initiateCopySpaceStoragePool(String vCenter, String arrayTypeName)
            throws Exception;

    /**
     * This method gets the storage pools available for the copy space
     * 
     * @return List<StoragePoolView> the array, the pool, and the pool info
     */
    List<StoragePoolView> getCopySpacePools();

    /**
     * This method gets the copy space selected pool
     * 
     * @return String the pool name
     */
    String getCopySpace();

    /**
     * This method sets the selected pool to a the copy space
     * 
     * @param copyspace
     *            the selected pool name of the copy space
     */
    void setCopySpace(String copyspace);

    /**
     * This method gets the copy space Table as String
     * 
     * @return String the table of the copy space
     */
    String getCopySpaceInfo();

    /**
     * This method sets the storage pools of the provision bean
     * 
     * @param storagePools
     *            the storage pools
     */
    void setStoragePools(List<StoragePoolView> storagePools);

    /**
     * Drop the provision bean, deletes all the validation and clone jobs, the
     * configurations and disassociate these from the provision bean.
     * 
     * @throws InterruptedException
     * @throws CfgException
     * @throws NotAuthenticatedException
     * @throws AnotherJobInProgressException
     * @throws RemoteException
     */
    void dropProvision() throws AnotherJobInProgressException, RemoteException,
            NotAuthenticatedException, CfgException, InterruptedException;

    /**
     * Returns the raw disks for the given entity type as CfgVRawDisk entries. Like getCustomSpecs
     * and getTemplates, it can fail on the remote call, the session check or the configuration
     * layer.
     */
    List<CfgVRawDisk> getAllRawDisks(String entType) throws RemoteException,
            NotAuthenticatedException, CfgException;

    /**
     * Returns the help root path, like the method of the same name in MgmtSetup. Of the two
     * exceptions most methods here declare, this one declares only RemoteException, not
     * NotAuthenticatedException.
     */
    public String getUIMHelpRoot() throws RemoteException;
}
