package com.hp.asi.ui.vmmgmtejb.impl;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.common.Severity;
import com.hp.asi.core.api.config.CfgConfiguration;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgFactory;
import com.hp.asi.core.api.config.CfgJobType;
import com.hp.asi.core.api.config.si.vm.CfgVRawDisk;
import com.hp.asi.core.api.invocation.AnotherJobInProgressException;
import com.hp.asi.core.api.vm.VConnectionFailureException;
import com.hp.asi.core.api.vm.VInvalidParameterException;
import com.hp.asi.core.api.vmmgmtdata.ClusterView;
import com.hp.asi.core.api.vmmgmtdata.DSView;
import com.hp.asi.core.api.vmmgmtdata.HostView;
import com.hp.asi.core.api.vmmgmtdata.StorageArrayView;
import com.hp.asi.core.api.vmmgmtdata.StorageDiskView;
import com.hp.asi.core.api.vmmgmtdata.StoragePoolView;
import com.hp.asi.core.api.vmmgmtdata.VMView;
import com.hp.asi.core.util.CapacityConverter;
import com.hp.asi.core.util.LocalRMIClientSocketFactory;
import com.hp.asi.core.util.LoggingHelper;
import com.hp.asi.ui.mgmtlogic.impl.Configuration;
import com.hp.asi.ui.mgmtlogic.impl.CoreHelper;
import com.hp.asi.ui.mgmtlogic.impl.Job;
import com.hp.asi.ui.mgmtlogic.impl.MainLogicSI;
import com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal;
import com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionRemote;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;

import javax.ejb.Stateful;

/**
 * Being stateful, the container gives each client its own instance, which is why the wizard's
 * selections can live in plain instance fields between calls instead of being passed on every
 * request.
 */
@Stateful(name = "MgmtProvision")
@CacheConfig(removalTimeoutSeconds=3600) 
public class MgmtProvisionBean implements MgmtProvisionLocal, MgmtProvisionRemote {

    /**
     * Set by initiate and used by nearly every other method for the session key and for
     * configuration and job calls, so initiate must run first; before that, those methods reach a
     * null reference.
     */
    private MainLogicSI mainLogicSI;
    /**
     * Chooses the branch taken in initiateStoragePool, setPoolsInfo, setCopySpacePoolsInfo,
     * createValidationConfiguration, createValidationJob and commit. createValidationConfiguration
     * and commit return false while it is null, and dropProvision sets it back to null.
     */
    private ProvisionType provisionType;
    /**
     * Built by createValidationConfiguration; createValidationJob and commit read its name to link
     * the job to it, and deleteConfiguration removes it by that name, so all three need it set
     * first.
     */
    private Configuration config;
    /**
     * Holds either the validation job from createValidationJob or the real job from commit;
     * dropProvision tells them apart by job type and only cancels and deletes the validation
     * kinds.
     */
    private Job job;
    /**
     * HTML shown on the wizard page. setPoolsInfo and setCopySpacePoolsInfo append one div per
     * pool to it, while initiateDeleteVolume and initiateDeleteDatastore overwrite it with a
     * result message; only initiate and dropProvision reset it to empty.
     */
    private String warnings;
    /**
     * Image file name paired with warnings by the delete flows: passed.gif, warning.gif or
     * failed.gif.
     */
    private String warningsIcon;
    /**
     * Stored and returned for the caller; nothing in this class reads it to decide anything.
     */
    private int stepNumber;
    /**
     * HTML summary rebuilt by getValidationSteps, getExpandDatastoreError and the delete flows;
     * initiate sets it to empty so getValidationResults has a string to work on before the first
     * validation run.
     */
    private String validationResults;

    /**
     * Identifier of the object the flow starts from (VM, host, cluster, datastore or volume) and
     * its localized type label. sourceType is compared with bundle strings such as Type.host, and
     * the CREATE_VM path of initiateStoragePool replaces both with the chosen target host or
     * cluster.
     */
    private String sourceId;
    private String sourceType;
    /**
     * Set by initiateStoragePool and the delete flows; used to build job data keys, for the disk
     * lookups made by setPoolsInfo and setCopySpacePoolsInfo, and by getAllRawDisks.
     */
    private String vCenterName;

    /**
     * Number of datastore copies per source datastore; its digit count sets the zero padding of
     * the first datastore number, and it fills the count shown in the new-datastore validation
     * headers.
     */
    private int quantity;
    /**
     * Maps each array pool backing a source datastore to the datastores on it. Filled only by the
     * CLONE_VM and EXPAND_DS paths of initiateStoragePool; keys are StoragePoolView objects, so
     * lookups rely on that class's equals and hashCode.
     */
    private Map<StoragePoolView,List<DSView>> storagePoolMap;
    /**
     * Pools offered for new storage in the CREATE_DS and CREATE_VM flows, set by
     * initiateHostClusterStoragePools or setStoragePools; initiateCopySpaceStoragePool also fills
     * it for CLONE_VM when it is still null.
     */
    private List<StoragePoolView> storagePools;
    /**
     * Maps the key arrayId + "_" + poolName to the pool ID; for array "A1" and pool "Gold" the key
     * is "A1_Gold". Entries are only ever added, and dropProvision does not reset it.
     */
    private Map<String,String> poolNameToIdMap;
    /**
     * Serialized pool list built by setPoolsInfo for the page script: fields separated by commas,
     * pools by semicolons.
     */
    private String poolsInfo;
    /**
     * These four maps share their keys, the source datastore names or the single placeholder
     * "Datastore" set by initiateNewDatastores: the new names per source, the name template, the
     * zero-padded start number and the source datastore ID.
     */
    private HashMap<String,List<String>> newDatastoreNames;
    private HashMap<String,String> newDatastoreTemplates;
    private HashMap<String,String> newDatastoreStarts;
    private HashMap<String,String> sourceDatastoreIds;
    /**
     * Maps array display name to its view; when two arrays share a name the first one seen is
     * kept. createValidationConfiguration and getValidationSteps resolve arrayName through it to
     * get the array ID.
     */
    private Map<String,StorageArrayView> arrayMap;


    /**
     * Building blocks of job data keys and values. A key is a prefix, a space, a kind, a space and
     * an ID or name, so the vCenter result is read under "RESULT VCENTER " + vCenterName and its
     * text under "MESSAGE VCENTER " + vCenterName; each result value is then compared with PASSED,
     * FAILED or WARNING.
     */
    private String resultString = "RESULT";
    private String messageString = "MESSAGE";
    private String resultCOMPLETE = "PASSED";
    private String resultFAILED = "FAILED";
    private String resultWARNING = "WARNING";
    private String vCenterString = "VCENTER";
    private String sourceVolumeString = "TARGET_DISK";
    private String sourceVMString = "SOURCE_VM";
    private String sourceOwnerString = "OWNER_ID";
    private String targetVMString = "TARGET_GUEST";
    private String sourceDatastoreString = "SOURCE_DATASTORE";
    private String targetDatastoreString = "TARGET_DATASTORE";
    private String powerStateString = "POWER_STATE";
    private String customizationString = "CUSTOMIZATION_SPEC";
    private String storagePoolString = "ARRAY_STORAGE_POOL_NAME";
    private String raidLevelString = "ARRAY_DISK_REDUNDANCY";
    private String templateString = "TEMPLATE_ID";

    /**
     * Display name picked from the owner list. Clusters carry the prefix "Cluster: ", which is how
     * later code decides between VCluster and VHost, and the whole name is the key into hostIDMap.
     */
    private String targetHostName;
    private List<String> targetOwners;
    /**
     * Initial power state; when validation results are read only the exact value "POWERON" counts
     * as on, and any other value, null aside, as off.
     */
    private String power;
    private String customSpec;
    /**
     * Localized clone type label from getCloneTypes; createValidationConfiguration compares it
     * with the Clone.Type.Snapshot string to pick the copy type.
     */
    private String cloneType;
    /**
     * newVMNames is supplied by the caller as the full list of VM names; newVMName and
     * newVMNameStart hold the prefix and the zero-padded first number from which the page builds
     * that list.
     */
    private List<String> newVMNames;
    private String newVMName;
    private String newVMNameStart;
    /**
     * Maps owner display names, including the "Cluster: " entries, to host or cluster IDs; rebuilt
     * on every getTargetOwnerList call.
     */
    private HashMap<String, String> hostIDMap;
    /**
     * Capacities are kept as a number string and a unit string, taken as the first two
     * space-separated parts of CapacityConverter output and joined again with one space before
     * CapacityConverter.unconvert.
     */
    private String capacity;
    private String capacityUnit;
    private String originalDiskCapacity;
    private String originalDiskCapacityUnit;
    /**
     * Stored and returned for the caller only; no list in this class is sorted by it.
     */
    private String sortOrder;

    /**
     * The user's RAID, pool, array and disk selections. Pool and array names are combined with the
     * array ID to find pool IDs, and raid and diskName are also set from the last disk scanned by
     * initiateStoragePool.
     */
    private String raid;
    private String poolName;
    private String arrayName;
    private String arrayType;
    private String originalCapacity;
    private String originalCapacityUnit;
    private String diskName;
    /**
     * Maps template name to VM ID, rebuilt by getTemplates; if two templates share a name, the
     * later one wins.
     */
    private HashMap<String,String> templateIDMap;
    private String template;
    /**
     * Template views cached by initTemplates; getTemplates fetches only while this is null, and
     * dropProvision clears it.
     */
    private List<? extends VMView> templates;
    /**
     * Number of VMs for CREATE_VM; its digit count sets the padding of newVMNameStart in
     * initiateCreateVM, and it fills the new-VM validation header.
     */
    private int vmQuantity;
    /**
     * Copy space selection and its pools. copySpacePools and copySpaceNameToIdMap grow across
     * initiateCopySpaceStoragePool calls, and the map uses the same arrayId + "_" + poolName key
     * form as poolNameToIdMap.
     */
    private String copySpace;
    private String copySpacePoolString = "COPY_SPACE_POOL_NAME";
    private List<StoragePoolView> copySpacePools;
    private String copySpaceInfo;
    private Map<String,String> copySpaceNameToIdMap;

    /**
     * The bundle passed by this instance's initiate() call.
     */
    private ResourceBundle resourceBundle;

    /**
     * Disk name that marks host-local storage; isProvisioningSupported compares it ignoring case.
     */
    private static final String LOCAL_DISK = "Local Disk";

    /**
     * The container creates instances through this constructor; all real setup waits for initiate.
     */
    public MgmtProvisionBean() {
        super();
    }

    /**
     * Must be the first call on a new instance. It resets the warning text, step number and
     * validation summary but leaves every other field as it was, so it is not a substitute for
     * dropProvision.
     */
    @Override
    public void initiate(ResourceBundle bundle) {
        // Set the resource bundle and get reference to the singleton
        resourceBundle = bundle;
        mainLogicSI = MainLogicSI.getInstance(resourceBundle);
        warnings = "";
        stepNumber = 0;
        validationResults = "";
    }

    /**
     * Fetches the factory through CoreHelper on every call; the methods here call it per operation
     * instead of keeping a reference.
     */
    private static CfgFactory getCfgFactory() throws RemoteException {
        return CoreHelper.getCfgFactory();
    }

    /**
     * Looks up a named remote object in the RMI registry on this host at the given port,
     * connecting through LocalRMIClientSocketFactory. A missing binding is logged and turned into
     * a RemoteException; other RemoteExceptions from the lookup pass through unchanged.
     */
    static Object getFactory(String name, int port) throws RemoteException {
        Registry registry;
        Object fac = null;
        try {
            // A null host makes LocateRegistry use the local host.
            registry = LocateRegistry.getRegistry(null, port, LocalRMIClientSocketFactory.getInstance());
            fac = registry.lookup(name);
        } catch (NotBoundException e) {
            LoggingHelper
                    .logException(
                            Severity.ERROR,
                            "NotBoundException: In MgmQueryBean.getFactory(String, int)",
                            "NotBoundException: In MgmQueryBean.getFactory(String, int) " +
                                    "at registry.lookup(factoryName) call.", e);
            e.printStackTrace();
            // Only the message text of the NotBoundException is carried into the RemoteException.
            throw new RemoteException(e.getMessage());
        }
        return fac;
    }

    // Sets the session key in library
    @Override
    public void setSessionKey(String sessionKey) throws RemoteException {
        // Every later CfgFactory call reads the key back through mainLogicSI.getSessionKey(), so
        // this must run before any query.
        mainLogicSI.setSessionKey(sessionKey);
    }

    // Sets what type of provisioning is being done
    @Override
    public void setProvisionType(ProvisionType theProvisionType) {
        provisionType = theProvisionType;
    }

    // Gets what type of provisioning is being done
    @Override
    public ProvisionType getProvisionType() {
        return provisionType;
    }

    @Override
    public int getStepNumber() {
        return stepNumber;
    }

