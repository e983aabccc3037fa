/*
 * Exposes the MgmtSetup contract as an EJB local view and adds no methods.
 */
package com.hp.asi.ui.vmmgmtejb.api;

import javax.ejb.Local;

@Local
public interface MgmtSetupLocal extends MgmtSetup {

}
