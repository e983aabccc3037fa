package com.hp.asi.ui.mgmtlogic.impl;

import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.common.NotAuthenticatedException;
import com.hp.asi.core.api.common.Progress;
import com.hp.asi.core.api.config.CfgConfiguration;
import com.hp.asi.core.api.config.CfgException;
import com.hp.asi.core.api.config.CfgJobType;
import com.hp.asi.core.api.config.CfgJobTypeGenericStep;
import com.hp.asi.core.api.invocation.AnotherJobInProgressException;
import com.hp.asi.core.api.vmmgmtdata.StorageArrayView;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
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

    /** The step by which a job checks its configuration; the core records its checks' results. */
    public static final String VALIDATE_STEP = "VALIDATE";
    private static final List<String> VALIDATION_TYPES = Arrays.asList(CLONE_VM_JOB_VALIDATION_TYPE,
            CREATE_VM_JOB_VALIDATION_TYPE, ADD_DS_JOB_VALIDATION_TYPE, EXPAND_DS_JOB_VALIDATION_TYPE,
            DELETE_DS_JOB_VALIDATION_TYPE, DELETE_VOLUME_JOB_VALIDATION_TYPE);

    private static MainLogicSI instance;

    /** The bundle stays with the bean that passes it; the one instance serves every session. */
    public static synchronized MainLogicSI getInstance(ResourceBundle bundle) {
        if (instance == null) {
            instance = new MainLogicSI();
        }
        return instance;
    }

    /**
     * @return the replication types that every array under the VM supports
     */
    public List<ArrayReplicationType> getSupportedCloneTypes(String vCenter, String sourceId)
            throws RemoteException, NotAuthenticatedException, CfgException {
        List<ArrayReplicationType> types = null;
        for (StorageArrayView array : factory().getVMArrays(getSessionKey(), vCenter, sourceId)) {
            List<ArrayReplicationType> arrayTypes = factory().getApplicableReplicationTypes(getSessionKey(),
                    array.getArrayId(), vCenter);
            if (types == null) {
                types = new ArrayList<ArrayReplicationType>(arrayTypes);
            } else {
                types.retainAll(arrayTypes);
            }
        }
        return types == null ? new ArrayList<ArrayReplicationType>() : types;
    }

    public boolean doesConfigExist(String name) throws RemoteException, NotAuthenticatedException {
        return factory().getConfiguration(getSessionKey(), name) != null;
    }

    /**
     * Marks the configuration as not stored yet; completeConfigurationUpdate stores it.
     */
    public void updateConfigurationCommon(Configuration config) {
        config.setStatus(null);
    }

    /**
     * Stores the configuration in the core, as a new one or over the one of its name, and sets its
     * status.
     *
     * @return "success", or why it failed
     */
    public String completeConfigurationUpdate(Configuration config, boolean modify)
            throws RemoteException, NotAuthenticatedException {
        String reason;
        if (doesConfigExist(config.getName()) != modify) {
            reason = "Configuration " + config.getName() + (modify ? " does not exist" : " already exists");
        } else {
            try {
                factory().storeConfiguration(getSessionKey(), config);
                config.setStatus(Configuration.ConfigStatus.SUCCEEDED);
                return "success";
            } catch (CfgException e) {
                reason = e.getMessage();
            }
        }
        config.setStatus(Configuration.ConfigStatus.FAILED);
        return reason;
    }

    public void removeConfiguration(String configName) throws RemoteException, NotAuthenticatedException, CfgException {
        factory().removeConfiguration(getSessionKey(), configName);
    }

    public boolean doesJobExist(String name) throws RemoteException, NotAuthenticatedException {
        return factory().getJobStatus(getSessionKey(), name) != null;
    }

    public CfgJobType getJobType(Job job) {
        return new CfgJobType(job.getType());
    }

    public CfgConfiguration getJobConfiguration(Job job) throws RemoteException, NotAuthenticatedException {
        return factory().getConfiguration(getSessionKey(), job.getConfiguration());
    }

    /**
     * Every job validates its configuration first; a job that is more than a validation then does
     * its work, in a step named after its type.
     */
    public List<CfgJobTypeGenericStep> buildJobTypeStepList(Job job, CfgJobType jobType, CfgConfiguration config) {
        List<CfgJobTypeGenericStep> steps = new ArrayList<CfgJobTypeGenericStep>();
        steps.add(new CfgJobTypeGenericStep(VALIDATE_STEP));
        if (!VALIDATION_TYPES.contains(jobType.getName())) {
            steps.add(new CfgJobTypeGenericStep(jobType.getName()));
        }
        return steps;
    }

    /**
     * Adds the job to the core and sets its id.
     *
     * @return "success", or why it failed
     */
    public String addNewJob(Job job, CfgJobType jobType, CfgConfiguration config, List<CfgJobTypeGenericStep> steps)
            throws RemoteException, NotAuthenticatedException, AnotherJobInProgressException {
        if (config == null) {
            return "Configuration " + job.getConfiguration() + " does not exist";
        }
        String id = factory().addJob(getSessionKey(), job.getName(), jobType, config, steps);
        if (id == null) {
            return "Job " + job.getName() + " already exists";
        }
        job.setId(id);
        return "success";
    }

    /**
     * @return the jobs in the core, with their names and ids; refresh is moot, nothing is cached
     */
    public List<Job> getJobs(boolean refresh) throws RemoteException, NotAuthenticatedException {
        List<Job> jobs = new ArrayList<Job>();
        for (Map.Entry<String, String> entry : factory().getJobIds(getSessionKey()).entrySet()) {
            Job job = new Job();
            job.setName(entry.getKey());
            job.setId(entry.getValue());
            jobs.add(job);
        }
        return jobs;
    }

    public void startJob(String jobName)
            throws RemoteException, NotAuthenticatedException, AnotherJobInProgressException {
        factory().startJob(getSessionKey(), jobName);
    }

    public void cancelJob(String jobName) throws RemoteException, NotAuthenticatedException, CfgException {
        factory().cancelJob(getSessionKey(), jobName);
    }

    public void deleteJob(String jobName) throws RemoteException, NotAuthenticatedException, CfgException {
        factory().deleteJob(getSessionKey(), jobName);
    }

    /**
     * @return the job's status, null for a job the core does not know
     */
    public Progress getJobStatus(String jobName) throws RemoteException, NotAuthenticatedException {
        return factory().getJobStatus(getSessionKey(), jobName);
    }
}
