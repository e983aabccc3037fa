/*
 * Holds one configured entity as a serializable bean that the UI edits and that is passed whole to
 * the core. Identity rests on id alone: equals and hashCode compare only it, so list lookups such
 * as indexOf, contains, set and remove find an entity by id even when its other fields differ.
 * clone puts the four collections into new lists and maps, so adding to or removing from a copy
 * leaves the source's collections unchanged. The Entity objects inside CVServer and the pool
 * access values are still shared between the two.
 */
package com.hp.asi.ui.mgmtlogic.impl;

import com.hp.asi.core.api.array.enums.ArrayPoolAccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A configured storage entity: a management server or an array, with its credentials, its CV
 * servers (EVA arrays) and the access of its pools. Its id is fixed when it is made and kept by
 * clones, so an edited copy still equals the entity it was taken from.
 */
public class Entity implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Set once at construction and never by a setter, so it is never null; equals and hashCode
     * depend on that.
     */
    private String id = UUID.randomUUID().toString();
    private String guiEntityType;
    private String queryType;
    private String name;
    private String displayName;
    private String description;
    private String hostName;
    private String loginName;
    private String loginPassword;
    private String WWN;
    private String modelNumber;
    private String firmware;
    /**
     * Unlike the other collections this starts as null, and clone keeps a null as null.
     */
    private List<String> selectedArrayNames;
    /**
     * Starts empty, but setCVServer may replace it with null, which clone allows for.
     */
    private List<Entity> CVServer = new ArrayList<Entity>();
    private Map<String, ArrayPoolAccess> storagePoolAccess = new HashMap<String, ArrayPoolAccess>();
    private Map<String, String> storagePoolIdsAndNames = new HashMap<String, String>();

    public String getId() {
        return id;
    }

    public String getGuiEntityType() {
        return guiEntityType;
    }

    public void setGuiEntityType(String guiEntityType) {
        this.guiEntityType = guiEntityType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getWWN() {
        return WWN;
    }

    public void setWWN(String WWN) {
        this.WWN = WWN;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public List<String> getSelectedArrayNames() {
        return selectedArrayNames;
    }

    public void setSelectedArrayNames(List<String> selectedArrayNames) {
        this.selectedArrayNames = selectedArrayNames;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show in this entity.
     */
    public List<Entity> getCVServer() {
        return CVServer;
    }

    public void setCVServer(List<Entity> CVServer) {
        this.CVServer = CVServer;
    }

    public Map<String, ArrayPoolAccess> getStoragePoolAccess() {
        return storagePoolAccess;
    }

    public void setStoragePoolAccess(Map<String, ArrayPoolAccess> storagePoolAccess) {
        this.storagePoolAccess = storagePoolAccess;
    }

    public Map<String, String> getStoragePoolIdsAndNames() {
        return storagePoolIdsAndNames;
    }

    public void setStoragePoolIdsAndNames(Map<String, String> storagePoolIdsAndNames) {
        this.storagePoolIdsAndNames = storagePoolIdsAndNames;
    }

    @Override
    public Entity clone() {
        try {
            // super.clone copies every field shallowly, id included, so the copy equals this
            // entity; the lines below replace only the collection references.
            Entity copy = (Entity) super.clone();
            copy.selectedArrayNames = selectedArrayNames == null ? null : new ArrayList<String>(selectedArrayNames);
            // Only the list is new; the server entities in it are the same objects this entity
            // holds.
            copy.CVServer = CVServer == null ? null : new ArrayList<Entity>(CVServer);
            copy.storagePoolAccess = storagePoolAccess == null ? null : new HashMap<String, ArrayPoolAccess>(storagePoolAccess);
            copy.storagePoolIdsAndNames = storagePoolIdsAndNames == null ? null : new HashMap<String, String>(storagePoolIdsAndNames);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so it is reported as an
            // AssertionError rather than declared.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and other types; a subclass instance with the same id
        // counts as equal.
        return o instanceof Entity && id.equals(((Entity) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
