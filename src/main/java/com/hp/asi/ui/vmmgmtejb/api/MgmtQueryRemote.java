package com.hp.asi.ui.vmmgmtejb.api;

import javax.ejb.Remote;

/**
 * Provides all of the Query methods that can be called from the Management UI.
 * <br>
 */
@Remote
public interface MgmtQueryRemote extends MgmtQuery {

}
