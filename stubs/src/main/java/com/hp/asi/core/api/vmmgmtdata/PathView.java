/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.vmmgmtdata;

import java.io.Serializable;

public class PathView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String pathId;
    private final String hbaId;
    private final String volumeId;
    private final String arrayId;
    private final String state;

    public PathView(String pathId, String hbaId, String volumeId, String arrayId, String state) {
        this.pathId = pathId;
        this.hbaId = hbaId;
        this.volumeId = volumeId;
        this.arrayId = arrayId;
        this.state = state;
    }

    @Override
    public String toString() {
        return "PathView[" + "pathId=" + pathId + ", " + "hbaId=" + hbaId + ", " + "volumeId=" + volumeId + ", "
                + "arrayId=" + arrayId + ", " + "state=" + state + "]";
    }
}
