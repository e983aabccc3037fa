/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.config;

import java.io.Serializable;
import java.util.List;

/**
 * A provisioning configuration as the core stores it: what a job is to do, by name.
 */
public class CfgConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String description;
    private String vCenterName;
    private String id;
    private String customSpec;
    private String power;
    private String targetHostId;
    private String targetHostType;
    private String arrayID;
    private String arrayType;
    private String storagePoolId;
    private String copySpacePoolId;
    private List<String> sourceDatastoreIDs;
    private List<String> targetDatastoreNames;
    private List<String> targetVMNames;
    private String capacity;
    private String raid;
    private String templateId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVCenterName() {
        return vCenterName;
    }

    public void setVCenterName(String vCenterName) {
        this.vCenterName = vCenterName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomSpec() {
        return customSpec;
    }

    public void setCustomSpec(String customSpec) {
        this.customSpec = customSpec;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getTargetHostId() {
        return targetHostId;
    }

    public void setTargetHostId(String targetHostId) {
        this.targetHostId = targetHostId;
    }

    public String getTargetHostType() {
        return targetHostType;
    }

    public void setTargetHostType(String targetHostType) {
        this.targetHostType = targetHostType;
    }

    public String getArrayID() {
        return arrayID;
    }

    public void setArrayID(String arrayID) {
        this.arrayID = arrayID;
    }

    public void setArrayType(String arrayType) {
        this.arrayType = arrayType;
    }

    public String getStoragePoolId() {
        return storagePoolId;
    }

    public void setStoragePoolId(String storagePoolId) {
        this.storagePoolId = storagePoolId;
    }

    public String getCopySpacePoolId() {
        return copySpacePoolId;
    }

    public void setCopySpacePoolId(String copySpacePoolId) {
        this.copySpacePoolId = copySpacePoolId;
    }

    public List<String> getSourceDatastoreIDs() {
        return sourceDatastoreIDs;
    }

    public void setSourceDatastoreIDs(List<String> sourceDatastoreIDs) {
        this.sourceDatastoreIDs = sourceDatastoreIDs;
    }

    public List<String> getTargetDatastoreNames() {
        return targetDatastoreNames;
    }

    public void setTargetDatastoreNames(List<String> targetDatastoreNames) {
        this.targetDatastoreNames = targetDatastoreNames;
    }

    public List<String> getTargetVMNames() {
        return targetVMNames;
    }

    public void setTargetVMNames(List<String> targetVMNames) {
        this.targetVMNames = targetVMNames;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getRaid() {
        return raid;
    }

    public void setRaid(String raid) {
        this.raid = raid;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
