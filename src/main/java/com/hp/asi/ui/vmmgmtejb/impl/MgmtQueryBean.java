/*
 * Answers read-only inventory queries about virtual machines, datastores, hosts and clusters on a
 * named vCenter, plus a few session-wide cache and populate controls, by forwarding each call to
 * the configuration factory. Each entity query follows one path: build a log message, fetch the
 * factory, clear the session cache if asked, call the matching factory lookup, and copy any
 * collection result into a new ArrayList. Inside the try blocks, each caught RemoteException or
 * CfgException is logged and rethrown as MgmtQueryException carrying only the cause.
 * NotAuthenticatedException is never caught and reaches the caller unchanged. The bean has no
 * fields, so its calls share no state here and no order of calls is enforced.
 */
package com.hp.asi.ui.vmmgmtejb.impl;

import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgFactory;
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
import com.hp.asi.core.util.LoggingHelper;
import com.hp.asi.ui.mgmtlogic.impl.CoreHelper;
import com.hp.asi.ui.vmmgmtejb.api.MgmtQueryException;
import com.hp.asi.ui.vmmgmtejb.api.MgmtQueryLocal;
import com.hp.asi.ui.vmmgmtejb.api.MgmtQueryRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;

/**
 * Stateless bean answering management queries by delegating them to the
 * configuration factory and wrapping failures in MgmtQueryException.
 */
