/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;
import java.util.List;

public class ClusterView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String clusterId;
    private final String name;
    private final List<HostView> clusterHosts;

    public ClusterView(String clusterId, String name, List<HostView> clusterHosts) {
        this.clusterId = clusterId;
        this.name = name;
        this.clusterHosts = clusterHosts;
    }

    public String getClusterId() {
        return clusterId;
    }

    public String getName() {
        return name;
    }

    public List<HostView> getClusterHosts() {
        return clusterHosts;
    }

    @Override
    public String toString() {
        return "ClusterView[" + "clusterId=" + clusterId + ", " + "name=" + name + ", " + "clusterHosts=" + clusterHosts + "]";
    }
}
