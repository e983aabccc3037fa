package com.hp.asi.ui.vmmgmtejb.api;

import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.populate.PopulateInfo;
import com.hp.asi.core.api.vmmgmtdata.ClusterView;
import com.hp.asi.core.api.vmmgmtdata.DSView;
import com.hp.asi.core.api.vmmgmtdata.HBAView;
import com.hp.asi.core.api.vmmgmtdata.HostView;
import com.hp.asi.core.api.vmmgmtdata.PathView;
import com.hp.asi.core.api.vmmgmtdata.ReplicationView;
import com.hp.asi.core.api.vmmgmtdata.StorageArrayView;
import com.hp.asi.core.api.vmmgmtdata.StorageDiskView;
import com.hp.asi.core.api.vmmgmtdata.VMToVolumeView;
import com.hp.asi.core.api.vmmgmtdata.VMView;
import com.hp.asi.core.api.vmmgmtdata.VirtualDiskView;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Provides all of the Query methods that can be called from the Management UI.
 */
public abstract interface MgmtQuery {
	/**
	 * Returns the StorageDiskViews of the Virtual Machines that have a Warning flag,
	 * as well as the ancestors/storage array and storage pool of the Virtual Machines
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<StorageDiskView> getVMStorageDisks(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the VirtualDiskViews owned by the provided Virtual Machine name, 
	 * as well as the ancestors/vm and datastore of the VirtualDiskViews.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<VirtualDiskView> getVMVirtualDisks(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the HostViews of the Virtual Machines that have been populated.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<HostView> getVMHosts(String sessionId, String vCenterName,
			String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the PathViews owned by the provided Virtual Machine name, as well
	 * as the ancestors/HBAView of the PathViews
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<PathView> getVMPaths(String sessionId, String vCenterName,
			String entityName, boolean clearCacheFirst) throws NotAuthenticatedException,
			RemoteException, MgmtQueryException;

	/**
	 * Returns the ReplicationViews owned by the provided Virtual Machine name.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<ReplicationView> getVMReplications(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the StorageDiskViews of the datastores that have a Warning flag,
	 * as well as the descendants/VirtualDiskViews of the StorageDiskViews and
	 * the ancestors/storage array and storage pool of the StorageDiskViews.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<StorageDiskView> getDSStorageDisks(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the VirtualDiskViews owned by the provided datastore name, as
	 * well as the ancestors/VMView and datastore of the VirtualDiskViews
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<VirtualDiskView> getDSVirtualDisks(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the HostViews of the datastores that have been populated.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<HostView> getDSHosts(String sessionId, String vCenterName,
			String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the PathViews owned by the provided datastore name, as well as
	 * the ancestors/HBAView of the PathViews.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<PathView> getDSPaths(String sessionId, String vCenterName, String entityName,
			boolean clearCacheFirst) throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the ReplicationViews owned by the provided datastore name.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<ReplicationView> getDSReplications(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the VMToVolumeViews of the volumes that belong to the provided
	 * datastore and the entities that are on the volumes.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<VMToVolumeView> getDSVMToVolumes(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the StorageDiskViews of the Hosts that have a Warning flag, as
	 * well as the descendants/PathViews of the StorageDiskViews and the
	 * ancestors/storage array and storage pool of the StorageDiskViews
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<StorageDiskView> getHostStorageDisks(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the PathViews owned by the provided Host name, as well as the
	 * ancestors/HBAView of the PathViews
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<PathView> getHostPaths(String sessionId, String vCenterName,
			String entityName, boolean clearCacheFirst) throws NotAuthenticatedException,
			RemoteException, MgmtQueryException;

	/**
	 * Returns the ReplicationViews owned by the provided Host name.
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<ReplicationView> getHostReplications(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the VMToVolumeViews of the paths that belong to the provided Host
	 * and the entities that are on those paths
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws MgmtQueryException
	 * @throws NotAuthenticatedException
	 */
	public List<VMToVolumeView> getHostVMToVolumes(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws MgmtQueryException, NotAuthenticatedException;

	/**
	 * Returns information about the provided Virtual Machine name and the
	 * underlying infrastructure, as well as information about the descendants
	 * of the Virtual Machine
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public VMView getVMInfo(String sessionId, String vCenterName, String entityName,
			boolean clearCacheFirst) throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns information about the provided datastore name, as well as
	 * information about the ancestors and descendants of the datastore
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public DSView getDSInfo(String sessionId, String vCenterName,
			String entityName, boolean clearCacheFirst) throws NotAuthenticatedException,
			RemoteException, MgmtQueryException;

	/**
	 * Returns information about the provided Esx Host name, as well as
	 * information about the ancestors and descendants of the Esx Host
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public HostView getHostInfo(String sessionId, String vCenterName, String entityName,
			boolean clearCacheFirst) throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns information about the provided Cluster name
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws MgmtQueryException
	 * @throws NotAuthenticatedException
	 */
	public ClusterView getClusterInfo(String sessionId, String vCenterName,
			String entityName, boolean clearCacheFirst) throws MgmtQueryException,
			NotAuthenticatedException;

	/**
	 * Returns list of virtual machines containing virtual disks present on the given datastore
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<VMView> getDatastoreVMs(String sessionId, String vCenterName, String entityName,
			boolean clearCacheFirst) throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the datastores connected to the given Host
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<DSView> getHostDatastores(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the datastores connected to hosts present on the given Cluster
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param entityName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<DSView> getClusterDatastores(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the virtual machines running on the given host
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<VMView> getHostVMs(String sessionId, String vCenterName,
			String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the virtual machines running on hosts present on the given Cluster
	 * @param sessionId
	 * @param vCenterName
	 * @param entityName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<VMView> getClusterVMs(String sessionId, String vCenterName,
			String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the datastores connected to Hosts on that the Virtual machine is running
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<DSView> getVMDatastores(String sessionId, String vCenterName, String entityName,
			boolean clearCacheFirst) throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the HBAs connected to the given Host
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<HBAView> getHostHBAs(String sessionId, String vCenterName, String entityName,
			boolean clearCacheFirst) throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the arrays connected to the given datastore
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<StorageArrayView> getDatastoreArrays(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the arrays connected to the given Host
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<StorageArrayView> getHostArrays(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns the arrays connected to the given Virtual Machine
	 * 
	 * @param sessionId
	 * @param vCenterName
	 * @param clearCacheFirst
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public List<StorageArrayView> getVMArrays(String sessionId,
			String vCenterName, String entityName, boolean clearCacheFirst)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Clears the database for any tree elements that are underneath the
	 * provided positioner(vm,ds, or host)
	 * 
	 * @param sessionId
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public void clearCache(String sessionId) throws NotAuthenticatedException,
			RemoteException, MgmtQueryException;

	/**
	 * Populates the database for any tree elements that are underneath the
	 * provided positioner(vm, ds, or host)
	 * 
	 * @param sessionId
	 * @return returns true if the job was successfully started, false if it was
	 *         failed to start.
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public boolean repopulate(String sessionId)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;
	
	/**
	 * Takes the same session id, boolean result and exception set as repopulate above. A caller
	 * switching between the two needs no change in error handling.
	 */
	public boolean restartRepopulate(String sessionId)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Cancels the current population job, if running.
	 * 
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public void cancelPopulate(String sessionId)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Returns information pertaining to the current state of the population engine
	 * 
	 * @return
	 * @throws NotAuthenticatedException
	 * @throws RemoteException
	 * @throws MgmtQueryException
	 */
	public PopulateInfo getPopulateInfo(String sessionId)
			throws NotAuthenticatedException, RemoteException,
			MgmtQueryException;

	/**
	 * Test connection to ejb
	 * 
	 * @throws RemoteException
	 */
	public void testBeanConnection() throws RemoteException;
}
