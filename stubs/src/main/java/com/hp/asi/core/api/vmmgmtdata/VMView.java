/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;

public class VMView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String vmId;
    private final String name;
    private final String provisionedCapacity;
    private final String usedCapacity;
    private final String hostId;
    private final String powerState;

    public VMView(String vmId, String name, String provisionedCapacity, String usedCapacity, String hostId, String powerState) {
        this.vmId = vmId;
        this.name = name;
        this.provisionedCapacity = provisionedCapacity;
        this.usedCapacity = usedCapacity;
        this.hostId = hostId;
        this.powerState = powerState;
    }

    public String getVMId() {
        return vmId;
    }

    public String getName() {
        return name;
    }

    public String getVM_ProvisionedCapacity() {
        return provisionedCapacity;
    }

    public String getVMDK_RDMUsedCapacity() {
        return usedCapacity;
    }

    @Override
    public String toString() {
        return "VMView[" + "vmId=" + vmId + ", " + "name=" + name + ", "
                + "provisionedCapacity=" + provisionedCapacity + ", " + "usedCapacity=" + usedCapacity + ", "
                + "hostId=" + hostId + ", " + "powerState=" + powerState + "]";
    }
}