@Stateless(name = "MgmtQuery")
public class MgmtQueryBean
   implements MgmtQueryRemote, MgmtQueryLocal
{
    /**
     * Fetches the factory through CoreHelper on every call rather than keeping it in a field,
     * which keeps the stateless bean free of per-instance data. Because it declares
     * RemoteException, callers that call it inside their try blocks have a failed lookup logged
     * and wrapped like any other remote failure.
     */
    private static CfgFactory getCfgFactory() throws RemoteException
    {
        // Whatever CoreHelper returns is handed back unchanged; no null check is made here.
        return CoreHelper.getCfgFactory();
    }

    /**
     * @return list of storage disks associated with this VM
     */
    @Override
    public List<StorageDiskView> getVMStorageDisks(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // The message is built before the try so that both catch blocks can log it. With
        // entityName "vm01" and vCenterName "vc1" it reads "Failed to query for storage disk views
        // for virtual machine vm01 on VCenter vc1". A null name prints as "null" instead of
        // failing.
        String errorMessage =
                "Failed to query for storage disk views for virtual machine " +
                entityName + " on VCenter " + vCenterName;
        try
        {
            // Obtaining the factory sits inside the try, so a failed lookup is logged and wrapped
            // exactly like a failure of the query itself.
            CfgFactory cfgFactory = getCfgFactory();
            // clearCache runs before the lookup, with the same sessionId, so the query result is
            // produced after the clear. If clearCache throws, the query never runs and the failure
            // is reported under this query's message.
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // The copy constructor accepts any Collection and produces a new mutable ArrayList, so
            // the caller can add or remove entries without changing the factory's collection. The
            // view objects themselves are shared, not cloned. A null result makes this constructor
            // throw NullPointerException, which neither catch block handles.
            return new ArrayList<>(cfgFactory.getVMStorageDisks(
                            sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            // Logging happens here because the wrapper below is built from the cause alone;
            // errorMessage reaches only the log, never the caller.
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            // A configuration failure is handled the same way as a remote one, so callers get a
            // single exception type for both and can tell them apart only through its cause.
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of hosts associated with this VM
     */
    @Override
    public List<HostView> getVMHosts(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // Follows the same steps as the storage disk query; only the message wording and the
        // factory lookup differ. A change to the error handling here usually has to be repeated in
        // every sibling query.
        String errorMessage =
                "Failed to query for host views for virtual machine " +
                entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Copies the hosts the factory reports for the named virtual machine. An empty factory
            // result gives an empty list, not null.
            return new ArrayList<>(cfgFactory.getVMHosts(
                    sessionId, vCenterName, entityName));

        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of virtual disks associated with this VM
     */
    @Override
    public List<VirtualDiskView> getVMVirtualDisks(
            String sessionId,
            String vCenterName,
            String entityName, boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException {
        // The parameter list matches the other queries: session, vCenter name, entity name and the
        // cache flag, passed through to the factory in that same order.
        String errorMessage =
                "Failed to query for virtual disk views for virtual machine " +
                entityName + " on VCenter " + vCenterName;
        try {
            CfgFactory cfgFactory = getCfgFactory();
            // When clearCacheFirst is false the clear is skipped entirely, and only the lookup
            // reaches the factory.
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Copied into a fresh list like the other multi-valued queries, so every caller gets
            // its own list instance.
            return new ArrayList<>(
                cfgFactory.getVMVirtualDisks(sessionId, vCenterName, entityName));

        } catch (RemoteException e) {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        } catch (CfgException e) {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of paths associated with this VM
     */
    @Override
    public List<PathView> getVMPaths(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // The message names path views, so the log separates this failure from the VM's disk or
        // host queries, even though the thrown exception does not carry the text.
        String errorMessage =
                "Failed to query for path views for virtual machine " +
                entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // The factory's path lookup takes the same three arguments as the other lookups, with
            // no extra filtering or sorting added here.
            return new ArrayList<>(cfgFactory.getVMPaths(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of replications associated with this VM
     */
    @Override
    public List<ReplicationView> getVMReplications(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // Logged failures of this query name replication views, so the log distinguishes them from
        // the datastore and host replication queries.
        String errorMessage =
            "Failed to query for replication views for virtual machine " +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // The factory method is named getVMReplicas while this bean exposes getVMReplications.
            // Both take the session, vCenter name and entity name in that order.
            return new ArrayList<>(cfgFactory.getVMReplicas(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of hosts associated with this datastore
     */
    @Override
    public List<HostView> getDSHosts(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // The message wording distinguishes datastore host lookups from the virtual machine host
        // query, which shares the HostView result type.
        String errorMessage =
                "Failed to query for host views for datastore " +
                entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // The factory lookup here is named getDatastoreHosts rather than following the DS
            // prefix used by most datastore lookups.
            return new ArrayList<>(
                cfgFactory.getDatastoreHosts(sessionId, vCenterName, entityName));
        }
        catch (CfgException e)
        {
            // The CfgException handler is listed first here, unlike in the sibling methods. The
            // two exception types are unrelated, so the order does not change which handler runs.
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of paths associated with this datastore
     */
    @Override
    public List<PathView> getDSPaths(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // Same steps as getVMPaths, but keyed by a datastore name, so entityName must name a
        // datastore on the given vCenter.
        String errorMessage =
            "Failed to query for path views for datastore " + entityName +
            " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Copies the datastore's path views into a new list owned by the caller.
            return new ArrayList<>(
                cfgFactory.getDSPaths(sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of replications associated with this datastore
     */
    @Override
    public List<ReplicationView> getDSReplications(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // The message says replication views for datastore, matching the factory call below.
        String errorMessage =
            "Failed to query for replication views for datastore " +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Calls getDSReplicas, the datastore counterpart of getVMReplicas, and copies its
            // result.
            return new ArrayList<>(cfgFactory.getDSReplicas(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of storage disks associated with this datastore
     */
    @Override
    public List<StorageDiskView> getDSStorageDisks(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // With entityName "ds1" and vCenterName "vc1" the logged text is "Failed to query for
        // storage disk views for datastore ds1 on VCenter vc1".
        String errorMessage =
            "Failed to query for storage disk views for datastore " + entityName +
            " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // The datastore's storage disks come back in the same StorageDiskView type used by the
            // VM and host queries.
            return new ArrayList<>(cfgFactory.getDSStorageDisks(
                sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of virtual disks associated with this datastore
     */
    @Override
    public List<VirtualDiskView> getDSVirtualDisks(
            String sessionId,
            String vCenterName,
            String entityName, boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException {
        // Built before the try, like every other query message, so the same text is logged
        // whichever exception occurs.
        String errorMessage =
            "Failed to query for virtual disk views for datastore " +
                entityName + " on VCenter " + vCenterName;
        try {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Copies the datastore's virtual disk views, the same type that getVMVirtualDisks
            // returns.
            return new ArrayList<>(cfgFactory.getDSVirtualDisks(
                    sessionId, vCenterName, entityName));

        } catch (RemoteException e) {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        } catch (CfgException e) {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of paths associated with this host
     */
    @Override
    public List<PathView> getHostPaths(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // Keyed by a host name. The message therefore says host, which matters when reading logs
        // that mix VM, datastore and host path failures.
        String errorMessage =
            "Failed to query for path views for host " + entityName +
            " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Third path query alongside getVMPaths and getDSPaths; all three return PathView
            // lists built the same way.
            return new ArrayList<>(cfgFactory.getHostPaths(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of replications associated with this host
     */
    @Override
    public List<ReplicationView> getHostReplications(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // Host replications use the same error handling as the VM and datastore replication
        // queries.
        String errorMessage =
            "Failed to query for replication views for host " +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // The factory names this lookup getHostReplicas, and the bean renames it in its public
            // method.
            return new ArrayList<>(
                cfgFactory.getHostReplicas(sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of VM to storage volume mappings on a per-host basis
     */
    @Override
    public List<VMToVolumeView> getHostVMToVolumes(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // The message text says vms to volumes views, matching the factory's getHostVMToVolumeInfo
        // lookup.
        String errorMessage =
            "Failed to query for vms to volumes views for host " +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Converts the factory's VM-to-volume collection into a list. The same view type is
            // also returned per datastore by getDSVMToVolumes.
            return new ArrayList<>(cfgFactory.getHostVMToVolumeInfo(
                sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of StorageDiskView associated with this host
     */
    @Override
    public List<StorageDiskView> getHostStorageDisks(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // Host counterpart of the VM and datastore storage disk queries, with the same clearing
        // and wrapping steps.
        String errorMessage =
            "Failed to query for storage disk views for host " +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Copies the host's storage disks into a fresh list.
            return new ArrayList<>(cfgFactory.getHostStorageDisks(
                sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return VM info for this VM
     */
    @Override
    public VMView getVMInfo(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
            "Failed to query for virtual machine view for virtual machine" +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Single-object lookups return the factory's object directly with no copy, so whatever
            // it returns, null included, reaches the caller as is.
            return cfgFactory.getVMInfo(
                    sessionId, vCenterName, entityName);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return datastore info for this datastore
     */
    @Override
    public DSView getDSInfo(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
                "Failed to query for datastore view for datastore " +
                entityName + " on VCenter " + vCenterName;
        // The factory is fetched and the optional clear performed inside the try, as in the list
        // queries.
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Returns the factory's DSView unchanged. The same type appears in lists from
            // getHostDatastores, getClusterDatastores and getVMDatastores.
            return cfgFactory.getDSInfo(sessionId, vCenterName, entityName);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of virtual machines associated with this datastore
     */
    @Override
    public List<VMView> getDatastoreVMs(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
                "Failed to query for datastore view for datastore " +
                entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Returns the virtual machines on a datastore as a copied list of VMView, the type
            // that getVMInfo returns for a single machine.
            return new ArrayList<>(cfgFactory.getDatastoreVMs(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of datastores associated with this host
     */
    @Override
    public List<DSView> getHostDatastores(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // Entity here is a host, and the result lists the datastores reachable from it.
        String errorMessage =
                "Failed to query for datastore view for host " +
                entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Copies the host's datastore views into a caller-owned list.
            return new ArrayList<>(cfgFactory.getHostDatastores(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return host information for this host
     */
    @Override
    public HostView getHostInfo(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
                "Failed to query for host view for host " +
                        entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Returns the host view object as the factory produced it, without copying.
            return cfgFactory.getHostInfo(sessionId, vCenterName, entityName);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of datastores associated with this cluster
     */
    @Override
    public List<DSView> getClusterDatastores(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        // The entity name must name a cluster; the factory resolves it against the given vCenter.
        String errorMessage =
                "Failed to query for datastore view for cluster " +
                entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Copies the cluster's datastores into a new list.
            return new ArrayList<>(cfgFactory.getClusterDatastores(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of virtual machines associated with this cluster
     */
    @Override
    public List<VMView> getClusterVMs(
        String sessionId,
        String vCenterName,
        String entityName,
        boolean clearCacheFirst)
        throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
            "Failed to query for virtual machine views for cluster " +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Copies the cluster's virtual machines. The host and datastore variants return the
            // same VMView type.
            return new ArrayList<>(cfgFactory.getClusterVMs(
                sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return cluster info for this cluster
     */
    @Override
    public ClusterView getClusterInfo(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
        throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
            "Failed to query for cluster view for cluster " +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Single cluster view, returned without a copy like the other info lookups.
            return cfgFactory.getClusterInfo(sessionId, vCenterName, entityName);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of virtual machines associated with this host
     */
    @Override
    public List<VMView> getHostVMs(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
        throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
            "Failed to query for virtual machine views for host " +
            entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Host counterpart of getClusterVMs and getDatastoreVMs.
            return new ArrayList<>(cfgFactory.getHostVMs(
                sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of datastores associated with this virtual machine
     */
    @Override
    public List<DSView> getVMDatastores(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
                "Failed to query for datastore views for virtual machine " +
                entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Reverse of getDatastoreVMs: starts from a virtual machine and lists its datastores.
            return new ArrayList<>(cfgFactory.getVMDatastores(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of hba views associated with this host
     */
    @Override
    public List<HBAView> getHostHBAs(
        String sessionId,
        String vCenterName,
        String entityName,
        boolean clearCacheFirst)
            throws MgmtQueryException, NotAuthenticatedException
    {
        // Built in one expression across two lines. With entityName "h1" and vCenterName "vc1" it
        // gives "Failed to query for hba views for host h1 on VCenter vc1".
        String errorMessage = "Failed to query for hba views for host "
                + entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Copies the host's HBA views; no other query in this bean returns this type.
            return new ArrayList<>(cfgFactory.getHostHBAs(
                sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of storage array views associated with this datastore
     */
    @Override
    public List<StorageArrayView> getDatastoreArrays(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
                "Failed to query for array views for datastore "
                + entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // First of three array queries, keyed by datastore, host and virtual machine, all
            // returning StorageArrayView lists.
            return new ArrayList<>(cfgFactory.getDatastoreArrays(
                sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of storage array views associated with this host
     */
    @Override
    public List<StorageArrayView> getHostArrays(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
            "Failed to query for array views for host "
            + entityName +  " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // Host-keyed array lookup, copied into a fresh list.
            return new ArrayList<>(cfgFactory.getHostArrays(
                    sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * @return list of storage array views associated with this VM
     */
    @Override
    public List<StorageArrayView> getVMArrays(
            String sessionId,
            String vCenterName,
            String entityName,
            boolean clearCacheFirst)
                throws MgmtQueryException, NotAuthenticatedException
    {
        String errorMessage =
                "Failed to query for array views for virtual machine "
                + entityName + " on VCenter " + vCenterName;
        try
        {
            CfgFactory cfgFactory = getCfgFactory();
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);

            // VM-keyed array lookup, copied into a fresh list.
            return new ArrayList<>(
                cfgFactory.getVMArrays(sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * Session-wide control that takes no entity arguments. It catches only RemoteException, which
     * is converted so that it leaves as MgmtQueryException.
     */
    @Override
    public void cancelPopulate(String sessionId)
            throws NotAuthenticatedException, RemoteException, MgmtQueryException
    {
        String errorMessage = "Failed to cancel populate";
        try
        {
            // Fetching the factory and cancelling both happen inside the try, so a RemoteException
            // from either step is logged and wrapped.
            getCfgFactory().cancelPopulate(sessionId);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * Exposes the same clear that the queries run when clearCacheFirst is true. A caller can clear
     * once and then run several queries with the flag false.
     */
    @Override
    public void clearCache(String sessionId)
            throws NotAuthenticatedException, RemoteException, MgmtQueryException
    {
        String errorMessage = "Failed to clear cache";
        try
        {
            // The single sessionId argument scopes the clear to that session, matching the
            // argument the queries pass.
            getCfgFactory().clearCache(sessionId);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * Returns the factory's PopulateInfo object unchanged; only remote failures are wrapped.
     */
    @Override
    public PopulateInfo getPopulateInfo(String sessionId)
            throws NotAuthenticatedException, RemoteException, MgmtQueryException
    {
        String errorMessage = "Failed to get populate info";
        try
        {
            // No cache clearing happens before this read, unlike the entity queries.
            return getCfgFactory().getPopulateInfo(sessionId);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * Passes the factory's boolean through unchanged; this method adds no meaning of its own to
     * it.
     */
    @Override
    public boolean repopulate(String sessionId)
            throws NotAuthenticatedException, RemoteException, MgmtQueryException
    {
        String errorMessage = "Failed to repopulate";
        try
        {
            // Like cancelPopulate, only RemoteException is caught here.
            return getCfgFactory().repopulate(sessionId);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * Same shape as repopulate, calling the factory's restartRepopulate with the session id.
     */
    @Override
    public boolean restartRepopulate(String sessionId)
            throws NotAuthenticatedException, RemoteException, MgmtQueryException
    {
        String errorMessage = "Failed to restart a repopulate";
        try
        {
            return getCfgFactory().restartRepopulate(sessionId);
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * Datastore counterpart of getHostVMToVolumes. Its factory is obtained before the try block,
     * unlike in the other queries.
     */
    @Override
    public List<VMToVolumeView> getDSVMToVolumes(
                    String sessionId, String vCenterName,
                    String entityName, boolean clearCacheFirst)
                            throws NotAuthenticatedException,
                            RemoteException,
                            MgmtQueryException
    {
        // This message contains neither the datastore nor the vCenter name, so the log line alone
        // does not identify which entity failed.
        String errorMessage =
            "Failed to get the VM to Volume info for the datastore.";
        // Called outside the try, so a RemoteException here leaves the method unlogged and
        // unwrapped, as its throws clause allows. Only failures in the clear or the lookup are
        // converted.
        CfgFactory cfgFactory = getCfgFactory();

        try
        {
            if (clearCacheFirst)
                cfgFactory.clearCache(sessionId);
            // Copies the datastore's VM-to-volume views into a new list.
            return new ArrayList<>(cfgFactory.getDSVMToVolumeInfo(
                sessionId, vCenterName, entityName));
        }
        catch (RemoteException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
        catch (CfgException e)
        {
            LoggingHelper.logException(errorMessage, e);
            throw new MgmtQueryException(e);
        }
    }

    /**
     * Does nothing and returns, so a normal return shows only that the bean could be invoked; the
     * factory is never touched.
     */
    @Override
    public void testBeanConnection() throws RemoteException
    {
    }
}
