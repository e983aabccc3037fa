package com.hp.asi.ui.mgmtlogic.impl;

import com.hp.asi.core.api.config.CfgConfiguration;

/**
 * A provisioning configuration as the UI builds it; the core stores it as a CfgConfiguration.
 * Its status tells whether the core took it.
 */
public class Configuration extends CfgConfiguration {
    private static final long serialVersionUID = 1L;

    public enum ConfigStatus {
        SUCCEEDED, FAILED
    }

    public enum CopyTypeOptions {
        SNAPSHOT, PHYSICALCOPY, SNAPCLONE
    }

    public enum SnapshotOptions {
        EFFICIENT
    }

    private ConfigStatus status;
    private CopyTypeOptions copyType;
    private SnapshotOptions snapShotOption;

    public ConfigStatus getStatus() {
        return status;
    }

    public void setStatus(ConfigStatus status) {
        this.status = status;
    }

    public void setCopyType(CopyTypeOptions copyType) {
        this.copyType = copyType;
    }

    public void setSnapShotOption(SnapshotOptions snapShotOption) {
        this.snapShotOption = snapShotOption;
    }
}
