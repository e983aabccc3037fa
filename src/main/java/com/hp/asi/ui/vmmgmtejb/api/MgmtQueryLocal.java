package com.hp.asi.ui.vmmgmtejb.api;

import javax.ejb.Local;

/**
 * Provides all of the Query methods that can be called from the Management UI.
 * <br>
 */
@Local
public interface MgmtQueryLocal extends MgmtQuery {

}
