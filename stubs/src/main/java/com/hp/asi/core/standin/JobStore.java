/*
 * Stand-in for the storage core: part of the stand-in core server (see StandInCore).
 */
package com.hp.asi.core.standin;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.common.StorageAdministratorType;
import com.hp.asi.core.api.config.si.vm.CfgVRawDisk;
import com.hp.asi.core.api.invocation.AnotherJobInProgressException;
import com.hp.asi.core.api.populate.PopulateInfo;
import com.hp.asi.core.api.vmmgmtdata.ClusterView;
import com.hp.asi.core.api.vmmgmtdata.DSView;
import com.hp.asi.core.api.vmmgmtdata.HBAView;
import com.hp.asi.core.api.vmmgmtdata.HostView;
import com.hp.asi.core.api.vmmgmtdata.PathView;
import com.hp.asi.core.api.vmmgmtdata.ReplicationView;
import com.hp.asi.core.api.vmmgmtdata.StorageArrayView;
import com.hp.asi.core.api.vmmgmtdata.StorageDiskView;
import com.hp.asi.core.api.vmmgmtdata.StoragePoolView;
import com.hp.asi.core.api.vmmgmtdata.VMToVolumeView;
import com.hp.asi.core.api.vmmgmtdata.VMView;
import com.hp.asi.core.api.vmmgmtdata.VirtualDiskView;
import com.hp.asi.core.api.config.CfgArray;
import com.hp.asi.core.api.config.CfgArrayException;
import com.hp.asi.core.api.config.CfgConfiguration;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgJobType;
import com.hp.asi.core.api.config.CfgJobTypeGenericStep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

class JobStore {
    private final StandInCore core;

    JobStore(StandInCore core) {
        this.core = core;
    }

    boolean checkVAuthorizationPrivileges(String privilege, String user, Map<String, String> toCheck) throws CfgException {
        return false;
    }

    List<ArrayReplicationType> getApplicableReplicationTypes(String arrayId, String vCenterName) throws CfgException {
        return null;
    }

    List<StoragePoolView> getProvisionableStoragePools(String vCenterName, String id) throws CfgException {
        return null;
    }

    List<HostView> getVCenterHosts(String vCenterName) throws CfgException {
        return null;
    }

    List<ClusterView> getVCenterClusters(String vCenterName) throws CfgException {
        return null;
    }

    List<String> getVCustomizationSpecs(String vCenterName) throws CfgException {
        return null;
    }

    List<VMView> getVTemplates(String vCenterName) throws CfgException {
        return null;
    }

    List<CfgVRawDisk> getAllRawDisks(String vCenterName, String display) throws CfgException {
        return null;
    }

    void storeConfiguration(CfgConfiguration configuration) throws CfgException {
    }

    CfgConfiguration getConfiguration(String name) {
        return null;
    }

    void removeConfiguration(String name) throws CfgException {
    }

    String addJob(String jobName, CfgJobType type, CfgConfiguration configuration, List<CfgJobTypeGenericStep> steps) throws AnotherJobInProgressException {
        return null;
    }

    void startJob(String jobName) throws AnotherJobInProgressException {
    }

    void cancelJob(String jobName) throws CfgException {
    }

    void deleteJob(String jobName) throws CfgException {
    }

    Progress getJobStatus(String jobName) {
        return null;
    }

    Map<String, Object> getJobData(String jobId) {
        return null;
    }
}
