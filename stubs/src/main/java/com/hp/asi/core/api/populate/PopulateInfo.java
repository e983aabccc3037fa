/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.populate;

import com.hp.asi.core.api.common.Progress;
import java.io.Serializable;

public class PopulateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Progress state;
    private final int populateCount;
    private final long lastPopulated;

    public PopulateInfo(Progress state, int populateCount, long lastPopulated) {
        this.state = state;
        this.populateCount = populateCount;
        this.lastPopulated = lastPopulated;
    }

    public Progress getState() {
        return state;
    }

    public int getPopulateCount() {
        return populateCount;
    }

    @Override
    public String toString() {
        return "PopulateInfo[" + "state=" + state + ", " + "populateCount=" + populateCount + ", " + "lastPopulated=" + lastPopulated + "]";
    }
}
