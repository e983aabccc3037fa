/* Stand-in for the storage core's API (the core is a separate server that is not part of this project). */
package com.hp.asi.core.api.config;

import java.io.Serializable;

public class CfgJobType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    public CfgJobType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CfgJobType[" + "name=" + name + "]";
    }
}
