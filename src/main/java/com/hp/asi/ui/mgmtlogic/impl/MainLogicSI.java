package com.hp.asi.ui.mgmtlogic.impl;

import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.config.CfgConfiguration;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgJobType;
import com.hp.asi.core.api.config.CfgJobTypeGenericStep;
import com.hp.asi.core.api.invocation.AnotherJobInProgressException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The UI logic for provisioning: configurations and the jobs that run them. One instance serves
 * the whole UI.
 */
public class MainLogicSI extends MainLogicSysCopy {
    private static final long serialVersionUID = 1L;

    public static final String CONFIG_CLONE_VM_TYPE = "CloneVM";
    public static final String CONFIG_CREATE_VM_TYPE = "CreateVM";
    public static final String CONFIG_ADD_DS_TYPE = "AddDatastore";
    public static final String CONFIG_EXPAND_DS_TYPE = "ExpandDatastore";
    public static final String CONFIG_DELETE_DS_TYPE = "DeleteDatastore";
    public static final String CONFIG_DELETE_VOLUME_TYPE = "DeleteVolume";
    public static final String CLONE_VM_JOB_TYPE = "CloneVMJob";
    public static final String CREATE_VM_JOB_TYPE = "CreateVMJob";
    public static final String ADD_DS_JOB_TYPE = "AddDatastoreJob";
    public static final String EXPAND_DS_JOB_TYPE = "ExpandDatastoreJob";
    public static final String DELETE_DS_JOB_TYPE = "DeleteDatastoreJob";
    public static final String DELETE_VOLUME_JOB_TYPE = "DeleteVolumeJob";
    public static final String CLONE_VM_JOB_VALIDATION_TYPE = "CloneVMValidation";
    public static final String CREATE_VM_JOB_VALIDATION_TYPE = "CreateVMValidation";
    public static final String ADD_DS_JOB_VALIDATION_TYPE = "AddDatastoreValidation";
    public static final String EXPAND_DS_JOB_VALIDATION_TYPE = "ExpandDatastoreValidation";
    public static final String DELETE_DS_JOB_VALIDATION_TYPE = "DeleteDatastoreValidation";
    public static final String DELETE_VOLUME_JOB_VALIDATION_TYPE = "DeleteVolumeValidation";

    private static MainLogicSI instance;

    public static synchronized MainLogicSI getInstance(ResourceBundle bundle) {
        if (instance == null) {
            instance = new MainLogicSI();
        }
        instance.bundle = bundle;
        return instance;
    }

    public List<ArrayReplicationType> getSupportedCloneTypes(String vCenter, String sourceId)
            throws RemoteException, NotAuthenticatedException, CfgException {
        return null;
    }

    public boolean doesConfigExist(String name) throws RemoteException, NotAuthenticatedException {
        return false;
    }

    public void updateConfigurationCommon(Configuration config) {
    }

    public String completeConfigurationUpdate(Configuration config, boolean modify)
            throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public void removeConfiguration(String configName) throws RemoteException, NotAuthenticatedException, CfgException {
    }

    public boolean doesJobExist(String name) throws RemoteException, NotAuthenticatedException {
        return false;
    }

    public CfgJobType getJobType(Job job) {
        return null;
    }

    public CfgConfiguration getJobConfiguration(Job job) throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public List<CfgJobTypeGenericStep> buildJobTypeStepList(Job job, CfgJobType jobType, CfgConfiguration config) {
        return null;
    }

    public String addNewJob(Job job, CfgJobType jobType, CfgConfiguration config, List<CfgJobTypeGenericStep> steps)
            throws RemoteException, NotAuthenticatedException, AnotherJobInProgressException {
        return null;
    }

    public List<Job> getJobs(boolean refresh) throws RemoteException, NotAuthenticatedException {
        return null;
    }

    public void startJob(String jobName)
            throws RemoteException, NotAuthenticatedException, AnotherJobInProgressException {
    }

    public void cancelJob(String jobName) throws RemoteException, NotAuthenticatedException, CfgException {
    }

    public void deleteJob(String jobName) throws RemoteException, NotAuthenticatedException, CfgException {
    }

    public Progress getJobStatus(String jobName) throws RemoteException, NotAuthenticatedException {
        return null;
    }
}
