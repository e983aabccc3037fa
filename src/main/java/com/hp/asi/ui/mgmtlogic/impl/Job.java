/*
 * Serializable bean for a job: its name, its type, the name of the configuration it runs, and its
 * id once assigned. No setter exists for status, so it stays null unless the object arrives
 * already filled through serialization.
 */
package com.hp.asi.ui.mgmtlogic.impl;

import com.hp.asi.core.api.common.Progress;

import java.io.Serializable;

/**
 * A job the core runs on a named configuration; its id is set once the core has taken it.
 */
public class Job implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    /**
     * Holds the configuration's name, not the configuration object itself.
     */
    private String configuration;
    private Progress status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public Progress getStatus() {
        return status;
    }
}
