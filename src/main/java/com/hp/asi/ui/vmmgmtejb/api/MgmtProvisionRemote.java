/*
 * Exposes the MgmtProvision contract to remote EJB clients and adds no methods.
 */
package com.hp.asi.ui.vmmgmtejb.api;

import javax.ejb.Remote;

@Remote
public interface MgmtProvisionRemote extends MgmtProvision {
}
