package com.hp.asi.ui.vmmgmtejb.api;

import javax.ejb.Remote;

/**
 * This interface encapsulates the SBM <i> logic </i> needed to populate any of the
 * Setup pages, and update data in the Setup bean.
 * 
 */
@Remote
public interface MgmtSetupRemote extends MgmtSetup {

}