    @Override
    public void setStepNumber(int number) {
        stepNumber = number;
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public void setSourceId(String s) {
        // The source setters do no checks; isAuthorized, getStorageDisks, initiateStoragePool and
        // the configuration builders read these values later.
        sourceId = s;
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public void setSourceType(String s) {
        sourceType = s;
    }

    // Checks to see if the user is authorized to provision sourceId
    @Override
    public boolean isAuthorized(String privilege) throws VConnectionFailureException,
            RemoteException, NotAuthenticatedException, CfgException,
            VInvalidParameterException {
        // Maps the localized source type to the object type name the factory expects and asks
        // whether the privilege holds for that one object. Both virtual machines and templates map
        // to VGuest and volumes to VDisk; any other type returns false without calling the
        // factory. sourceType must be set first.
        Map<String, String> toCheck = new HashMap<String, String>();
        // Determine type of sourceId
        String type = null;
        // The comparisons use bundle strings, so a cluster source set with the bundle's
        // Type.cluster text produces the map {"VCluster": sourceId}.
        if (sourceType.equals(resourceBundle.getString("Type.host"))) {
            type = "VHost";
        } else if (sourceType.equals(resourceBundle.getString("Type.cluster"))) {
            type = "VCluster";
        } else if (sourceType.equals(resourceBundle.getString("Type.virtualMachine"))) {
            type = "VGuest";
        } else if (sourceType.equals(resourceBundle.getString("Type.datastore"))) {
            type = "VDatastore";
        } else if (sourceType.equals(resourceBundle.getString("Type.volume"))) {
        	type = "VDisk";
        } else if (sourceType.equals(resourceBundle.getString("Type.template"))) {
        	type = "VGuest";
        }
        if (type == null) {
            return false;
        }

        // Add sourceId and type to Map
        toCheck.put(type, sourceId);

        // The factory receives the privilege name, the session key and the one-entry map and
        // decides the result.
        return getCfgFactory().checkVAuthorizationPrivileges(privilege, mainLogicSI.getSessionKey(), toCheck);
    }

    // Check whether provisioning is supported on the source
    // First verifies that every storage disk that makes up the source has read/write pool access.
    @Override
    public boolean isProvisioningSupported(String vCenter) throws VConnectionFailureException,
            RemoteException, NotAuthenticatedException, CfgException,
            VInvalidParameterException {

        // Returns false as soon as any disk behind the source is local, lacks a pool name, or sits
        // in a pool whose access is not READ_WRITE or cannot be read; otherwise true. The vCenter
        // argument only selects where the disks are looked up.
        String sessionKey = mainLogicSI.getSessionKey();
        CfgFactory factory = getCfgFactory();

        Map<String, Set<String>> disksByPool;
        List<StorageDiskView> storageDisks = null;

        // Gets the physical disks that make up the source
        try {
            // A CfgException while listing disks means unsupported rather than an error; other
            // exceptions reach the caller. For source types other than host, cluster or VM the
            // list is empty, so every loop below is skipped and the result is true.
            storageDisks = getStorageDisks(sessionKey, vCenter);
        } catch (CfgException e) {
            return false;
        }

        // Checks if any of the storage disks are local
        for (StorageDiskView storageDiskView : storageDisks) {
            // Local disks are checked across all disks before any pool access call is made.
            if (storageDiskView.getStorageDiskName().equalsIgnoreCase(LOCAL_DISK)) {
                return false;
            }
        }
        // Determines which pools are on which arrays
        disksByPool = new HashMap<String, Set<String>>();
        for (StorageDiskView storageDiskView : storageDisks) {
            String arrayId = storageDiskView.getStorageArrayIdentifier();
            String poolName = storageDiskView.getStoragePoolName();
            // A disk with no pool name cannot be checked for access, so it makes the whole source
            // unsupported.
            if (poolName == null) {
                return false;
            }
            Set<String> disks = disksByPool.get(arrayId);
            if (disks == null) {
                disks = new HashSet<String>();
                disksByPool.put(arrayId, disks);
            }
            disks.add(poolName);
        }
        // Checks the pool access for the pools found
        for (Map.Entry<String, Set<String>> entry : disksByPool.entrySet()) {
            String arrayId = entry.getKey();

            for (String poolName : entry.getValue()) {
                try {
                    // Each pool's access is fetched by array ID and pool name; the first pool that
                    // is not READ_WRITE, or whose lookup throws CfgException, ends the method with
                    // false.
                    ArrayPoolAccess poolAccess = factory.getStorageArrayPoolAccess(
                            sessionKey, arrayId, poolName);
                    if (!poolAccess.equals(ArrayPoolAccess.READ_WRITE)) {
                        return false;
                    }
                } catch (CfgException e) {
                    return false;
                }
            }

        }
        return true;
    }

    // Checks to see if an array exists that supports cloning of the source
    @Override
    public boolean isCloningAllowed(String arrayId, String vCenter)
            throws VConnectionFailureException, RemoteException,
            NotAuthenticatedException, CfgException,
            VInvalidParameterException {

        // True only when the factory lists at least one replication type for this array and
        // vCenter; a null or empty list, or a CfgException, gives false, while other exceptions
        // propagate.
        String sessionKey = mainLogicSI.getSessionKey();
        CfgFactory factory = getCfgFactory();

        try {
            List<ArrayReplicationType> cloneTypes = factory
                    .getApplicableReplicationTypes(sessionKey, arrayId, vCenter);
            if (cloneTypes == null || cloneTypes.size() == 0) {
                return false;
            }
        } catch (CfgException e) {
            return false;
        }
        return true;
    }

    /**
     * Collects the disks behind the current source: a host's disks directly, a cluster's as the
     * union over its member hosts, a VM's disks directly; any other source type yields an empty
     * list. The host and VM results are copied into new lists.
     */
    private List<StorageDiskView> getStorageDisks(String sessionKey, String vCenter) throws
            VConnectionFailureException, RemoteException, NotAuthenticatedException, CfgException,
            VInvalidParameterException {

        List<StorageDiskView> storageDisks = new ArrayList<StorageDiskView>();
        CfgFactory factory = getCfgFactory();

        if (sourceType.equals(resourceBundle.getString("Type.host"))) {
            storageDisks = new ArrayList<StorageDiskView>(factory.getHostStorageDisks(sessionKey,
                    vCenter, sourceId));
        } else if (sourceType.equals(resourceBundle.getString("Type.cluster"))) {

            List<HostView> hosts = factory.getClusterInfo(sessionKey, vCenter, sourceId).getClusterHosts();

            // The factory lists disks per host, so cluster members are walked one by one; a disk
            // seen from several hosts is kept once, using StorageDiskView equality.
            for (Iterator<HostView> hostIt = hosts.iterator(); hostIt.hasNext();) {
                HostView hostView = hostIt.next();
                List<StorageDiskView> tempDisks = factory.getHostStorageDisks(sessionKey,
                        vCenter, hostView.getHostId());
                for (StorageDiskView diskView : tempDisks) {
                    if (!storageDisks.contains(diskView)) {
                        storageDisks.add(diskView);
                    }
                }
            }
        } else if (sourceType.equals(resourceBundle.getString("Type.virtualMachine"))) {
            storageDisks = new ArrayList<StorageDiskView>(factory.getVMStorageDisks(
                    sessionKey, vCenter,
                    sourceId));
        }
        return storageDisks;
    }

    /**
     * Initiate all the storage pools under this vcenter for a cluster or host. This method will
     * only be called on create VM and create DS with host/cluster flows. Note: When more than 1
     * pools have the same name in vcenter, the one would be chosen in our storage pool list map
     * is not certain.
     * 
     * @param sessionKey
     * @param vCenter
     * @throws Exception
     */
    private void initiateHostClusterStoragePools(String sessionKey, String vCenter) throws Exception {

        // get factory
        CfgFactory factory = getCfgFactory();
        // get all pools allowed to be provisioned
        List<StoragePoolView> fullPoolList = null;

        // Builds the candidate pool list: a host's provisionable pools directly, or for a cluster
        // the union of every member host's pools, deduplicated with StoragePoolView equality. Any
        // other source type leaves the list null.
        if (sourceType.equals(resourceBundle.getString("Type.host"))) {
            fullPoolList = new ArrayList<StoragePoolView>(
                    factory.getProvisionableStoragePools(sessionKey, vCenter, sourceId));
        } else if (sourceType.equals(resourceBundle.getString("Type.cluster"))) {
            ClusterView clusterView = factory.getClusterInfo(sessionKey, vCenter, sourceId);
            fullPoolList = new ArrayList<StoragePoolView>();
            for (HostView hostView : clusterView.getClusterHosts()) {
                List<StoragePoolView> hostPoolList = factory.getProvisionableStoragePools(
                        sessionKey, vCenter, hostView.getHostId());
                for (StoragePoolView spView : hostPoolList) {
                    if (!fullPoolList.contains(spView)) {
                        fullPoolList.add(spView);
                    }
                }
            }
        }

        // With no list the method logs and returns, leaving storagePools, arrayMap and poolsInfo
        // as they were from any earlier call.
        if (fullPoolList == null) {
            String logSource = "MgmtProvisionBean initiateHostClusterStoragePools method. ";
            String logMessage = "For " + sourceType + " with id "
                    + sourceId + " no pools were returned from call"
                    + " CfgFactory.getProvisionableStoragePools.";
            LoggingHelper.log(Severity.INFORMATION, logSource, logMessage, "");
            return;
        } else {
            String logSource = "MgmtProvisionBean initiateHostClusterStoragePools method. ";
            String logMessage = "For " + sourceType + " with id "
                    + sourceId
                    + " the number of pools that were returned from call"
                    + " CfgFactory.getProvisionableStoragePools is: " + fullPoolList.size();
            LoggingHelper.log(Severity.INFORMATION, logSource, logMessage, "");
        }
        // setup array and pool name mapping
        arrayMap = new HashMap<String, StorageArrayView>();
        if (poolNameToIdMap == null) {
            poolNameToIdMap = new HashMap<String, String>();
        }

        for (StoragePoolView storageProvisionView : fullPoolList) {
            String pId = storageProvisionView.getPoolID();
            String pName = storageProvisionView.getPoolName();
            String aId = storageProvisionView.getArray().getArrayId();
            String aName = storageProvisionView.getArray().getArrayName();

            String aIdpName = aId + "_" + pName;
            poolNameToIdMap.put(aIdpName, pId);
            if (!arrayMap.containsKey(aName)) {
                arrayMap.put(aName, storageProvisionView.getArray());
            }
        }

        // The full list, including pools that are not READ_WRITE, is published before the checks
        // below, so storagePools is already replaced even when a check then throws.
        storagePools = fullPoolList;
        for (StoragePoolView storagePoolView : fullPoolList) {
            ArrayPoolAccess access = storagePoolView.getPoolAccess();

            // In the create flows a pool without READ_WRITE access is passed over here; for any
            // other provisioning type it aborts with UnsupportedStoragePool.
            if (!ArrayPoolAccess.READ_WRITE.equals(access)) {
                if (provisionType == ProvisionType.CREATE_DS
                        || provisionType == ProvisionType.CREATE_VM) {
                    continue;
                }
                throw new Exception(resourceBundle.getString("Exception.UnsupportedStoragePool"));
            } else if (storagePoolView.getUsedCapacity() == null
                            || storagePoolView.getUsedCapacity().isEmpty() ||
                               storagePoolView.getTotalCapacity() == null
                            || storagePoolView.getTotalCapacity().isEmpty()) {
                MessageFormat mf = new MessageFormat("");
                mf.applyPattern(resourceBundle.getString("Exception.IncompleteStoragePool"));
                String message = mf.format(new Object[] {storagePoolView.getPoolName()});
                throw new Exception(message);
            } else if ((storagePoolView.getProvisionedCapacity() == null
                           || storagePoolView.getProvisionedCapacity().isEmpty()) &&
                    storagePoolView.isThinProvisioningSupported()) {
                   MessageFormat mf = new MessageFormat("");
                   mf.applyPattern(resourceBundle.getString("Exception.IncompleteStoragePool"));
                   String message = mf.format(new Object[] {storagePoolView.getPoolName()});
                   throw new Exception(message);
            }
        }
        // Reached only when no check threw, so poolsInfo and warnings are rebuilt from a fully
        // checked list.
        setPoolsInfo();
    }

    /* 
     * Initiate the storage pool under one vcenter pointed by vcenter IP.
     * @see com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal#initiateStoragePool(java.lang.String, com.hp.asi.ui.vmmgmtejb.impl.ProvisionType)
     */
    @Override
    public void initiateStoragePool(String vCenter, ProvisionType type)
                                    throws Exception {
        // sourceId and sourceType must both be set before any branch runs; the factory calls and
        // the CREATE_VM host resolution below depend on them.
        if (sourceId == null || sourceType == null) {
            throw new Exception(resourceBundle.getString("Exception.UnknownExceptionText"));
        }
        CfgFactory factory = getCfgFactory();

        // Get datastores
        List<DSView> dsList = new ArrayList<DSView>();
        // Remembered for the later disk lookups in setPoolsInfo and for building validation keys.
        vCenterName = vCenter;
        // Set up based on source output pools owned by host.
        if (this.provisionType.equals(ProvisionType.CLONE_VM)) {
            // For CLONE_VM the owner list and hostIDMap are built first so a target can be chosen
            // later, and the source VM's datastores become the set to scan.
            targetOwners = getTargetOwnerList(vCenter);
            dsList = new ArrayList<DSView>(factory.getVMDatastores(mainLogicSI.getSessionKey(), vCenter, sourceId));
        } else if (this.provisionType.equals(ProvisionType.CREATE_DS)) {
            // Set up based on source pools owned by host or cluster.
            initiateHostClusterStoragePools(mainLogicSI.getSessionKey(), vCenter);
            // The create flows return here because initiateHostClusterStoragePools has already
            // filled storagePools and poolsInfo; storagePoolMap plays no part for them.
            return;
        } else if (this.provisionType.equals(ProvisionType.EXPAND_DS)) {
            dsList = new ArrayList<DSView>();
            // EXPAND_DS scans only the one datastore being expanded.
            DSView dsView = factory.getDSInfo(mainLogicSI.getSessionKey(), vCenter, sourceId);
            dsList.add(dsView);
        } else if (this.provisionType.equals(ProvisionType.CREATE_VM)) {
            // Set up based on source pools owned by host or cluster.
            this.sourceId = hostIDMap.get(this.targetHostName);
            // Determine type of sourceId
            if (targetHostName.indexOf("Cluster: ") != -1) {
                // The CREATE_VM path turns the chosen owner into the source: its ID comes from
                // hostIDMap, which getTargetOwnerList must have filled, and the "Cluster: " prefix
                // decides whether sourceType becomes the cluster or the host label.
                this.sourceType = resourceBundle.getString("Type.cluster");
            } else {
                this.sourceType = resourceBundle.getString("Type.host");
            }
            initiateHostClusterStoragePools(mainLogicSI.getSessionKey(), vCenter);
            return;
        }
        // Provisioning types without a branch above, such as the delete flows, arrive with an
        // empty datastore list and end in the NoArrayConfiguredText exception below. For CLONE_VM
        // and EXPAND_DS both maps are replaced here.
        storagePoolMap = new HashMap<StoragePoolView,List<DSView>>();
        arrayMap = generateArrayMap(dsList);

        // Fill storagePools with pool names and associate disks with pools
        if (dsList != null && !dsList.isEmpty()) {

            String logSource = "MgmtProvisionBean initiateStoragePools method. ";
            String logMessage = "For " + sourceType + " with id " + sourceId
                    + " the number of datastores that were returned from CfgFactory is: " + dsList.size();
            LoggingHelper.log(Severity.INFORMATION, logSource, logMessage, "");

            for (int i = 0; i < dsList.size(); i++) {

                DSView dsView = dsList.get(i);
                // Each datastore's disks are fetched separately; every disk then feeds the
                // capacity fields and the pool matching.
                List<StorageDiskView> storageDisks = new ArrayList<StorageDiskView>(
                        factory.getDSStorageDisks(mainLogicSI.getSessionKey(), vCenter,
                        dsView.getDatastoreId()));
                String disksLogSource = "MgmtProvisionBean initiateStoragePools method. ";
                String disksLogMessage = "For datastore with id " + dsView.getDatastoreId()
                        + " the number of disks that were returned from "
                                + "StorageDiskView is: " + storageDisks.size();

                LoggingHelper.log(Severity.INFORMATION, disksLogSource, disksLogMessage, "");

                for (int j = 0; j < storageDisks.size(); j++) {
                    StorageDiskView disk = storageDisks.get(j);
                    String poolName = disk.getStoragePoolName();
                    String arrayName = disk.getStorageArrayName();

                    String capacity = disk.getStorageRequestedCapacity();
                    // A disk without a requested capacity is an error only when it is thin
                    // provisioned; any other such disk continues.
                    if (capacity == null ||  capacity.isEmpty()) {
                        if (disk.isThinProvisioned()) {
                            MessageFormat mf = new MessageFormat("");
                            mf.applyPattern(resourceBundle.getString("Exception.IncompleteStorageDisk"));
                            String message = mf.format(new Object[] {disk.getStorageDiskName()});
                            throw new Exception(message);
                        }
                    } else {
                        if (provisionType == ProvisionType.EXPAND_DS) {
                            // For EXPAND_DS the disk size is turned into display text and split at
                            // spaces, so a text of the form "1.5 TB" gives originalDiskCapacity
                            // "1.5" and originalDiskCapacityUnit "TB"; fewer than two parts leaves
                            // both unchanged.
                            capacity = CapacityConverter.convertCapacity(Double.parseDouble(capacity));
                            String[] diskCapacityParts = capacity.split(" ");
                            if (diskCapacityParts.length >= 2) {
                                this.originalDiskCapacity = diskCapacityParts[0];
                                this.originalDiskCapacityUnit = diskCapacityParts[1];
                            }
                        }
                    }
                    // These fields are overwritten for every disk, so after the loops they hold
                    // the values of the last disk of the last datastore.
                    this.diskName = disk.getStorageDiskName();
                    this.raid = disk.getStorageRaidLevel();

                    if (provisionType == ProvisionType.EXPAND_DS) {
                        String expandLogSource =
                                "MgmtProvisionBean initiateStoragePool method, Expand Datastore.";
                        String expandLogMessage = "Datastore total capacity returned from DSView is: "
                                + dsView.getDatastoreTotalCapacity();
                        LoggingHelper.log(Severity.INFORMATION, expandLogSource, expandLogMessage,
                                "");
                    }
                    // capacity and its unit come from the datastore's total size, not the disk's,
                    // and are copied to originalCapacity and originalCapacityUnit so a later
                    // setCapacity value can be compared with the size found here. As with the disk
                    // fields, the last datastore scanned wins.
                    capacity = CapacityConverter.convertCapacity(
                            Double.parseDouble(dsView.getDatastoreTotalCapacity()));
                    String[] capacityParts =  capacity.split(" "); 
                    if (capacityParts.length >= 2) {
                        this.capacity = capacityParts[0];
                        this.capacityUnit = capacityParts[1];
                        this.originalCapacity = this.capacity;
                        this.originalCapacityUnit = this.capacityUnit;
                    }

                    // A disk with no array name ends the scan with NoArrayConfiguredText unless
                    // the provisioning type is one of the create flows, in which case the disk is
                    // skipped.
                    if (arrayName == null) {
                        if (provisionType == ProvisionType.CREATE_DS
                                || provisionType == ProvisionType.CREATE_VM) {
                            continue;
                        }
                        throw new Exception(resourceBundle.getString("Exception.NoArrayConfiguredText"));
                    }
                    // arrayMap was built from the datastores' own array lists, so a disk whose
                    // array is not among them yields null here.
                    StorageArrayView array = arrayMap.get(arrayName);

                    String diskLogSource = "MgmtProvisionBean initiateStoragePool method: Info for "
                            + "datastore storage disk returned from StorageDiskView. ";
                    String diskLogMessage = "Info for datastore name " + dsView.getDSName()
                            + " and storage disk id " + disk.getStorageDiskID() + ": "
                            + " the array name returned is: " + arrayName
                            + " the pool name returned is: " + this.poolName;
                    LoggingHelper.log(Severity.INFORMATION, diskLogSource, diskLogMessage, "");
                    // Check to see if the array listed by the storage disk
                    // matches an array listed by the datastore
                    // Assumes storageArrayName is unique to identify arrays
                    if (array == null) {
                        // Not an error: the storage disk is not related to any array of the datastore
                        String message = "Array name of storage disk does not match "
                                + "any array name of datastore";
                        LoggingHelper.log(Severity.INFORMATION,
                                "MgmtProvisionBean initiateStoragePool method", message, "");
                    } else {
                        // Diagnostic logging of the pool names returned for the array
                        String poolNamesReturnedFromStorageArrayView = "";
                        // Pool names are joined as "P1, P2, " and the last two characters trimmed,
                        // giving "P1, P2"; an array without pools logs an empty list.
                        if (array.getStoragePools() != null) {
                            for (StoragePoolView storagePoolViewTemp : array.getStoragePools()) {
                                 poolNamesReturnedFromStorageArrayView += storagePoolViewTemp.getPoolName()
                                         + ", ";
                            }
                        }
                        if (!poolNamesReturnedFromStorageArrayView.isEmpty()) {
                             poolNamesReturnedFromStorageArrayView
                                     = poolNamesReturnedFromStorageArrayView
                                     .substring(0, poolNamesReturnedFromStorageArrayView.length() - 2);
                        }
                        String sourceTemp = "Storage Pool Names Returned: From StorageArrayView"
                                + ".getStoragePools() to MgmtProvisionBean.initiateStoragePool()";
                        String messageTemp = "Info on array with display name " 
                                + array.getArrayName() + " and array id " 
                                + array.getArrayId()  + ": Returned storage pool names: "
                                + poolNamesReturnedFromStorageArrayView;
                        LoggingHelper.log(Severity.INFORMATION, sourceTemp, messageTemp, "");
                        // A pool belongs to this disk when the pool's ID equals the value the disk
                        // returns from getStoragePoolName. Each matching pool must pass the same
                        // access and capacity checks as in initiateHostClusterStoragePools before
                        // the datastore is recorded under it.
                        for (StoragePoolView poolView : array.getStoragePools()) {
                            if (poolView.getPoolID().equals(poolName)) {
                                ArrayPoolAccess access = poolView.getPoolAccess();

                                if (!ArrayPoolAccess.READ_WRITE.equals(access)) {
                                    if (provisionType == ProvisionType.CREATE_DS
                                            || provisionType == ProvisionType.CREATE_VM) {
                                        continue;
                                    }
                                    throw new Exception(
                                            resourceBundle.getString("Exception.UnsupportedStoragePool"));
                                } else if (poolView.getUsedCapacity() == null
                                        || poolView.getUsedCapacity().isEmpty()
                                        || poolView.getTotalCapacity() == null
                                        || poolView.getTotalCapacity().isEmpty()) {
                                        MessageFormat mf = new MessageFormat("");
                                        mf.applyPattern(resourceBundle
                                                .getString("Exception.IncompleteStoragePool"));
                                        String message = mf.format(new Object[]
                                                {poolView.getPoolName()});
                                        throw new Exception(message);
                                } else if ((poolView.getProvisionedCapacity() == null
                                                || poolView.getProvisionedCapacity().isEmpty()) && 
                                            poolView.isThinProvisioningSupported()) {
                                    MessageFormat mf = new MessageFormat("");
                                    mf.applyPattern
                                        (resourceBundle.getString("Exception.IncompleteStorageDisk"));
                                    String message = mf.format(new Object[]
                                        {disk.getStorageDiskName()});
                                    throw new Exception(message);
                                }
                                // A datastore is appended once per matching disk, so one spread
                                // over two disks in the same pool appears twice in that pool's
                                // list; getSourceDatastores removes such repeats.
                                if (storagePoolMap.get(poolView) == null) {
                                    storagePoolMap.put(poolView, new ArrayList<DSView>());
                                }
                                storagePoolMap.get(poolView).add(dsView);
                            }
                        }
                    }
                }
            }
        } else {
            // An empty datastore list means nothing to provision on, reported as no configured
            // array.
            throw new Exception(resourceBundle.getString("Exception.NoArrayConfiguredText"));
        }
        // For these flows setPoolsInfo walks storagePoolMap's keys and fetches each datastore's
        // disks again to compute used space.
        setPoolsInfo();
    }

    /* 
     * Initiate copy space pools necessary for create VM, add DS, and clone VM.
     * @see com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal#initiateCopySpaceStoragePool
     * (java.lang.String, java.lang.String)
     */
    @Override
    public void initiateCopySpaceStoragePool(String vCenter, String arrayTypeName)
                                    throws Exception {
        // The list and the name map are created once and then added to on each call; nothing here
        // clears them, so pools found by earlier calls stay offered.
        if (copySpacePools == null) {
            copySpacePools = new ArrayList<StoragePoolView>();
        }

        if (copySpaceNameToIdMap == null) {
            copySpaceNameToIdMap = new HashMap<String, String>();
        }

        // For CLONE_VM with no pool list yet, the list is filled from the pools of the array named
        // by arrayName, which needs arrayMap from initiateStoragePool and a prior setArrayName;
        // their IDs are added to poolNameToIdMap too.
        if (this.storagePools == null && getProvisionType() == ProvisionType.CLONE_VM) {
            storagePools = new ArrayList<StoragePoolView>();
                for (StoragePoolView poolView : arrayMap.get(arrayName).getStoragePools()) {
                    storagePools.add(poolView);
                    if (poolNameToIdMap == null) {
                        poolNameToIdMap = new HashMap<String, String>();
                    }
                    String aId = poolView.getArray().getArrayId();
                    String aIdpName = aId + "_" + poolView.getPoolName();
                    poolNameToIdMap.put(aIdpName, poolView.getPoolID());
                }
        }
        // Only pools whose array type, as a string, equals arrayTypeName become copy space
        // candidates; the contains test keeps repeated calls from adding a pool twice.
        for (StoragePoolView poolView : storagePools) {
            if (poolView.getArray().getArrayType().toString().equals(arrayTypeName)
                && !copySpacePools.contains(poolView)) {
                copySpacePools.add(poolView);

                String aId = poolView.getArray().getArrayId();
                String aIdpName = aId + "_" + poolView.getPoolName();
                copySpaceNameToIdMap.put(aIdpName, poolView.getPoolID());
            }
        }

        // setCopySpacePoolsInfo lists copySpacePools only for the create flows and
        // storagePoolMap's keys otherwise.
        setCopySpacePoolsInfo();
    }

    @Override
    public List<StoragePoolView> getCopySpacePools() {
        return copySpacePools;
    }

    // Generates list of target hosts, clusters, all hosts for clone VM
    private List<String> getTargetOwnerList(String vCenter) throws RemoteException, NotAuthenticatedException, CfgException {
        // Builds the owner list offered as targets. Clusters come first as "Cluster: <name>", then
        // hosts that belong to no cluster, matched by host name. With cluster C holding hosts h1
        // and h2 and a standalone host h3, the list is ["Cluster: C", "h3"] and hostIDMap maps
        // both entries to their IDs.
        CfgFactory factory = getCfgFactory();
        List<HostView> hostViews = factory.getVCenterHosts(mainLogicSI.getSessionKey(), vCenter);
        List<ClusterView> clusterViews = factory.getVCenterClusters(mainLogicSI.getSessionKey(), vCenter);

        List<String> owners = new ArrayList<String>();
        List<String> clusterSpecificHosts = new ArrayList<String>();

        // hostIDMap is rebuilt from scratch so IDs from an earlier vCenter do not linger.
        hostIDMap = new HashMap<String, String>();
        for (ClusterView clusterView : clusterViews) {
            owners.add("Cluster: " + clusterView.getName());
            hostIDMap.put("Cluster: " + clusterView.getName(), clusterView.getClusterId());
            for (HostView hostView : clusterView.getClusterHosts()) {
                if (!clusterSpecificHosts.contains(hostView.getName())) {
                    clusterSpecificHosts.add(hostView.getName());
                }
            }
        }

        for (HostView hostView : hostViews) {
            if (!clusterSpecificHosts.contains(hostView.getName())) {
                owners.add(hostView.getName());
                hostIDMap.put(hostView.getName(), hostView.getHostId());
            }
        }

        // With no clusters or standalone hosts a localized placeholder is returned; it has no
        // hostIDMap entry, so resolving it later yields a null ID.
        if (owners.isEmpty()) {
            owners.add(resourceBundle.getString("CreateVMSpecify.hostEmpty"));
        }

        return owners;
    }

    // Organizes arrays by name
    // Used to check whether the storage disk matched to the datastore
    // is from one of the datastore's arrays
    private Map<String, StorageArrayView> generateArrayMap(List<DSView> dsList) {
        // Keys arrays by display name and keeps the first array seen for each name across all
        // datastores; initiateStoragePool assigns the result to the field.
        Map<String, StorageArrayView> arrayMap = new HashMap<String, StorageArrayView>();

        for (DSView dsView : dsList) {
            for (StorageArrayView array : dsView.getStorageArrays()) {
                if (!arrayMap.containsKey(array.getArrayName())) {
                    arrayMap.put(array.getArrayName(), array);
                }

            }
        }
        return arrayMap;
    }

    // Returns a string which contains the identifier Cluster: followed by the
    // name of the
    // cluster, or just the host name
    @Override
    public String getTargetHostName() {
        return targetHostName;
    }

    @Override
    public void setTargetHostName(String s) {
        targetHostName = s;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int num) {
        quantity = num;
    }

    @Override
    public String getInitialPowerState() {
        return power;
    }

    @Override
    public void setInitialPowerState(String p) {
        power = p;
    }

    @Override
    public List<String> getCustomSpecs(String vCenter) throws RemoteException,
            NotAuthenticatedException, CfgException {

        // A null result becomes an empty list. A non-empty list gets an empty string at the front
        // as a no-spec choice, so ["specA"] becomes ["", "specA"]; an empty list gets a localized
        // placeholder instead. An empty customSpec later skips the customization test in
        // getValidationSteps.
        List<String> customSpecs = getCfgFactory().getVCustomizationSpecs(mainLogicSI.getSessionKey(), vCenter);

        if (customSpecs == null) {
            customSpecs = new ArrayList<String>();
        }

        if (customSpecs.isEmpty()) {
            customSpecs.add(resourceBundle.getString("CloneVMSelection.customSpecEmpty"));
        } else {
            customSpecs.add(0, "");
        }

        return customSpecs;
    }

    /*
     * setCustomSpec() records user selection
     */
    @Override
    public void setCustomSpec(String spec) {
        customSpec = spec;
    }

    /*
     * getCustomSpec() returns user selection
     */
    @Override
    public String getCustomSpec() {
        return customSpec;
    }

    @Override
    public List<String> getCloneTypes(String vCenter, String sourceId)
            throws RemoteException, CfgException,
            NotAuthenticatedException {

        // Reduces the replication types supported for the source to at most two localized labels:
        // any of the four snapshot-style types yields the snapshot label, SNAPCLONE or
        // PHYSICAL_COPY yields the clone label, and none of them yields a placeholder. The chosen
        // label later decides the copy type in createValidationConfiguration.
        List<String> types = new ArrayList<String>();

        List<ArrayReplicationType> repTypes = mainLogicSI
                .getSupportedCloneTypes(vCenter, sourceId);

        if (repTypes != null && !repTypes.isEmpty()) {

            if (repTypes.contains(ArrayReplicationType.SNAPSHOT)
                    || repTypes
                            .contains(ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED)
                    || repTypes
                            .contains(ArrayReplicationType.SNAPSHOT_ON_DEMAND)
                    || repTypes
                            .contains(ArrayReplicationType.VIRTUAL_COPY)) {
                types.add(resourceBundle.getString("Clone.Type.Snapshot"));
            }
            if (repTypes.contains(ArrayReplicationType.SNAPCLONE)
                    || repTypes.contains(ArrayReplicationType.PHYSICAL_COPY)) {
                types.add(resourceBundle.getString("Clone.Type.Clone"));
            }
        }

        if (types.isEmpty()) {
            types.add(resourceBundle.getString("CloneVMSelection.cloneTypeEmpty"));
        }
        return types;
    }

    @Override
    public void setCloneType(String type) {
        cloneType = type;
    }

    @Override
    public String getCloneType() {
        return cloneType;
    }

    @Override
    public List<StoragePoolView> getStoragePools() {
        return storagePools;
    }

    @Override
    public Map<StoragePoolView,List<DSView>> getStoragePoolMap() {
        return storagePoolMap;
    }

    @Override
    public String getPoolsInfo() {
        return poolsInfo;
    }

    private void setPoolsInfo() throws RemoteException,
            NotAuthenticatedException, CfgException {
        // Rebuilds poolsInfo with nine comma-separated fields per pool, each pool ending in a
        // semicolon: name with backslashes as #, provisioned capacity, capacity used by source
        // datastores, warning element ID, total capacity, used capacity, array name, array type
        // and RAID ratio. A create-flow pool P1 on array A1 could read
        // "P1,200,0.0,P1A1warning,100,40,A1,<type>,1.0;".
        poolsInfo = "";
        Iterator<StoragePoolView> it;
        // The create flows list storagePools; the other flows list storagePoolMap's keys, in
        // HashMap order.
        if (provisionType.equals(ProvisionType.CREATE_VM) 
                || provisionType.equals(ProvisionType.CREATE_DS)) {
            it = storagePools.iterator();
        } else {
            it = storagePoolMap.keySet().iterator();
        }
        CfgFactory factory = getCfgFactory();

        while (it.hasNext()) {
            StoragePoolView pool = it.next();
            // Separate different values from each other with comma
            // Separate different pools from each other with semi-colon
            poolsInfo += pool.getPoolName().replace("\\", "#");
            poolsInfo += ",";

            // Save autosubscription
            String autoSub = pool.getProvisionedCapacity();
            poolsInfo += autoSub;
            poolsInfo += ",";

            // Calculate capacity used by datastores
            Double used = 0.0;
            Double raidDividend = 1.0;
            List<String> raidLevels = pool.getSupportedRaidLevels();
            List<String> raidCapacities = pool.getRaidCapacities();
            String availableCapacity = pool.getAvailableCapacity();
            // In the create flows no existing datastore uses the pool, so used stays 0.0 and the
            // ratio 1.0.
            if (provisionType.equals(ProvisionType.CREATE_VM)
                    || provisionType.equals(ProvisionType.CREATE_DS)) {
            } else {
                String datastoreId;
                List<DSView> dataStores = storagePoolMap.get(pool);
                // For every datastore on the pool its disks are fetched again. A disk whose RAID
                // level matches supported level j sets the ratio to available capacity divided by
                // raidCapacities[j], and its requested capacity times the ratio is added to used:
                // available 300, RAID capacity 150 and a 50 disk give ratio 2.0 and add 100.0. A
                // disk with no matching level reuses the previous ratio, and the last ratio is
                // written out.
                for (int i = 0; i < dataStores.size(); i++) {
                    datastoreId = dataStores.get(i).getDatastoreId();
                    List<StorageDiskView> disks = new ArrayList<StorageDiskView>(
                            factory.getDSStorageDisks(mainLogicSI.getSessionKey(), vCenterName,
                            datastoreId));

                    for (StorageDiskView disk : disks) {
                        for (int j = 0; j < raidLevels.size(); j++) {
                            if (disk.getStorageRaidLevel().equals(raidLevels.get(j))) {
                                raidDividend = (Double.parseDouble(availableCapacity))
                                        / (Double.parseDouble(raidCapacities.get(j)));
                            }
                        }
                        used += Double.parseDouble(disk.getStorageRequestedCapacity()) * raidDividend;
                    }
                }
            }
            poolsInfo += used;
            poolsInfo += ",";

            // The same pool-plus-array string, with backslashes dropped, becomes the div ID
            // appended to warnings below, so the page can find each pool's message by that ID.
            String warningJavascript = pool.getPoolName().replace("\\", "")
                    + pool.getArray().getArrayName().replace("\\", "")
                    + "warning";
            poolsInfo += warningJavascript;
            poolsInfo += ",";
            
            String totalCapacity = pool.getTotalCapacity();
            poolsInfo += totalCapacity;
            poolsInfo += ",";
            // For the one array type compared here used capacity is worked out as total minus
            // available, so total 1000 and available 400 give 600.0; other arrays report it
            // directly.
            if (pool.getArray().getArrayType().equals(ArrayType.HP_EVA.toString())) {
                poolsInfo += Double.parseDouble(totalCapacity) - Double.parseDouble(availableCapacity);
            } else {
                poolsInfo += pool.getUsedCapacity();
            }
            poolsInfo += ",";
            poolsInfo += pool.getArray().getArrayName();
            poolsInfo += ",";
            poolsInfo += pool.getArray().getArrayType();
            poolsInfo += ",";
            poolsInfo += raidDividend;

            // Over-provisioning is flagged only when both values are present and provisioned
            // exceeds total; total 100 and provisioned 150 add a message with the excess of 50
            // converted for display.
            Double total = null;
            Double autosubDouble = null;
            if (totalCapacity != null) {
                total = Double.parseDouble(totalCapacity);
            }
            if (autoSub != null) {
                autosubDouble = Double.parseDouble(autoSub);
            }

            // Format Javascript message for overprovisioning
            String pName = pool.getPoolName().replace("\\", "") + pool.getArray().getArrayName().replace("\\", "");
            // A div is appended for every pool, even one without a message, so each warning ID
            // exists on the page. warnings is appended to rather than reset, so repeated calls add
            // more divs.
            warnings += "<div style=\"display:inline\" id=\"" + pName + "warning" + "\">";
            if (total != null && autosubDouble != null && total < autosubDouble) {
                warnings += pool.getPoolName() + " "
                        + resourceBundle.getString("CloneVMSelection.on") + " "
                        + pool.getArray().getArrayName() + " "
                        + resourceBundle.getString("CloneVMSelection.overProvisioned") + " "
                        + CapacityConverter.convertCapacity(autosubDouble - total) + ".";
            }
            warnings += "</div>";

            // Separate pools from each other with semi-colon
            poolsInfo += ";";
        }
    }

    @Override
    public String getCopySpaceInfo() {
        return copySpaceInfo;
    }

    /**
     * Same layout as setPoolsInfo but with seven fields per pool, ending at the array name,
     * without array type or RAID ratio. It writes copySpaceInfo and appends its own divs to
     * warnings.
     */
    private void setCopySpacePoolsInfo() throws RemoteException,
            NotAuthenticatedException, CfgException {
        copySpaceInfo = "";
        Iterator<StoragePoolView> it;
        // Only the create flows list copySpacePools; the other flows list storagePoolMap's keys,
        // the same pools poolsInfo lists.
        if (provisionType.equals(ProvisionType.CREATE_VM) 
                || provisionType.equals(ProvisionType.CREATE_DS)) {
            it = copySpacePools.iterator();
        } else {
            it = storagePoolMap.keySet().iterator();
        }

        CfgFactory factory = getCfgFactory();

        while (it.hasNext()) {
            StoragePoolView pool = it.next();
            // Separate different values from each other with comma
            // Separate different pools from each other with semi-colon
            copySpaceInfo += pool.getPoolName().replace("\\", "#");
            copySpaceInfo += ",";

            // Save autosubscription
            String autoSub = pool.getProvisionedCapacity();
            copySpaceInfo += autoSub;
            copySpaceInfo += ",";

            // Calculate capacity used by datastores
            Double used = 0.0;
            Double raidDividend = 1.0;
            List<String> raidLevels = pool.getSupportedRaidLevels();
            List<String> raidCapacities = pool.getRaidCapacities();
            String availableCapacity = pool.getAvailableCapacity();
            if (provisionType.equals(ProvisionType.CREATE_VM)
                    || provisionType.equals(ProvisionType.CREATE_DS)) {
            } else {
                String datastoreId;
                List<DSView> dataStores = storagePoolMap.get(pool);
                // Used capacity and the RAID ratio are worked out exactly as in setPoolsInfo, with
                // one factory call per datastore on the pool.
                for (int i = 0; i < dataStores.size(); i++) {
                    datastoreId = dataStores.get(i).getDatastoreId();
                    List<StorageDiskView> disks = new ArrayList<StorageDiskView>(
                            factory.getDSStorageDisks(mainLogicSI.getSessionKey(), vCenterName,
                            datastoreId));

                    for (StorageDiskView disk : disks) {
                        for (int j = 0; j < raidLevels.size(); j++) {
                            if (disk.getStorageRaidLevel().equals(raidLevels.get(j))) {
                                raidDividend = (Double.parseDouble(availableCapacity))
                                        / (Double.parseDouble(raidCapacities.get(j)));
                            }
                        }
                        used += Double.parseDouble(disk.getStorageRequestedCapacity()) * raidDividend;
                    }
                }
            }
            copySpaceInfo += used;
            copySpaceInfo += ",";

            String warningJavascript = pool.getPoolName().replace("\\", "")
                    + pool.getArray().getArrayName().replace("\\", "")
                    + "warning";
            copySpaceInfo += warningJavascript;
            copySpaceInfo += ",";

            String totalCapacity = pool.getTotalCapacity();
            copySpaceInfo += totalCapacity;
            copySpaceInfo += ",";
            // Same used-capacity choice as in setPoolsInfo for the one compared array type.
            if (pool.getArray().getArrayType().equals(ArrayType.HP_EVA.toString())) {
                copySpaceInfo += Double.parseDouble(totalCapacity) - Double.parseDouble(availableCapacity);
            } else {
                copySpaceInfo += pool.getUsedCapacity();
            }
            copySpaceInfo += ",";
            copySpaceInfo += pool.getArray().getArrayName();

            Double total = null;
            Double autosubDouble = null;
            if (totalCapacity != null) {
                total = Double.parseDouble(totalCapacity);
            }
            if (autoSub != null) {
                autosubDouble = Double.parseDouble(autoSub);
            }

            // Format Javascript message for overprovisioning
            String pName = pool.getPoolName().replace("\\", "") + pool.getArray().getArrayName().replace("\\", "");
            warnings += "<div style=\"display:inline\" id=\"" + pName + "warning" + "\">";
            if (total != null && autosubDouble != null && total < autosubDouble) {
                warnings += pool.getPoolName() + " "
                        + resourceBundle.getString("CloneVMSelection.on") + " "
                        + pool.getArray().getArrayName() + " "
                        + resourceBundle.getString("CloneVMSelection.overProvisioned") + " "
                        + CapacityConverter.convertCapacity(autosubDouble - total) + ".";
            }
            warnings += "</div>";

            // Separate pools from each other with semi-colon
            copySpaceInfo += ";";
        }
    }

    @Override
    public List<String> getAllHosts(String vCenter) throws RemoteException {
        // Returns the owner list built by the last getTargetOwnerList call, made in the CLONE_VM
        // path of initiateStoragePool or in initiateCreateVM; it is null before either and after
        // dropProvision.
        return targetOwners;
    }

    @Override
    public String getWarnings() {
        // HTML holding one div per pool from the pool builders, or the result text from a delete
        // flow.
        return warnings;
    }

    /*
     * getNewVMNames() returns the names for new VMs
     */
    @Override
    public List<String> getNewVMNames() {
        return newVMNames;
    }

    /*
     * setNewVMNames() sets the names for new VMs
     */
    @Override
    public void setNewVMNames(List<String> list) {
        // The list is used as given: createValidationConfiguration passes it to the configuration
        // and getValidationSteps makes one row per entry, so it must be set before either.
        newVMNames = list;
    }

    /*
     * setNewVMName() sets the user specified prefix for new VM names
     */
    @Override
    public void setNewVMName(String name) {
        newVMName = name;
    }

    /*
     * getNewVMName() returns the user specified prefix for new VM names
     */
    @Override
    public String getNewVMName() {
        return newVMName;
    }

    @Override
    public String getNewVMNameStart() {
        return newVMNameStart;
    }

    @Override
    public void setNewVMNameStart(String start) {
        newVMNameStart = start;
    }

    private List<DSView> getSourceDatastores() {
        // Flattens storagePoolMap's datastore lists into one list without repeats, in first-seen
        // order, using DSView equality; storagePoolMap must have been built by
        // initiateStoragePool.
        Iterator<List<DSView>> it = storagePoolMap.values().iterator();

        List<DSView> srcDatastores = new ArrayList<DSView>();

        while (it.hasNext()) {
            List<DSView> srcDS = it.next();
            for (int i = 0; i < srcDS.size(); i++) {
                if (!srcDatastores.contains(srcDS.get(i))) {
                    srcDatastores.add(srcDS.get(i));
                }
            }
        }
        return srcDatastores;
    }

    /*
     * initiateCloneDatastores() generates default names for the clones of the source datastores
     */
    @Override
    public void initiateCloneDatastores() {
        // Creates fresh maps keyed by source datastore name: an empty name list for the page to
        // fill, the source ID for validation keys, a template of the copy label, the name and "
        // #", and a start number of one padded to quantity's digit count. Two source datastores
        // with the same name share one entry.
        newDatastoreNames = new HashMap<String, List<String>>();
        sourceDatastoreIds = new HashMap<String, String>();
        newDatastoreTemplates = new HashMap<String, String>();
        newDatastoreStarts = new HashMap<String, String>();
        List<DSView> srcDatastores = getSourceDatastores();
        for (int i = 0; i < srcDatastores.size(); i++) {
            newDatastoreNames.put(srcDatastores.get(i).getDSName(),
                    new ArrayList<String>());
            sourceDatastoreIds.put(srcDatastores.get(i).getDSName(),
                    srcDatastores.get(i).getDatastoreId());
            newDatastoreTemplates.put(srcDatastores.get(i).getDSName(),
                    resourceBundle.getString("CloneVMSpecify.copyLabel") + " "
                            + srcDatastores.get(i).getDSName() + " #");
            // The width is the number of digits in quantity, so 12 copies give "%02d" and a start
            // of "01", while 5 copies give "1".
            int format = (quantity + "").length();
            newDatastoreStarts.put(srcDatastores.get(i).getDSName(),
                    String.format("%0" + format + "d", 1));
        }
    }

    /*
     * setNewDatastoreNames() sets the new datastore names
     */
    @Override
    public void setNewDatastoreNames(HashMap<String, List<String>> newNames) {
        // Replaces the map with the names the page built; createValidationConfiguration and
        // getValidationSteps read a list for every key.
        newDatastoreNames = newNames;
    }

    /*
     * getNewDatastoreTemplates() returns templates for creating new datastores
     */
    @Override
    public HashMap<String, String> getNewDatastoreTemplates() {
        return newDatastoreTemplates;
    }

    /*
     * getNewDatastoreNames() returns the new datastore names
     */
    @Override
    public HashMap<String, List<String>> getNewDatastoreNames() {
        return newDatastoreNames;
    }

    /*
     * setNewDatastoreTemplates() sets new templates for datastore addition
     */
    @Override
    public void setNewDatastoreTemplates(HashMap<String, String> newNames) {
        newDatastoreTemplates = newNames;
    }

    /*
     * getNewDatastoreStarts() returns starting values for new datastore names
     */
    @Override
    public HashMap<String, String> getNewDatastoreStarts() {
        return newDatastoreStarts;
    }

    /*
     * setNewDatastoreStarts() sets new starting values for new datastore names
     */
    @Override
    public void setNewDatastoreStarts(HashMap<String, String> newStarts) {
        newDatastoreStarts = newStarts;
    }

    /*
     * createValidationConfiguration() creates configuration for validation
     */
    @Override
    public boolean createValidationConfiguration(String vCenter) throws Exception {
        
        // Builds a Configuration for the current provisioning type, registers it through
        // MainLogicSI and returns whether its status became SUCCEEDED. Each branch picks an unused
        // random name, fills the common fields, then its own; unknown types return false, and a
        // missing capacity throws.
        if (provisionType == null) {
            LoggingHelper.log(Severity.ERROR,
                    "Error: in MgmtProvisionBean.createValidationConfiguration()",
                    "Error: in MgmtProvisionBean.createValidationConfiguration(): "
                    + "provisionType is null.", null);
                    return false;
        }
        if (this.provisionType.equals(ProvisionType.CLONE_VM)) {
            // Create the configuration
            config = new Configuration();
            config.setType(MainLogicSI.CONFIG_CLONE_VM_TYPE);
            // Determine a unique name
            String name = "config" + Math.random();
            while (mainLogicSI.doesConfigExist(name)) {
                name = "config" + Math.random();
            }
            config.setName(name);
            config.setDescription("");
            config.setVCenterName(vCenter);
            config.setId(sourceId);

            // Set insertion option
            if (cloneType.equals(resourceBundle.getString("Clone.Type.Snapshot"))) {
                config.setCopyType(Configuration.CopyTypeOptions.SNAPSHOT);
                config.setSnapShotOption(Configuration.SnapshotOptions.EFFICIENT);
            } else {
                if (this.arrayType != null
                        && this.arrayType.equals(ArrayType.HP_P10000.toString())) { 
                    config.setCopyType(Configuration.CopyTypeOptions.PHYSICALCOPY);  
                } else {
                    config.setCopyType(Configuration.CopyTypeOptions.SNAPCLONE);  
                } 
            }
            config.setCustomSpec(customSpec);
            config.setPower(power);

            // Set target host
            String tId = hostIDMap.get(targetHostName);
            config.setTargetHostId(tId);
            // Determine type of sourceId
            if (this.targetHostName.indexOf("Cluster: ") != -1) {
                config.setTargetHostType("VCluster");
            } else {
                config.setTargetHostType("VHost");
            }
            // Array and pool IDs are set only when arrayMap exists and holds arrayName; the pool
            // ID is found under arrayId + "_" + poolName.
            if (arrayMap != null) {
                StorageArrayView array = arrayMap.get(arrayName);
                if (array != null) {
                    config.setArrayID(array.getArrayId());
                    config.setArrayType(arrayType);              
                    String sn = array.getArrayId() + "_" + poolName;
                    String poolID = poolNameToIdMap.get(sn);
                    config.setStoragePoolId(poolID);
                }

                if (copySpaceNameToIdMap != null) {
                    String csn = array.getArrayId() + "_"
                            + copySpace;
                    String csPoolID = copySpaceNameToIdMap.get(csn);
                    config.setCopySpacePoolId(csPoolID);
                }
            }

            List<String> srcDatastoreIds = new ArrayList<String>();
            List<String> targetDatastoreNames = new ArrayList<String>();

            // Source datastore IDs come from storagePoolMap, and the new names are gathered in the
            // same order from newDatastoreNames, which needs a list for every source datastore
            // name.
            List<DSView> sourceDs = getSourceDatastores();
            for (int i = 0; i < sourceDs.size(); i++) {
                srcDatastoreIds.add(sourceDs.get(i).getDatastoreId());
                List<String> newDSNames = newDatastoreNames.get(sourceDs.get(i).getDSName());
                for (int j = 0; j < newDSNames.size(); j++) {
                    targetDatastoreNames.add(newDSNames.get(j));
                }
            }

            config.setSourceDatastoreIDs(srcDatastoreIds);
            config.setTargetDatastoreNames(targetDatastoreNames);

            config.setTargetVMNames(newVMNames);

            // The configuration is updated and then completed; success is read from the status on
            // config itself, and the returned text is only logged.
            mainLogicSI.updateConfigurationCommon(config);
            String result = mainLogicSI.completeConfigurationUpdate(config, false);
            // verify that the state is valid
            if (!config.getStatus().equals(Configuration.ConfigStatus.SUCCEEDED)) {
                LoggingHelper.log(
                        Severity.ERROR,
                        "Error: in MgmtProvisionBean.createValidationConfiguration()",
                        "Error: in MgmtProvisionBean.createValidationConfiguration(): "
                                + config.getName() + " failed. Status is "
                                + config.getStatus(),
                                result);
                return false;
            }
        } else if (this.provisionType.equals(ProvisionType.CREATE_DS)) {
            // Create the configuration
            config = new Configuration();
            config.setType(MainLogicSI.CONFIG_ADD_DS_TYPE);
            // Determine a unique name
            String name = "config" + Math.random();
            while (mainLogicSI.doesConfigExist(name)) {
                name = "config" + Math.random();
            }
            config.setName(name);
            config.setDescription("");
            config.setVCenterName(vCenter);
            config.setId(sourceId);

            // Set new datastore capacity if available
            if (capacity == null || capacityUnit == null) {
                LoggingHelper.log(Severity.INFORMATION,
                                  "Incomplete Datastore: In MgmtProvisionBean.createValidationConfiguration",
                                  "Capacity for disk not found.",
                                  "");
                String message = resourceBundle.getString("Exception.IncompleteDatastore");
                throw new Exception(message);
            }
            config.setCapacity(CapacityConverter.unconvert(capacity + " " + capacityUnit));

            // Set target host
            String tId = sourceId;
            // The host or cluster chosen as the source is also the target, and sourceType decides
            // which target type is set.
            config.setTargetHostId(tId);
            // Determine type of sourceId
            if (sourceType.equals(resourceBundle.getString("Type.cluster"))) {
                config.setTargetHostType("VCluster");
            } else {
                config.setTargetHostType("VHost");
            }

            // Set RAID level
            config.setRaid(raid);

            // Set array and pool
            StorageArrayView array = arrayMap.get(arrayName);

            // arrayMap here comes from initiateHostClusterStoragePools and is keyed by array
            // display name, so arrayName must name one of its arrays.
            config.setArrayID(array.getArrayId());
            config.setArrayType(arrayType);
            String sn = array.getArrayId() + "_" + poolName;
            String poolID = poolNameToIdMap.get(sn);
            config.setStoragePoolId(poolID);

            if (copySpaceNameToIdMap != null) {
                String csn = array.getArrayId() + "_"
                        + copySpace;
                String csPoolID = copySpaceNameToIdMap.get(csn);
                config.setCopySpacePoolId(csPoolID);
            }

            List<String> targetDatastoreNames = new ArrayList<String>();

            // New names are read under the placeholder key "Datastore" that initiateNewDatastores
            // creates.
            List<String> newDSNames = newDatastoreNames.get("Datastore");
            for (int j = 0; j < newDSNames.size(); j++) {
                targetDatastoreNames.add(newDSNames.get(j));
            }
            config.setTargetDatastoreNames(targetDatastoreNames);

            mainLogicSI.updateConfigurationCommon(config);
            String result = mainLogicSI.completeConfigurationUpdate(config, false);

            // verify that the state is valid
            if (!config.getStatus().equals(Configuration.ConfigStatus.SUCCEEDED)) {
                LoggingHelper.log(
                        Severity.ERROR,
                        "Error: in MgmtProvisionBean.createValidationConfiguration()",
                        "Error: in MgmtProvisionBean.createValidationConfiguration(): "
                                + config.getName() + " failed. Status is " 
                                + config.getStatus(),
                                result);
                return false;
            }
        } else if (this.provisionType.equals(ProvisionType.DELETE_VOLUME)) {
            // Create the configuration
            config = new Configuration();
            // Deleting a volume needs only the common fields; sourceId names the volume.
            config.setType(MainLogicSI.CONFIG_DELETE_VOLUME_TYPE);
            // Determine a unique name
            String name = "config" + Math.random();
            while (mainLogicSI.doesConfigExist(name)) {
                name = "config" + Math.random();
            }
            config.setName(name);
            config.setDescription("");
            config.setVCenterName(vCenter);
            config.setId(sourceId);

            mainLogicSI.updateConfigurationCommon(config);
            String result = mainLogicSI.completeConfigurationUpdate(config, false);

            // verify that the state is valid
            if (!config.getStatus().equals(Configuration.ConfigStatus.SUCCEEDED)) {
                LoggingHelper.log(
                        Severity.ERROR,
                        "Error: in MgmtProvisionBean.createValidationConfiguration()",
                        "Error: in MgmtProvisionBean.createValidationConfiguration(): "
                                + config.getName() + " failed. Status is "
                                + config.getStatus(),
                                result);
                return false;
            }
        } else if (this.provisionType.equals(ProvisionType.EXPAND_DS)) {
            // Create the configuration
            config = new Configuration();
            // For EXPAND_DS the capacity is the size chosen on the page, which starts as the
            // datastore size read in initiateStoragePool.
            config.setType(MainLogicSI.CONFIG_EXPAND_DS_TYPE);
            // Determine a unique name
            String name = "config" + Math.random();
            while (mainLogicSI.doesConfigExist(name)) {
                name = "config" + Math.random();
            }
            config.setName(name);
            config.setDescription("");
            config.setVCenterName(vCenter);
            config.setId(sourceId);

            // Set new datastore capacity
            if (capacity == null || capacityUnit == null) {
                LoggingHelper.log(Severity.INFORMATION,
                                  "Incomplete Datastore: In MgmtProvisionBean.createValidationConfiguration",
                                  "Capacity for disk not found.",
                                  "");
                String message = resourceBundle.getString("Exception.IncompleteDatastore");
                throw new Exception(message);
            }
            config.setCapacity(CapacityConverter.unconvert(capacity + " " + capacityUnit));

            mainLogicSI.updateConfigurationCommon(config);
            String result = mainLogicSI.completeConfigurationUpdate(config, false);

            // verify that the state is valid
            if (!config.getStatus().equals(Configuration.ConfigStatus.SUCCEEDED)) {
                LoggingHelper.log(
                        Severity.ERROR,
                        "Error: in MgmtProvisionBean.createValidationConfiguration()",
                        "Error: in MgmtProvisionBean.createValidationConfiguration(): "
                                + config.getName() + " failed. Status is "
                                + config.getStatus(),
                                result);
                return false;
            }
        } else if (this.provisionType.equals(ProvisionType.DELETE_DS)) {
            // Create the configuration
            config = new Configuration();
            // Deleting a datastore needs only the common fields; sourceId names the datastore.
            config.setType(MainLogicSI.CONFIG_DELETE_DS_TYPE);
            // Determine a unique name
            String name = "config" + Math.random();
            while (mainLogicSI.doesConfigExist(name)) {
                name = "config" + Math.random();
            }
            config.setName(name);
            config.setDescription("");
            config.setVCenterName(vCenter);
            config.setId(sourceId);

            mainLogicSI.updateConfigurationCommon(config);
            String result = mainLogicSI.completeConfigurationUpdate(config, false);

            // verify that the state is valid
            if (!config.getStatus().equals(Configuration.ConfigStatus.SUCCEEDED)) {
                LoggingHelper.log(
                        Severity.ERROR,
                        "Error: in MgmtProvisionBean.createValidationConfiguration()",
                        "Error: in MgmtProvisionBean.createValidationConfiguration(): "
                                + config.getName() + " failed. Status is "
                                + config.getStatus(),
                                result);
                return false;
            }
        } else if (this.provisionType.equals(ProvisionType.CREATE_VM)) {
            // Create the configuration
            config = new Configuration();
            // For CREATE_VM, sourceId already holds the target host or cluster ID set by
            // initiateStoragePool, and it serves both as the configuration ID and as the target.
            config.setType(MainLogicSI.CONFIG_CREATE_VM_TYPE);
            // Determine a unique name
            String name = "config" + Math.random();
            while (mainLogicSI.doesConfigExist(name)) {
                name = "config" + Math.random();
            }
            config.setName(name);
            config.setDescription("");
            config.setVCenterName(vCenter);
            config.setId(sourceId);
            config.setCustomSpec(customSpec);
            config.setPower(power);

            // Set target host
            String tId = sourceId;
            config.setTargetHostId(tId);
            // Determine type of sourceId
            if (this.targetHostName.indexOf("Cluster: ") != -1) {
                config.setTargetHostType("VCluster");
            } else {
                config.setTargetHostType("VHost");
            }

            // Set RAID level
            config.setRaid(raid);

            StorageArrayView array = arrayMap.get(arrayName);
            config.setArrayID(array.getArrayId());
            config.setArrayType(arrayType);
            String sn = array.getArrayId() + "_" + poolName;
            String poolID = poolNameToIdMap.get(sn);
            config.setStoragePoolId(poolID);

            if (copySpaceNameToIdMap != null) {
                String csn = array.getArrayId() + "_"
                        + copySpace;
                String csPoolID = copySpaceNameToIdMap.get(csn);
                config.setCopySpacePoolId(csPoolID);
            }

            // Set new datastore capacity
            if (capacity == null || capacityUnit == null) {
                LoggingHelper.log(Severity.INFORMATION,
                        "Incomplete Datastore: In MgmtProvisionBean.createValidationConfiguration",
                        "Capacity for disk not found.",
                        "");
                String message = resourceBundle.getString("Exception.IncompleteDatastore");
                throw new Exception(message);
            }
            config.setCapacity(CapacityConverter.unconvert(capacity + " " + capacityUnit));

            // Template
            String pId = templateIDMap.get(template);
            // The template ID comes from templateIDMap, which getTemplates fills.
            config.setTemplateId(pId);

            List<String> targetDatastoreNames = new ArrayList<String>();

            // Collect names of new datastores
            List<String> keys = new ArrayList<String>(newDatastoreNames.keySet());
            // New datastore names under every key of newDatastoreNames are flattened into one
            // list.
            for (int i = 0; i < keys.size(); i++) {
                List<String> names = newDatastoreNames.get(keys.get(i));
                for (int j = 0; j < names.size(); j++) {
                    targetDatastoreNames.add(names.get(j));
                }
            }
            config.setTargetDatastoreNames(targetDatastoreNames);

            config.setTargetVMNames(newVMNames);

            mainLogicSI.updateConfigurationCommon(config);
            String result = mainLogicSI.completeConfigurationUpdate(config, false);

            // verify that the state is valid
            if (!config.getStatus().equals(Configuration.ConfigStatus.SUCCEEDED)) {
                LoggingHelper.log(
                        Severity.ERROR,
                        "Error: in MgmtProvisionBean.createValidationConfiguration()",
                        "Error: in MgmtProvisionBean.createValidationConfiguration(): "
                                + config.getName() + " failed. Status is "
                                + config.getStatus(),
                                result);
                return false;
            }
        } else {
            // Other provisioning types build nothing and report failure.
            return false;
        }
        return true;
    }

    /*
     * createValidationJob() creates a job for validation
     */
    @Override
    public boolean createValidationJob() throws RemoteException, NotAuthenticatedException,
            CfgException, AnotherJobInProgressException, InterruptedException {

        // Run clean up if previous validation exists
        if (job != null) {
            // Any previous job is cleaned up first, which can block while that job is cancelled.
            deleteValidationJob();
        }

        // Create the job
        job = new Job();
        Random random = new Random();
        // The name is "job" plus the Random object's string form, redrawn with a new Random while
        // MainLogicSI already has a job of that name.
        String name = "job" + random;
        while (mainLogicSI.doesJobExist(name)) {
            random = new Random();
            name = "job" + random;
        }
        job.setName(name);
        // config must exist, so createValidationConfiguration has to succeed first; the
        // provisioning type then selects the matching validation job type.
        job.setConfiguration(config.getName());
        if (provisionType.equals(ProvisionType.CLONE_VM)) {
            job.setType(MainLogicSI.CLONE_VM_JOB_VALIDATION_TYPE);
        } else if (provisionType.equals(ProvisionType.CREATE_DS)) {
            job.setType(MainLogicSI.ADD_DS_JOB_VALIDATION_TYPE);
        } else if (provisionType.equals(ProvisionType.DELETE_VOLUME)) {
            job.setType(MainLogicSI.DELETE_VOLUME_JOB_VALIDATION_TYPE);
        } else if (provisionType.equals(ProvisionType.EXPAND_DS)) {
            job.setType(MainLogicSI.EXPAND_DS_JOB_VALIDATION_TYPE);
        } else if (provisionType.equals(ProvisionType.DELETE_DS)) {
            job.setType(MainLogicSI.DELETE_DS_JOB_VALIDATION_TYPE);
        } else if (provisionType.equals(ProvisionType.CREATE_VM)) {
            job.setType(MainLogicSI.CREATE_VM_JOB_VALIDATION_TYPE);
        }

        // The job type, its configuration and the step list are resolved through MainLogicSI and
        // handed to addNewJob, whose result must be the text "success".
        CfgJobType jobtype = mainLogicSI.getJobType(job);
        CfgConfiguration jobConfig = mainLogicSI.getJobConfiguration(job);
        List<com.hp.asi.core.api.config.CfgJobTypeGenericStep> theJobTypeStepList = mainLogicSI
                .buildJobTypeStepList(job, jobtype, jobConfig);

        String result = mainLogicSI.addNewJob(job, jobtype, jobConfig, theJobTypeStepList);

        // verify that the state is valid
        if (!result.equals("success")) {
            LoggingHelper.log(
                    Severity.ERROR,
                    "Error: in MgmtProvisionBean.createValidationJob()",
                    "Error: in MgmtProvisionBean.createValidationJob(): Failed to add job ("
                            + job.getName() + "). Status is "
                            + job.getStatus(),
                            result);
            return false;
        } else {
            LoggingHelper.log(
                    Severity.INFORMATION,
                    "INFORMATION in MgmtProvisionBean.createValidationJob()",
                    "INFORMATION in MgmtProvisionBean.createValidationJob(): "
                            + "Job was created successfully",
                            null);
        }
        // If the job ID is not set, look it up by the job name
        if (job.getId() == null) {
            // When addNewJob did not assign an ID, the user's job list is searched for the first
            // job with the same name; getValidationSteps, getExpandDatastoreError and the delete
            // flows need the ID to read job data.
            List<Job> jobList = mainLogicSI.getJobs(true);
            Iterator<Job> userJobList = jobList.iterator();

            while (userJobList.hasNext()) {
                Job jobRow = userJobList.next();
                if (job.getName().equals(jobRow.getName())) {
                    job.setId(jobRow.getId());
                    break;
                }
            }
            if (job.getId() == null) {
                LoggingHelper.log(
                        Severity.ERROR,
                        "Error: in MgmtProvisionBean.createValidationJob()",
                        "Error: in MgmtProvisionBean.createValidationJob(): Failed to add job ("
                                + job.getName() + "). ID is null",
                                result);
                return false;
            }
        }
        return true;
    }

    /*
     * startValidationJob() starts the validation job
     */
    @Override
    public boolean startValidationJob()
            throws AnotherJobInProgressException, RemoteException,
            NotAuthenticatedException {
        // Starts the job by name and returns true whenever startJob does not throw; the job then
        // runs on its own while getJobStatus is polled.
        mainLogicSI.startJob(job.getName());
        return true;
    }

    /*
     * deleteValidationJob() cleans up the job used for validation
     */
    @Override
    public boolean deleteValidationJob()
            throws AnotherJobInProgressException, RemoteException,
            NotAuthenticatedException, CfgException, InterruptedException {
        // Determine if the job exists
        if (job == null) {
            // Nothing to clean up without a job.
            return true;
        }
        // Determine job status
        Progress status = getJobStatus();

        // Determine how to delete the job
        if (status == null) {
            // Delete job
            mainLogicSI.deleteJob(job.getName());
            return true;
        }
        // A running job is cancelled and polled once a second until it leaves IN_PROGRESS; a
        // FAILED or CANCEL_FAILED job gets one cancel request. The method then waits through
        // CANCEL_SCHEDULED, polling every half second, and CANCELLING, polling every second, so
        // deletion happens only once no cancel is pending. None of these loops has a time limit.
        if (status.equals(Progress.IN_PROGRESS)) {
            mainLogicSI.cancelJob(job.getName());
            while (getJobStatus().equals(Progress.IN_PROGRESS)) {
                Thread.sleep(1000);
            }
        } else if (status.equals(Progress.CANCEL_FAILED)
                || status.equals(Progress.FAILED)
                || status.equals(Progress.IN_PROGRESS)) {
            mainLogicSI.cancelJob(job.getName());
        }
        while (getJobStatus().equals(Progress.CANCEL_SCHEDULED)) {
            Thread.sleep(500);
        }
        // cancelling
        while (getJobStatus().equals(Progress.CANCELLING)) {
            Thread.sleep(1000);
        }
        // Delete job
        mainLogicSI.deleteJob(job.getName());
        // Clearing job lets the next createValidationJob start fresh and makes getJobStatus report
        // NOT_STARTED.
        job = null;
        return true;
    }

    /*
     * deleteConfiguration() cleans up the configuration used for validation
     */
    @Override
    public boolean deleteConfiguration()
            throws AnotherJobInProgressException, RemoteException,
            NotAuthenticatedException, CfgException {
        // Removes the configuration by name; config must be set, and the field itself is left for
        // dropProvision to clear.
        mainLogicSI.removeConfiguration(config.getName());
        return true;
    }

    /*
     * Get Job Status
     * @see com
     * .hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal#getJobStatus()
     */
    @Override
    public Progress getJobStatus()
            throws RemoteException, NotAuthenticatedException {
        // No job means NOT_STARTED without asking MainLogicSI.
        if (job == null) {
            return Progress.NOT_STARTED;
        }
        return mainLogicSI.getJobStatus(job.getName());
    }

    /*
     * getValidationSteps() gets the results of each validation step
     * @see com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal#getValidationSteps(java.lang.String)
     */
    @Override
    public List<List<String>> getValidationSteps(String sourceName) throws
            RemoteException, NotAuthenticatedException, CfgException {
        // Turns the validation job's data into display rows: a header row is [label, "header"], a
        // result row is [name, state] with state "passed", "failed", "warning" or "empty". It also
        // rebuilds validationResults from failure and warning messages plus a closing summary. job
        // must hold an ID.
        CfgFactory factory = getCfgFactory();
        Map<String, Object> results = factory.getJobData(mainLogicSI.getSessionKey(),
                job.getId());

        int warningsFound = 0;
        int errorsFound = 0;
        int jobtypeFailure = 0;

        // The status is read once, so every row and the summary use the same snapshot.
        Progress status = getJobStatus();
        List<List<String>> theCloneVMValidationPageResultsList = new ArrayList<List<String>>();
        MessageFormat mf = new MessageFormat("");
        validationResults = "";
        // vCenter testing
        List<String> theListToAdd = new ArrayList<String>();
        theListToAdd.add(resourceBundle.getString("CloneVMValidation.checkVCenterLabel"));
        theListToAdd.add("header");
        List<String> result = new ArrayList<String>();
        result.add(vCenterName);
        String test = (String) results.get(resultString + " " + vCenterString + " " + vCenterName);
        String tempString = (String) results.get(messageString + " " + vCenterString + " "
                + vCenterName);

        // Every test follows this rule. A missing result takes its state from the job: FAILED
        // marks the row failed and sets jobtypeFailure, COMPLETED marks it passed, any other
        // status leaves it empty. A PASSED result passes; FAILED and WARNING set the state and
        // append their message plus "<br>"; any other value is empty.
        if (test == null) {
            if (status.equals(Progress.FAILED)) {
                errorsFound = 1;
                result.add("failed");
                jobtypeFailure = 1;
            } else if (status.equals(Progress.COMPLETED)) {
                result.add("passed");
            } else {
                result.add("empty");
            }
        } else if (test.equals(resultCOMPLETE)) {
            result.add("passed");
        } else if (test.equals(resultFAILED)) {
            errorsFound = 1;
            result.add("failed");
            validationResults += tempString + "<br>";
        } else if (test.equals(resultWARNING)) {
            warningsFound = 1;
            result.add("warning");
            validationResults += tempString + "<br>";
        } else {
            result.add("empty");
        }
        theCloneVMValidationPageResultsList.add(theListToAdd);
        theCloneVMValidationPageResultsList.add(result);

        // Different validation flows
        if (provisionType.equals(ProvisionType.CLONE_VM)) {
            // Source virtual machine test
            List<String> theListToAdd2 = new ArrayList<String>();
            theListToAdd2.add(resourceBundle.getString("CloneVMValidation.checkSourceLabel"));
            theListToAdd2.add("header");
            List<String> result2 = new ArrayList<String>();
            result2.add(sourceName);
            // The source VM result is read under "RESULT SOURCE_VM " plus sourceId.
            test = (String) results.get(resultString + " " + sourceVMString + " " + sourceId);
            tempString = (String) results.get(messageString + " " + sourceVMString + " "
                    + sourceId);

            // Once a missing result on a failed job has set jobtypeFailure, every later row is
            // shown empty instead of repeating the failure.
            if (jobtypeFailure != 0) {
                result2.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result2.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result2.add("passed");
                } else {
                    result2.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result2.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result2.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result2.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result2.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd2);
            theCloneVMValidationPageResultsList.add(result2);

            // Target Owner test
            List<String> theListToAdd3 = new ArrayList<String>();
            theListToAdd3.add(resourceBundle.getString("CloneVMValidation.checkTargetLabel"));
            theListToAdd3.add("header");
            List<String> result3 = new ArrayList<String>();
            result3.add(targetHostName);
            // The target owner is checked under its ID from hostIDMap, not under its display name.
            test = (String) results.get(resultString + " " + sourceOwnerString + " "
                    + hostIDMap.get(targetHostName));
            tempString = (String) results.get(messageString + " " + sourceOwnerString + " "
                    + hostIDMap.get(targetHostName));
            if (jobtypeFailure != 0) {
                result3.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result3.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result3.add("passed");
                } else {
                    result3.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result3.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result3.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result3.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result3.add("empty");

            }
            theCloneVMValidationPageResultsList.add(theListToAdd3);
            theCloneVMValidationPageResultsList.add(result3);

            // New VM test
            List<String> theListToAdd4 = new ArrayList<String>();
            // The header shows quantity as {0}; each VM name then gets its own row keyed by that
            // name.
            mf.applyPattern(resourceBundle.getString("CloneVMValidation.checkNewVMs"));
            theListToAdd4.add(mf.format(new Object[] {quantity}));
            theListToAdd4.add("header");
            theCloneVMValidationPageResultsList.add(theListToAdd4);
            for (int i = 0; i < newVMNames.size(); i++) {
                List<String> result4 = new ArrayList<String>();
                result4.add(newVMNames.get(i));
                test = (String) results.get(resultString + " " + targetVMString + " "
                        + newVMNames.get(i));
                tempString = (String) results.get(messageString + " " + targetVMString + " "
                        + newVMNames.get(i));

                if (jobtypeFailure != 0) {
                    result4.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result4.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result4.add("passed");
                    } else {
                        result4.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result4.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result4.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result4.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result4.add("empty");
                }
                theCloneVMValidationPageResultsList.add(result4);
            }

            // Datastore test
            List<String> keys = new ArrayList<String>(newDatastoreNames.keySet());
            // Each source datastore name gets a header, a row for the source checked under its ID
            // from sourceDatastoreIds, then a header and one row per new datastore name.
            for (int ii = 0; ii < keys.size(); ii++) {
                String originalDS = keys.get(ii);
                List<String> theListToAdd5 = new ArrayList<String>();
                theListToAdd5.add(resourceBundle.getString("CloneVMValidation.checkSourceDS"));
                theListToAdd5.add("header");
                theCloneVMValidationPageResultsList.add(theListToAdd5);
                List<String> result5 = new ArrayList<String>();
                result5.add(originalDS);
                test = (String) results.get(resultString + " " + sourceDatastoreString + " "
                        + sourceDatastoreIds.get(originalDS));
                tempString = (String) results.get(messageString + " " + sourceDatastoreString + " "
                        + sourceDatastoreIds.get(originalDS));

                if (jobtypeFailure != 0) {
                    result5.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result5.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result5.add("passed");
                    } else {
                        result5.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result5.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result5.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result5.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result5.add("empty");
                }
                theCloneVMValidationPageResultsList.add(result5);

                // New datastore test
                List<String> theListToAdd6 = new ArrayList<String>();
                mf.applyPattern(resourceBundle.getString("CloneVMValidation.checkNewDatastores"));
                theListToAdd6.add(mf.format(new Object[] {quantity}));
                theListToAdd6.add("header");
                theCloneVMValidationPageResultsList.add(theListToAdd6);
                List<String> newDSNames = newDatastoreNames.get(originalDS);
                for (int k = 0; k < newDSNames.size(); k++) {
                    List<String> result6 = new ArrayList<String>();
                    result6.add(newDSNames.get(k));
                    test = (String) results.get(resultString + " " + targetDatastoreString + " "
                            + newDSNames.get(k));
                    tempString = (String) results.get(messageString + " " + targetDatastoreString
                            + " " + newDSNames.get(k));

                    if (jobtypeFailure != 0) {
                        result6.add("empty");
                    } else if (test == null) {
                        if (status.equals(Progress.FAILED)) {
                            errorsFound = 1;
                            result6.add("failed");
                            jobtypeFailure = 1;
                        } else if (status.equals(Progress.COMPLETED)) {
                            result6.add("passed");
                        } else {
                            result6.add("empty");
                        }
                    } else if (test.equals(resultCOMPLETE)) {
                        result6.add("passed");
                    } else if (test.equals(resultFAILED)) {
                        errorsFound = 1;
                        result6.add("failed");
                        validationResults += tempString + "<br>";
                    } else if (test.equals(resultWARNING)) {
                        warningsFound = 1;
                        result6.add("warning");
                        validationResults += tempString + "<br>";
                    } else {
                        result6.add("empty");
                    }
                    theCloneVMValidationPageResultsList.add(result6);
                }
            }

            // Power test
            List<String> theListToAdd7 = new ArrayList<String>();
            theListToAdd7.add(resourceBundle.getString("CloneVMValidation.checkPowerLabel"));
            theListToAdd7.add("header");
            List<String> result7 = new ArrayList<String>();
            String tVal;
            // The power test is keyed by "true" or "false", so "POWERON" reads "RESULT POWER_STATE
            // true" and every other value reads the false key.
            if (power.equals("POWERON")) {
                result7.add(resourceBundle.getString("Power.State.On"));
                tVal = Boolean.TRUE.toString();
            } else {
                result7.add(resourceBundle.getString("Power.State.Off"));
                tVal = Boolean.FALSE.toString();
            }
            test = (String) results.get(resultString + " " + powerStateString + " " + tVal);
            tempString = (String) results.get(messageString + " " + powerStateString + " " + tVal);

            if (jobtypeFailure != 0) {
                result7.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result7.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result7.add("passed");
                } else {
                    result7.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result7.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result7.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result7.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result7.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd7);
            theCloneVMValidationPageResultsList.add(result7);

            // The empty choice from getCustomSpecs means no spec, so no row is added for it.
            if (customSpec != null && !customSpec.isEmpty()) {
                // Customization spec
                List<String> theListToAdd8 = new ArrayList<String>();
                theListToAdd8.add(resourceBundle.getString("CloneVMValidation.checkCustomizationSpec"));
                theListToAdd8.add("header");
                List<String> result8 = new ArrayList<String>();
                // Backslashes are shown as # in display text, as elsewhere in this class.
                result8.add(customSpec.replace("\\", "#"));
                test = (String) results.get(resultString + " " + customizationString + " "
                        + customSpec);
                tempString = (String) results.get(messageString + " " + customizationString + " "
                        + customSpec);

                if (jobtypeFailure != 0) {
                    result8.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result8.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result8.add("passed");
                    } else {
                        result8.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result8.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result8.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result8.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result8.add("empty");
                }
                theCloneVMValidationPageResultsList.add(theListToAdd8);
                theCloneVMValidationPageResultsList.add(result8);
            }

            // Pool test
            List<String> theListToAdd10 = new ArrayList<String>();
            theListToAdd10.add(resourceBundle.getString("AddDatastoreValidation.checkPoolLabel"));
            theListToAdd10.add("header");
            List<String> result10 = new ArrayList<String>();
            // The pool row appears only when a pool was chosen; its result is keyed by the pool ID
            // found under arrayId + "_" + poolName.
            if (poolName != null) {
                result10.add(poolName.replace("\\", "#"));
                String arrayId = arrayMap.get(arrayName).getArrayId();
                String key = arrayId + "_" + poolName;
                String poolId = poolNameToIdMap.get(key);
                test = (String) results.get(resultString + " " + storagePoolString + " "
                        + poolId);
                tempString = (String) results.get(messageString + " " + storagePoolString + " "
                        + poolId);

                if (jobtypeFailure != 0) {
                    result10.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result10.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result10.add("passed");
                    } else {
                        result10.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result10.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result10.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result10.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result10.add("empty");
                }
                theCloneVMValidationPageResultsList.add(theListToAdd10);
                theCloneVMValidationPageResultsList.add(result10);
            }

            // The copy space row uses the same key form, looked up in copySpaceNameToIdMap.
            if (copySpace != null) {
                // Copy Space Pool Test
                List<String> theListToAdd11 = new ArrayList<String>();
                theListToAdd11.add(resourceBundle.getString(
                        "AddDatastoreValidation.checkCopySpaceLabel"));
                theListToAdd11.add("header");
                List<String> result11 = new ArrayList<String>();
                result11.add(copySpace.replace("\\", "#"));
                String arrayId11 = arrayMap.get(arrayName).getArrayId();
                String key11 = arrayId11 + "_" + copySpace;
                String poolId11 = copySpaceNameToIdMap.get(key11);
                test = (String) results.get(resultString + " " + copySpacePoolString
                        + " " + poolId11);
                tempString = (String) results.get(messageString + " " + copySpacePoolString
                        + " " + poolId11);

                if (jobtypeFailure != 0) {
                    result11.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result11.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result11.add("passed");
                    } else {
                        result11.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result11.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result11.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result11.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result11.add("empty");
                }
                theCloneVMValidationPageResultsList.add(theListToAdd11);
                theCloneVMValidationPageResultsList.add(result11);
            }
        } else if (provisionType.equals(ProvisionType.CREATE_DS)) {
            // Source host/cluster test
            List<String> theListToAdd2 = new ArrayList<String>();
            // For CREATE_DS the source host or cluster is checked under OWNER_ID with sourceId.
            theListToAdd2.add(resourceBundle.getString("AddDatastoreValidation.checkSourceLabel"));
            theListToAdd2.add("header");
            List<String> result2 = new ArrayList<String>();
            result2.add(sourceName);
            test = (String) results.get(resultString + " " + sourceOwnerString + " "
                    + sourceId);
            tempString = (String) results.get(messageString + " " + sourceOwnerString + " "
                    + sourceId);

            if (jobtypeFailure != 0) {
                result2.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result2.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result2.add("passed");
                } else {
                    result2.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result2.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result2.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result2.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result2.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd2);
            theCloneVMValidationPageResultsList.add(result2);

            // Pool test
            List<String> theListToAdd4 = new ArrayList<String>();
            theListToAdd4.add(resourceBundle.getString("AddDatastoreValidation.checkPoolLabel"));
            theListToAdd4.add("header");
            List<String> result4 = new ArrayList<String>();
            // Here the pool row is added unconditionally, so a pool must have been selected.
            result4.add(poolName.replace("\\", "#"));
            String arrayId = arrayMap.get(arrayName).getArrayId();
            String key = arrayId + "_" + poolName;
            String poolId = poolNameToIdMap.get(key);
            test = (String) results.get(resultString + " " + storagePoolString + " "
                    + poolId);
            tempString = (String) results.get(messageString + " " + storagePoolString + " "
                    + poolId);

            if (jobtypeFailure != 0) {
                result4.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result4.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result4.add("passed");
                } else {
                    result4.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result4.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result4.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result4.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result4.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd4);
            theCloneVMValidationPageResultsList.add(result4);

            if (copySpace != null) {
                // Copy Space Pool Test
                List<String> theListToAdd9 = new ArrayList<String>();
                theListToAdd9.add(resourceBundle.getString(
                        "AddDatastoreValidation.checkCopySpaceLabel"));
                theListToAdd9.add("header");
                List<String> result9 = new ArrayList<String>();
                result9.add(copySpace.replace("\\", "#"));
                String arrayId9 = arrayMap.get(arrayName).getArrayId();
                String key9 = arrayId9 + "_" + copySpace;
                String poolId9 = copySpaceNameToIdMap.get(key9);
                test = (String) results.get(resultString + " " + copySpacePoolString
                        + " " + poolId9);
                tempString = (String) results.get(messageString + " " + copySpacePoolString
                        + " " + poolId9);

                if (jobtypeFailure != 0) {
                    result9.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result9.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result9.add("passed");
                    } else {
                        result9.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result9.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result9.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result9.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result9.add("empty");
                }
                theCloneVMValidationPageResultsList.add(theListToAdd9);
                theCloneVMValidationPageResultsList.add(result9);
            }

            // Raid level test
            List<String> theListToAdd3 = new ArrayList<String>();
            theListToAdd3.add(resourceBundle.getString("AddDatastoreValidation.checkRaidLabel"));
            theListToAdd3.add("header");
            List<String> result3 = new ArrayList<String>();
            result3.add(raid);
            // The RAID test is keyed by the selected RAID level string itself.
            test = (String) results.get(resultString + " " + raidLevelString + " " + raid);
            tempString = (String) results.get(messageString + " " + raidLevelString + " " + raid);

            if (jobtypeFailure != 0) {
                result3.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result3.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result3.add("passed");
                } else {
                    result3.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result3.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result3.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result3.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result3.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd3);
            theCloneVMValidationPageResultsList.add(result3);

            // New datastore test
            List<String> theListToAdd5 = new ArrayList<String>();
            mf.applyPattern(resourceBundle.getString("AddDatastoreValidation.checkNewDSs"));
            theListToAdd5.add(mf.format(new Object[] {quantity}));
            theListToAdd5.add("header");
            theCloneVMValidationPageResultsList.add(theListToAdd5);
            // Only the first key is read; initiateNewDatastores creates a single "Datastore" key
            // for this flow.
            Set<String> sourceNames = newDatastoreNames.keySet();
            List<String> keys = new ArrayList<String>(sourceNames);
            if (keys != null && keys.size() > 0) {
                List<String> newDSNames = newDatastoreNames.get(keys.get(0));
                for (int k = 0; k < newDSNames.size(); k++) {
                    List<String> result5 = new ArrayList<String>();
                    result5.add(newDSNames.get(k));
                    test = (String) results.get(resultString + " " + targetDatastoreString
                            + " " + newDSNames.get(k));
                    tempString = (String) results.get(messageString + " " + targetDatastoreString
                            + " " + newDSNames.get(k));

                    if (jobtypeFailure != 0) {
                        result5.add("empty");
                    } else if (test == null) {
                        if (status.equals(Progress.FAILED)) {
                            errorsFound = 1;
                            result5.add("failed");
                            jobtypeFailure = 1;
                        } else if (status.equals(Progress.COMPLETED)) {
                            result5.add("passed");
                        } else {
                            result5.add("empty");
                        }
                    } else if (test.equals(resultCOMPLETE)) {
                        result5.add("passed");
                    } else if (test.equals(resultFAILED)) {
                        errorsFound = 1;
                        result5.add("failed");
                        validationResults += tempString + "<br>";
                    } else if (test.equals(resultWARNING)) {
                        warningsFound = 1;
                        result5.add("warning");
                        validationResults += tempString + "<br>";
                    } else {
                        result5.add("empty");
                    }
                    theCloneVMValidationPageResultsList.add(result5);
                }
            }
        } else if (provisionType.equals(ProvisionType.CREATE_VM)) {
            // Template test
            List<String> theListToAdd5 = new ArrayList<String>();
            // CREATE_VM rows follow the order template, target host, pool, copy space, new VMs,
            // new datastores, power and customization spec.
            theListToAdd5.add(resourceBundle.getString("CreateVMValidation.checkTemplateLabel"));
            theListToAdd5.add("header");
            List<String> result5 = new ArrayList<String>();
            result5.add(template);
            // The template result is keyed by its VM ID from templateIDMap.
            test = (String) results.get(resultString + " " + templateString + " "
                    + templateIDMap.get(template));
            tempString = (String) results.get(messageString + " " + templateString + " "
                    + templateIDMap.get(template));

            if (jobtypeFailure != 0) {
                result5.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result5.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result5.add("passed");
                } else {
                    result5.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result5.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result5.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result5.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result5.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd5);
            theCloneVMValidationPageResultsList.add(result5);

            // Host/cluster test
            List<String> theListToAdd2 = new ArrayList<String>();
            theListToAdd2.add(resourceBundle.getString("CreateVMValidation.checkSourceLabel"));
            theListToAdd2.add("header");
            List<String> result2 = new ArrayList<String>();
            // The row shows the owner's display name, but the result is read under sourceId, which
            // initiateStoragePool set from that name.
            result2.add(targetHostName);
            test = (String) results.get(resultString + " " + sourceOwnerString + " "
                    + sourceId);
            tempString = (String) results.get(messageString + " " + sourceOwnerString + " "
                    + sourceId);

            if (jobtypeFailure != 0) {
                result2.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result2.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result2.add("passed");
                } else {
                    result2.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result2.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result2.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result2.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result2.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd2);
            theCloneVMValidationPageResultsList.add(result2);

            // Pool test
            List<String> theListToAdd4 = new ArrayList<String>();
            theListToAdd4.add(resourceBundle.getString("AddDatastoreValidation.checkPoolLabel"));
            theListToAdd4.add("header");
            List<String> result4 = new ArrayList<String>();
            result4.add(poolName.replace("\\", "#"));
            String arrayId = arrayMap.get(arrayName).getArrayId();
            String key = arrayId + "_" + poolName;
            String poolId = poolNameToIdMap.get(key);
            test = (String) results.get(resultString + " " + storagePoolString + " "
                    + poolId);
            tempString = (String) results.get(messageString + " " + storagePoolString + " "
                    + poolId);

            if (jobtypeFailure != 0) {
                result4.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result4.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result4.add("passed");
                } else {
                    result4.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result4.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result4.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result4.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result4.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd4);
            theCloneVMValidationPageResultsList.add(result4);

            if (copySpace != null) {
                // Copy Space Pool Test
                List<String> theListToAdd9 = new ArrayList<String>();
                theListToAdd9.add(resourceBundle.getString(
                        "CreateVMValidation.checkCopySpaceLabel"));
                theListToAdd9.add("header");
                List<String> result9 = new ArrayList<String>();
                result9.add(copySpace.replace("\\", "#"));
                String arrayId9 = arrayMap.get(arrayName).getArrayId();
                String key9 = arrayId9 + "_" + copySpace;
                String poolId9 = copySpaceNameToIdMap.get(key9);
                test = (String) results.get(resultString + " " + copySpacePoolString
                        + " " + poolId9);
                tempString = (String) results.get(messageString + " " + copySpacePoolString
                        + " " + poolId9);

                if (jobtypeFailure != 0) {
                    result9.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result9.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result9.add("passed");
                    } else {
                        result9.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result9.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result9.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result9.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result9.add("empty");
                }
                theCloneVMValidationPageResultsList.add(theListToAdd9);
                theCloneVMValidationPageResultsList.add(result9);
            }

            // New VM test
            List<String> theListToAdd6 = new ArrayList<String>();
            mf.applyPattern(resourceBundle.getString("CreateVMValidation.checkNewVMs"));
            // This header counts VMs with vmQuantity, while the datastore header below uses
            // quantity.
            theListToAdd6.add(mf.format(new Object[] {vmQuantity}));
            theListToAdd6.add("header");
            theCloneVMValidationPageResultsList.add(theListToAdd6);
            for (int i = 0; i < newVMNames.size(); i++) {
                List<String> result10 = new ArrayList<String>();
                result10.add(newVMNames.get(i));
                test = (String) results.get(resultString + " " + targetVMString + " "
                        + newVMNames.get(i));
                tempString = (String) results.get(messageString + " " + targetVMString + " "
                        + newVMNames.get(i));

                if (jobtypeFailure != 0) {
                    result10.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result10.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result10.add("passed");
                    } else {
                        result10.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result10.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result10.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result10.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result10.add("empty");
                }
                theCloneVMValidationPageResultsList.add(result10);
            }

            // Datastore test
            List<String> keys = new ArrayList<String>(newDatastoreNames.keySet());
            for (int ii = 0; ii < keys.size(); ii++) {
                String originalDS = keys.get(ii);

                // New datastore test
                List<String> theListToAdd7 = new ArrayList<String>();
                mf.applyPattern(resourceBundle.getString("CreateVMValidation.checkNewDatastores"));
                theListToAdd7.add(mf.format(new Object[] {quantity}));
                theListToAdd7.add("header");
                theCloneVMValidationPageResultsList.add(theListToAdd7);
                List<String> newDSNames = newDatastoreNames.get(originalDS);
                for (int k = 0; k < newDSNames.size(); k++) {
                    List<String> result6 = new ArrayList<String>();
                    result6.add(newDSNames.get(k));
                    test = (String) results.get(resultString + " " + targetDatastoreString + " "
                            + newDSNames.get(k));
                    tempString = (String) results.get(messageString + " " + targetDatastoreString
                            + " " + newDSNames.get(k));

                    if (jobtypeFailure != 0) {
                        result6.add("empty");
                    } else if (test == null) {
                        if (status.equals(Progress.FAILED)) {
                            errorsFound = 1;
                            result6.add("failed");
                            jobtypeFailure = 1;
                        } else if (status.equals(Progress.COMPLETED)) {
                            result6.add("passed");
                        } else {
                            result6.add("empty");
                        }
                    } else if (test.equals(resultCOMPLETE)) {
                        result6.add("passed");
                    } else if (test.equals(resultFAILED)) {
                        errorsFound = 1;
                        result6.add("failed");
                        validationResults += tempString + "<br>";
                    } else if (test.equals(resultWARNING)) {
                        warningsFound = 1;
                        result6.add("warning");
                        validationResults += tempString + "<br>";
                    } else {
                        result6.add("empty");
                    }
                    theCloneVMValidationPageResultsList.add(result6);
                }
            }

            // Power test
            List<String> theListToAdd7 = new ArrayList<String>();
            theListToAdd7.add(resourceBundle.getString("CreateVMValidation.checkPowerLabel"));
            theListToAdd7.add("header");
            List<String> result7 = new ArrayList<String>();
            String tVal;
            if (power.equals("POWERON")) {
                result7.add(resourceBundle.getString("Power.State.On"));
                tVal = Boolean.TRUE.toString();
            } else {
                result7.add(resourceBundle.getString("Power.State.Off"));
                tVal = Boolean.FALSE.toString();
            }
            test = (String) results.get(resultString + " " + powerStateString + " " + tVal);
            tempString = (String) results.get(messageString + " " + powerStateString + " " + tVal);

            if (jobtypeFailure != 0) {
                result7.add("empty");
            } else if (test == null) {
                if (status.equals(Progress.FAILED)) {
                    errorsFound = 1;
                    result7.add("failed");
                    jobtypeFailure = 1;
                } else if (status.equals(Progress.COMPLETED)) {
                    result7.add("passed");
                } else {
                    result7.add("empty");
                }
            } else if (test.equals(resultCOMPLETE)) {
                result7.add("passed");
            } else if (test.equals(resultFAILED)) {
                errorsFound = 1;
                result7.add("failed");
                validationResults += tempString + "<br>";
            } else if (test.equals(resultWARNING)) {
                warningsFound = 1;
                result7.add("warning");
                validationResults += tempString + "<br>";
            } else {
                result7.add("empty");
            }
            theCloneVMValidationPageResultsList.add(theListToAdd7);
            theCloneVMValidationPageResultsList.add(result7);

            if (customSpec != null && !customSpec.isEmpty()) {
                // Customization spec
                List<String> theListToAdd8 = new ArrayList<String>();
                theListToAdd8.add(resourceBundle.getString("CreateVMValidation.checkCustomizationSpec"));
                theListToAdd8.add("header");
                List<String> result8 = new ArrayList<String>();
                result8.add(customSpec.replace("\\", "#"));
                test = (String) results.get(resultString + " " + customizationString + " "
                        + customSpec);
                tempString = (String) results.get(messageString + " " + customizationString + " "
                        + customSpec);

                if (jobtypeFailure != 0) {
                    result8.add("empty");
                } else if (test == null) {
                    if (status.equals(Progress.FAILED)) {
                        errorsFound = 1;
                        result8.add("failed");
                        jobtypeFailure = 1;
                    } else if (status.equals(Progress.COMPLETED)) {
                        result8.add("passed");
                    } else {
                        result8.add("empty");
                    }
                } else if (test.equals(resultCOMPLETE)) {
                    result8.add("passed");
                } else if (test.equals(resultFAILED)) {
                    errorsFound = 1;
                    result8.add("failed");
                    validationResults += tempString + "<br>";
                } else if (test.equals(resultWARNING)) {
                    warningsFound = 1;
                    result8.add("warning");
                    validationResults += tempString + "<br>";
                } else {
                    result8.add("empty");
                }
                theCloneVMValidationPageResultsList.add(theListToAdd8);
                theCloneVMValidationPageResultsList.add(result8);
            }
        }
        // Log the status of the job:
        if (status.equals(Progress.IN_PROGRESS)) {
            // A null message concatenates as "null", so text consisting only of "null" or
            // "null<br>" is dropped before the progress note is added.
            if (validationResults == null || validationResults.equals("null")
                        || validationResults.equals("null<br>")) {
                validationResults = "";
            }
            validationResults += resourceBundle.getString("CloneVMValidation.resultsProgress");
        } else if (status.equals(Progress.NOT_STARTED)) {
            validationResults = resourceBundle.getString("CloneVMValidation.resultsInitial");
        } else if (jobtypeFailure != 0) {
            validationResults = resourceBundle.getString("CloneVMValidation.unknownId");
        } else if (status.equals(Progress.FAILED)) {
            // "<br>" separates the summary from earlier messages only when there are some.
            if (!validationResults.isEmpty()) {
                validationResults += "<br>";
            }
            validationResults += resourceBundle.getString("CloneVMValidation.resultsError");
        } else if (errorsFound != 0) {
            if (!validationResults.isEmpty()) {
                validationResults += "<br>";
            }
            validationResults += resourceBundle.getString("CloneVMValidation.resultsError");
        } else if (warningsFound != 0) {
            if (!validationResults.isEmpty()) {
                validationResults += "<br>";
            }
            validationResults += resourceBundle.getString("CloneVMValidation.resultsWarning");
        } else {
            validationResults = resourceBundle.getString("CloneVMValidation.resultsSuccess");

        }

        return theCloneVMValidationPageResultsList;
    }

    /* getExpandDatastoreError() fetches source and vcenter result.
     * @see com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal#getExpandDatastoreError()
     */
    @Override
    public String getExpandDatastoreError() throws RemoteException, NotAuthenticatedException {

        // Reads only the vCenter and source datastore results of the expand job. A FAILED or
        // WARNING result appends its message and "<br>", while a passed or missing result adds
        // nothing, so an empty string means no error text. job must hold an ID.
        CfgFactory factory = getCfgFactory();

        // add validation results to validation result object and return as
        // string
        Map<String, Object> resultMap = factory.getJobData(mainLogicSI.getSessionKey(),
                job.getId());
        validationResults = "";

        // Passed tests add nothing; if either the vCenter or the source
        // test failed or warned, its message is added to the validation results
        String testResultString = (String) resultMap.get(resultString + " " + vCenterString + " "
                + vCenterName);
        String tempValue = (String) resultMap.get(messageString + " " + vCenterString + " "
                + vCenterName);

        if (testResultString != null) {
            if (!testResultString.equals(resultCOMPLETE)) {
                if (testResultString.equals(resultFAILED)) {
                    validationResults += tempValue + "<br>";
                } else if (testResultString.equals(resultWARNING)) {
                    validationResults += tempValue + "<br>";
                }
            }
        }

        testResultString = (String) resultMap.get(resultString + " " + sourceDatastoreString + " "
                + sourceId);
        tempValue = (String) resultMap.get(messageString + " " + sourceDatastoreString + " "
                + sourceId);
        if (testResultString != null) {
            if (!testResultString.equals(resultCOMPLETE)) {
                if (testResultString.equals(resultFAILED)) {
                    validationResults += tempValue + "<br>";
                } else if (testResultString.equals(resultWARNING)) {
                    validationResults += tempValue + "<br>";
                }
            }
        }
        return validationResults;
    }

    /*
     * getValidationResults() returns the results of the validation to the display
     */
    @Override
    public String getValidationResults() {
        // validationResults is a string once initiate has run; backslashes become #, matching the
        // other display text.
        return validationResults.replace("\\", "#");
    }

    /*
     * initiateNewDatastores() creates disk names for new datastores
     */
    @Override
    public void initiateNewDatastores() {
        // Prepares names for new datastores that have no source: one placeholder key "Datastore"
        // with an empty source ID, the template "Datastore #", and a start of one padded to
        // quantity's digit count, so quantity 10 gives "01".
        newDatastoreNames = new HashMap<String, List<String>>();
        sourceDatastoreIds = new HashMap<String, String>();
        newDatastoreTemplates = new HashMap<String, String>();
        newDatastoreStarts = new HashMap<String, String>();
        // Initiate for one placeholder source
        String source = "Datastore";
        newDatastoreNames.put(source,
                new ArrayList<String>());
        sourceDatastoreIds.put(source, "");
        newDatastoreTemplates.put(source, source + " #");
        int format = (quantity + "").length();
        newDatastoreStarts.put(source, String.format("%0" + format + "d", 1));
    }

    /*
     * initiateCreateVM() creates the names and templates for new VMs
     */
    @Override
    public void initiateCreateVM(String vCenter) throws RemoteException, NotAuthenticatedException, CfgException {
        // Refreshes the owner list and hostIDMap, refetches the templates every time, and resets
        // the VM name prefix and list. vmQuantity should be set first because its digit count
        // fixes the start number: 100 VMs give "001".
        targetOwners = getTargetOwnerList(vCenter);
        initTemplates(vCenter);
        newVMName = "Virtual Machine";
        newVMNames = new ArrayList<String>();
        int format = (vmQuantity + "").length();
        newVMNameStart = String.format("%0" + format + "d", 1);
    }

    /*
     * getVMQuantity() returns how many virtual machines to produce
     */
    @Override
    public int getVMQuantity() {
        return vmQuantity;
    }

    /*
     * setVMQuantity() records how many virtual machines to produce
     */
    @Override
    public void setVMQuantity(int size) {
        // Set before initiateCreateVM so the start number gets the right padding.
        this.vmQuantity = size;
    }

    /*
     * setCapacity() records what capacity a new datastore will be
     */
    @Override
    public void setCapacity(String capSize) {
        // Overrides the size read by initiateStoragePool; together with capacityUnit it is joined
        // and converted back by createValidationConfiguration.
        this.capacity = capSize;
    }

    /*
     * getCapacity() returns the capacity which will be used for new datastores
     */
    @Override
    public String getCapacity() {
        return capacity;
    }

    /*
     * setCapacityUnit() records what capacity units will be used for new datastores
     */
    @Override
    public void setCapacityUnit(String capUnit) {
        this.capacityUnit = capUnit;
    }

    /*
     * getCapacityUnit() returns the capacity units which will be used for new datastores
     */
    @Override
    public String getCapacityUnit() {
        return capacityUnit;
    }

    /*
     * getOriginalCapacity() returns what capacity the existing datastore is
     */
    @Override
    public String getOriginalCapacity() {
        return originalCapacity;
    }

    /*
     * getOriginalCapacityUnit() returns the capacity units of the existing datastore
     */
    @Override
    public String getOriginalCapacityUnit() {
        return originalCapacityUnit;
    }

    /*
     * getOriginalDiskCapacity() returns the original disk capacity
     */
    @Override
    public String getOriginalDiskCapacity() {
        return originalDiskCapacity;
    }

    /*
     * getOriginalDiskCapacityUnit() returns the capacity units of the original disk capacity
     */
    @Override
    public String getOriginalDiskCapacityUnit() {
        return originalDiskCapacityUnit;
    }
       
    /**
     * setOriginalDiskCapacity() records the original disk capacity.
     *  
     * @param originalDiskCapacity
     */
    public void setOriginalDiskCapacity(String originalDiskCapacity) {
        // Lets the caller replace the disk size that initiateStoragePool recorded for EXPAND_DS.
        this.originalDiskCapacity = originalDiskCapacity;
    }

    /*
     * setSortOrder() records how the pools are sorted
     */
    @Override
    public void setSortOrder(String sort) {
        sortOrder = sort;
    }

    /*
     * getSortOrder() returns the current sort order for the pools
     */
    @Override
    public String getSortOrder() {
        return sortOrder;
    }

    /*
     * setRaidLevel() records selected RAID level for the datastore
     */
    @Override
    public void setRaidLevel(String rl) {
        // Overrides the level taken from the last disk in initiateStoragePool; used in the
        // CREATE_DS and CREATE_VM configurations and as the key of the RAID test.
        raid = rl;
    }

    /*
     * getRaidLevel() returns selected RAID level of the datastore
     */
    @Override
    public String getRaidLevel() {
        return raid;
    }
    
    @Override
    public void setDiskName(String dn) {
        diskName = dn;
    }

    /*
     * getDiskName() returns the name of the disk where the datastore resides
     */
    @Override
    public String getDiskName() {
        return diskName;
    }
    
    /*
     * setPool() records selected storage pool for datastore
     */
    @Override
    public void setPool(String pool) {
        // The pool's display name, not its ID; IDs are found through poolNameToIdMap with the
        // array ID from arrayMap.
        poolName = pool;
    }

    /*
     * getPool() returns stored selected storage pool for datastore
     */
    @Override
    public String getPool() {
        return poolName;
    }

    /*
     * setArrayName() records selected array for the datastore
     */
    @Override
    public void setArrayName(String name) {
        // Must match a key of arrayMap, which is keyed by array display name.
        arrayName = name;
    }

    /*
     * getArrayName() returns the selected array
     */
    @Override
    public String getArrayName() {
        return arrayName;
    }

    /*
     * setArrayType() records selected array type for the datastore
     */
    @Override
    public void setArrayType(String type) {
        // Copied into the configuration and compared as a string in createValidationConfiguration.
        arrayType = type;
    }

    /*
     * getArrayType() returns the selected array type
     */
    @Override
    public String getArrayType() {
        return arrayType;
    }

    /*
     * getCopySpace() returns the selected copy space
     */
    @Override
    public String getCopySpace() {
        return copySpace;
    }

    @Override
    public void setCopySpace(String name) {
        // A null value leaves out the copy space rows in getValidationSteps.
        copySpace = name;
    }

    /*
     * initiateDeleteVolume() sets up the result text and icon from the delete volume job data
     * @see com.hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal#initiateDeleteVolume
     */
    @Override
    public void initiateDeleteVolume(String vCenter, String name)
            throws NotAuthenticatedException,
            RemoteException {
        // Turns the delete job's data into a heading (validationResults), instruction text
        // (warnings) and an icon. The vCenter result is evaluated first, then the volume result,
        // so where both set the fields the volume result decides. job must hold an ID.
        this.vCenterName = vCenter;

        CfgFactory factory = getCfgFactory();

        Map<String, Object> results = factory.getJobData(mainLogicSI.getSessionKey(),
                job.getId());
        String displayId = name.replace("\\", "#");
        MessageFormat mf = new MessageFormat("");
        Progress status = getJobStatus();
        String test = (String) results.get(resultString + " " + vCenterString + " " + vCenterName);
        String tempString = (String) results.get(messageString + " " + vCenterString + " "
                + vCenterName);

        // A missing result on a completed job only sets the local test variable, so this block
        // then leaves the three fields untouched; a missing result under any other status shows
        // the unknown-error text.
        if (test == null) {
            if (status.equals(Progress.COMPLETED)) {
                test = resultCOMPLETE;
            } else {
                validationResults = resourceBundle.getString("Exception.UnknownExceptionTitle");
                warnings = resourceBundle.getString("Exception.UnknownExceptionText");
                warningsIcon = "failed.gif";
            }
        } else if (test.equals(resultCOMPLETE)) {
            mf.applyPattern(resourceBundle.getString("DeleteVolume.headingSuccess"));
            validationResults = mf.format(new Object[] {displayId});
            mf.applyPattern(resourceBundle.getString("DeleteVolume.instructionsSuccess"));
            warnings = mf.format(new Object[] {displayId});
            warningsIcon = "passed.gif";
        } else if (test.equals(resultFAILED) || test.equals(resultWARNING)) {
            mf.applyPattern(resourceBundle.getString("DeleteVolume.headingFailure"));
            validationResults = mf.format(new Object[] {displayId});
            // Failure messages are matched by substring to pick a localized instruction; an
            // unmatched message is shown as it is.
            if (tempString.contains("is not managed")
                    || tempString.contains("Failed to get array")
                    || tempString.contains("does not exist")) {
                mf.applyPattern(resourceBundle.getString("DeleteVolume.instructionsNotManaged"));
                warnings = mf.format(new Object[] {displayId});
            } else if (tempString.contains("is still in use by datastore")) {
                mf.applyPattern(resourceBundle.getString("DeleteVolume.instructionsDatastore"));
                warnings = mf.format(new Object[] {displayId});
            } else if (tempString.contains("Volume is still in use by RDM")) {
                mf.applyPattern(resourceBundle.getString("DeleteVolume.instructionsRDM"));
                warnings = mf.format(new Object[] {displayId});
            } else {
                warnings = tempString;
            }
            warningsIcon = "failed.gif";
        } else {
            validationResults = resourceBundle.getString("Exception.UnknownExceptionTitle");
            warnings = resourceBundle.getString("Exception.UnknownExceptionText");
            warningsIcon = "failed.gif";
        }

        // The volume result is keyed by TARGET_DISK and sourceId.
        test = (String) results.get(resultString + " " + sourceVolumeString + " " + sourceId);
        tempString = (String) results.get(messageString + " " + sourceVolumeString + " "
                + sourceId);

        if (test == null) {
            if (status.equals(Progress.COMPLETED)) {
                test = resultCOMPLETE;
            } else {
                validationResults = resourceBundle.getString("Exception.UnknownExceptionTitle");
                warnings = resourceBundle.getString("Exception.UnknownExceptionText");
                warningsIcon = "failed.gif";
            }
        } else if (test.equals(resultCOMPLETE)) {
            mf.applyPattern(resourceBundle.getString("DeleteVolume.headingSuccess"));
            validationResults = mf.format(new Object[] {displayId});
            mf.applyPattern(resourceBundle.getString("DeleteVolume.instructionsSuccess"));
            warnings = mf.format(new Object[] {displayId});
            warningsIcon = "passed.gif";
        } else if (test.equals(resultFAILED) || test.equals(resultWARNING)) {
            mf.applyPattern(resourceBundle.getString("DeleteVolume.headingFailure"));
            validationResults = mf.format(new Object[] {displayId});
            if (tempString.contains("is not managed")
                    || tempString.contains("Failed to get array")
                    || tempString.contains("does not exist")) {
                mf.applyPattern(resourceBundle.getString("DeleteVolume.instructionsNotManaged"));
                warnings = mf.format(new Object[] {displayId});
            } else if (tempString.contains("Volume is still in use by datastore")) {
                mf.applyPattern(resourceBundle.getString("DeleteVolume.instructionsDatastore"));
                warnings = mf.format(new Object[] {displayId});
            } else if (tempString.contains("Volume is still in use by RDM")) {
                mf.applyPattern(resourceBundle.getString("DeleteVolume.instructionsRDM"));
                warnings = mf.format(new Object[] {displayId});
            } else {
                warnings = tempString;
            }
            warningsIcon = "failed.gif";
        } else {
            validationResults = resourceBundle.getString("Exception.UnknownExceptionTitle");
            warnings = resourceBundle.getString("Exception.UnknownExceptionText");
            warningsIcon = "failed.gif";
        }
    }

    /*
     * initiateDeleteDatastore() sets up the result text and icon from the delete datastore job data
     * @see com
     * .hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal#initiateDeleteDatastore(
     * java.lang.String, java.lang.String)
     */
    @Override
    public void initiateDeleteDatastore(String vCenter, String name) throws RemoteException,
            NotAuthenticatedException {
        // Same pattern as initiateDeleteVolume for a datastore: vCenter result first, then the
        // datastore result, which wins where both set the fields. A successful delete shows
        // warning.gif rather than passed.gif.
        this.vCenterName = vCenter;

        CfgFactory factory = getCfgFactory();

        Map<String, Object> results = factory.getJobData(mainLogicSI.getSessionKey(),
                job.getId());
        String displayName = name.replace("\\", "#");
        MessageFormat mf = new MessageFormat("");

        Progress status = getJobStatus();

        String test = (String) results.get(resultString + " " + vCenterString + " " + vCenterName);
        String tempString = (String) results.get(messageString + " " + vCenterString + " "
                + vCenterName);

        if (test == null) {
            if (status.equals(Progress.COMPLETED)) {
                test = resultCOMPLETE;
            } else {
                validationResults = resourceBundle.getString("Exception.UnknownExceptionTitle");
                warnings = resourceBundle.getString("Exception.UnknownExceptionText");
                warningsIcon = "failed.gif";
            }
        } else if (test.equals(resultCOMPLETE)) {
            mf.applyPattern(resourceBundle.getString("DeleteDatastore.headingSuccess"));
            validationResults = mf.format(new Object[] {displayName});
            mf.applyPattern(resourceBundle.getString("DeleteDatastore.instructionsSuccess"));
            warnings = mf.format(new Object[] {displayName});
            warningsIcon = "warning.gif";
        } else if (test.equals(resultFAILED)) {
            // For the vCenter check only FAILED maps to instructions; WARNING shows the
            // unknown-error text, and a value outside the three leaves the fields unchanged.
            mf.applyPattern(resourceBundle.getString("DeleteDatastore.headingFailure"));
            validationResults = mf.format(new Object[] {displayName});
            // Messages are tested in order for vCenter not found, datastore missing, invalid
            // parameters and still in use; the first match picks the instruction.
            if (tempString.contains("find VCenter") || tempString.contains("find vCenter")) {
                mf.applyPattern(resourceBundle
                        .getString("DeleteDatastore.instructionsNoVCenter"));
                warnings = mf.format(new Object[] {displayName});
            } else if (tempString.contains("does not exist")) {
                mf.applyPattern(resourceBundle
                        .getString("DeleteDatastore.instructionsNoDatastore"));
                warnings = mf.format(new Object[] {displayName});
            } else if (tempString.contains("physical disks") || tempString.contains("Presentations")
                    || tempString.contains("verify target datastore")
                    || tempString.contains("not managed")) {
                mf.applyPattern(resourceBundle
                        .getString("DeleteDatastore.instructionsInvalidParameters"));
                warnings = mf.format(new Object[] {displayName});
            } else if (tempString.contains("is still in use")) {
                mf.applyPattern(resourceBundle
                        .getString("DeleteDatastore.instructionsVMs"));
                warnings = mf.format(new Object[] {displayName});
            } else {
                warnings = tempString;
            }
            warningsIcon = "failed.gif";
        } else if (test.equals(resultWARNING)) {
            validationResults = resourceBundle.getString("Exception.UnknownExceptionTitle");
            warnings = resourceBundle.getString("Exception.UnknownExceptionText");
            warningsIcon = "failed.gif";
        }

        // Here FAILED and WARNING are treated alike, and any other value shows the unknown-error
        // text.
        test = (String) results.get(resultString + " " + sourceDatastoreString + " " + sourceId);
        tempString = (String) results.get(messageString + " " + sourceDatastoreString + " "
                + sourceId);

        if (test == null) {
            if (status.equals(Progress.COMPLETED)) {
                test = resultCOMPLETE;
            } else {
                validationResults = resourceBundle.getString("Exception.UnknownExceptionTitle");
                warnings = resourceBundle.getString("Exception.UnknownExceptionText");
                warningsIcon = "failed.gif";
            }
        } else if (test.equals(resultCOMPLETE)) {
            mf.applyPattern(resourceBundle.getString("DeleteDatastore.headingSuccess"));
            validationResults = mf.format(new Object[] {displayName});
            mf.applyPattern(resourceBundle.getString("DeleteDatastore.instructionsSuccess"));
            warnings = mf.format(new Object[] {displayName});
            warningsIcon = "warning.gif";
        } else if (test.equals(resultFAILED) || test.equals(resultWARNING)) {
            mf.applyPattern(resourceBundle.getString("DeleteDatastore.headingFailure"));
            validationResults = mf.format(new Object[] {displayName});
            if (tempString.contains("find VCenter")) {
                mf.applyPattern(resourceBundle
                        .getString("DeleteDatastore.instructionsNoVCenter"));
                warnings = mf.format(new Object[] {displayName});
            } else if (tempString.contains("does not exist")) {
                mf.applyPattern(resourceBundle
                        .getString("DeleteDatastore.instructionsNoDatastore"));
                warnings = mf.format(new Object[] {displayName});
            } else if (tempString.contains("physical disks") || tempString.contains("Presentations")
                    || tempString.contains("verify target datastore")
                    || tempString.contains("not managed")) {
                mf.applyPattern(resourceBundle
                        .getString("DeleteDatastore.instructionsInvalidParameters"));
                warnings = mf.format(new Object[] {displayName});
            } else if (tempString.contains("Virtual Machine")) {
                mf.applyPattern(resourceBundle.getString("DeleteDatastore.instructionsVMs"));
                warnings = mf.format(new Object[] {displayName});
            } else {
                warnings = tempString;
            }
            warningsIcon = "failed.gif";
        } else {
            validationResults = resourceBundle.getString("Exception.UnknownExceptionTitle");
            warnings = resourceBundle.getString("Exception.UnknownExceptionText");
            warningsIcon = "failed.gif";
        }

    }

    /*
     * getWarningsIcon() returns source icon for warnings page
     */
    @Override
    public String getWarningsIcon() {
        return warningsIcon;
    }

    /*
     * initTemplates() fetches the list of templates from vCenter
     */
    public void initTemplates(String vCenter) throws RemoteException, NotAuthenticatedException,
    CfgException {
        // Fetches and caches the vCenter's templates; getTemplates and getTemplatesCapacities read
        // this cache.
        CfgFactory factory = getCfgFactory();
        templates = factory.getVTemplates(mainLogicSI.getSessionKey(), vCenter);
    }

    /*
     * getTemplates() returns a list of templates for new VM creation
     */
    @Override
    public List<String> getTemplates(String vCenter) throws RemoteException, NotAuthenticatedException, CfgException {
        // Rebuilds templateIDMap from the cache, fetching only while it is null, and returns the
        // names; with no templates it returns a single placeholder that has no ID entry.
        List<String> temps = new ArrayList<String>();
        templateIDMap = new HashMap<String, String>();
        if (templates == null) {
            initTemplates(vCenter);
        }
        if (templates != null) {
            for (VMView f : templates) {
                temps.add(f.getName());
                templateIDMap.put(f.getName(), f.getVMId());
            }
        }
        if (temps.isEmpty()) {
            temps.add(resourceBundle.getString("CreateVMSpecify.templateEmpty"));
        }
        return temps;
    }

    /*
     * setTemplate() records the user selection for template
     */
    @Override
    public void setTemplate(String selectedTemplate) {
        // The name must be one returned by getTemplates so templateIDMap resolves it to an ID.
        template = selectedTemplate;
    }

    /*
     * getTemplate() returns the user selection for template
     */
    @Override
    public String getTemplate() {
        return template;
    }

    /*
     * getTemplatesCapacities() returns a list of capacities associated with templates
     */
    @Override
    public List<List<String>> getTemplatesCapacities() throws RemoteException,
            NotAuthenticatedException, CfgException {
        // One row per cached template: name, provisioned capacity and used capacity. It does not
        // fetch, so it is empty until initTemplates or getTemplates has run.
        List<List<String>> templateCapacities = new ArrayList<List<String>>();
        if (templates != null) {
            for (VMView f : templates) {
                List<String> capacities = new ArrayList<String>();
                capacities.add(f.getName());
                capacities.add(f.getVM_ProvisionedCapacity());
                capacities.add(f.getVMDK_RDMUsedCapacity());
                templateCapacities.add(capacities);
            }
        }
        return templateCapacities;
    }

    @Override
    public boolean commit() throws RemoteException, NotAuthenticatedException,
            AnotherJobInProgressException {

        // Creates and starts the real job for config, like createValidationJob but with the
        // non-validation job types and no ID lookup. The job field is replaced, so a validation
        // job still held is not deleted here; dropProvision later leaves this committed job in
        // place.
        if (provisionType == null) {
            return false;
        } else {
            // Create job
            job = new Job();
            Random random = new Random();
            String name = "job" + random;
            while (mainLogicSI.doesJobExist(name)) {
                random = new Random();
                name = "job" + random;
            }
            job.setName(name);
            job.setConfiguration(config.getName());
            if (provisionType.equals(ProvisionType.CLONE_VM)) {
                job.setType(MainLogicSI.CLONE_VM_JOB_TYPE);
            } else if (provisionType.equals(ProvisionType.CREATE_DS)) {
                job.setType(MainLogicSI.ADD_DS_JOB_TYPE);
            } else if (provisionType.equals(ProvisionType.DELETE_VOLUME)) {
                job.setType(MainLogicSI.DELETE_VOLUME_JOB_TYPE);
            } else if (provisionType.equals(ProvisionType.EXPAND_DS)) {
                job.setType(MainLogicSI.EXPAND_DS_JOB_TYPE);
            } else if (provisionType.equals(ProvisionType.DELETE_DS)) {
                job.setType(MainLogicSI.DELETE_DS_JOB_TYPE);
            } else if (provisionType.equals(ProvisionType.CREATE_VM)) {
                job.setType(MainLogicSI.CREATE_VM_JOB_TYPE);
            }

            CfgJobType jobtype = mainLogicSI.getJobType(job);
            CfgConfiguration jobConfig = mainLogicSI.getJobConfiguration(job);
            List<com.hp.asi.core.api.config.CfgJobTypeGenericStep> theJobTypeStepList = mainLogicSI
                    .buildJobTypeStepList(job, jobtype, jobConfig);

            String result = mainLogicSI.addNewJob(job, jobtype, jobConfig, theJobTypeStepList);
            // verify that the state is valid
            if (!result.equals("success")) {
                LoggingHelper.log(
                        Severity.ERROR,
                        "Error: in MgmtProvisionBean.commit()",
                        "Error: in MgmtProvisionBean.commit(): Failed to add job ("
                                + job.getName() + "). Status is "
                                + job.getStatus(),
                                result);
                return false;
            } else {
                LoggingHelper.log(Severity.INFORMATION,
                                  "INFORMATION in MgmtProvisionBean.commit()",
                                  "INFORMATION in MgmtProvisionBean.commit(): "
                                  + "Job was created successfully", null);
            }
            // The job is started at once; a start failure is thrown to the caller after the job
            // has already been added.
            mainLogicSI.startJob(job.getName());

            return true;
        }
    }

    /*
     * dropProvision() cleans up resources, configurations, and jobs
     * @see com
     * .hp.asi.ui.vmmgmtejb.api.MgmtProvisionLocal#dropProvision()
     */
    @Override
    public void dropProvision() throws AnotherJobInProgressException, RemoteException,
            NotAuthenticatedException, CfgException, InterruptedException {
        // With no job only the configuration is removed, if there is one. Validation jobs
        // are cancelled and deleted with their configuration; a committed job and its
        // configuration are left in place.
        if (job == null) {
            if (config != null) {
                deleteConfiguration();
            }
        } else if (job.getType().equals(MainLogicSI.ADD_DS_JOB_VALIDATION_TYPE)
                || job.getType().equals(MainLogicSI.EXPAND_DS_JOB_VALIDATION_TYPE)
                || job.getType().equals(MainLogicSI.CLONE_VM_JOB_VALIDATION_TYPE)
                || job.getType().equals(MainLogicSI.DELETE_DS_JOB_VALIDATION_TYPE)
                || job.getType().equals(MainLogicSI.DELETE_VOLUME_JOB_VALIDATION_TYPE)
                || job.getType().equals(MainLogicSI.CREATE_VM_JOB_VALIDATION_TYPE)) {
            deleteValidationJob();
            deleteConfiguration();
        }
        // Most wizard fields are reset here, but poolNameToIdMap, hostIDMap, templateIDMap, the
        // copy space fields, the new name maps and lists, and the pool, array, RAID and template
        // selections are not, so they carry over to the next run on this instance.
        job = null;
        config = null;
        provisionType = null;
        sourceId = null;
        sourceType = null;

        targetHostName = null;
        targetOwners = null;
        templates = null;
        quantity = 0;
        power = null;
        storagePoolMap = null;
        storagePools = null;
        poolsInfo = null;
        customSpec = null;
        cloneType = null;
        warnings = "";
        validationResults = "";
        stepNumber = 0;
        capacity = null;
        capacityUnit = null;
        arrayMap = null;
    }

    /*
     * setStoragePools() sets the storage pools
     */
    @Override
    public void setStoragePools(List<StoragePoolView> storagePools) {
        // Replaces the list used by setPoolsInfo in the create flows and by
        // initiateCopySpaceStoragePool; poolsInfo is not rebuilt by this call.
        this.storagePools = storagePools;
    }

    @Override
    public List<CfgVRawDisk> getAllRawDisks(String display) throws RemoteException, NotAuthenticatedException, CfgException {
        CfgFactory factory = getCfgFactory();
        // Uses vCenterName from the last initiateStoragePool or delete flow call; display is
        // passed to the factory unchanged.
        return factory.getAllRawDisks(mainLogicSI.getSessionKey(), this.vCenterName, display);
    }

    @Override
    public String getUIMHelpRoot() throws RemoteException {
        // Passed through from the factory without a session key.
        return getCfgFactory().getUIMHelpRoot();
    }
}
