/*
 * Resolves a remote CfgFactory stub afresh on every call: getPort reads the system property,
 * falling back to 10999, and getCfgFactory asks the registry at that port, reached through the
 * local client socket factory, for the entry bound as CfgFactory. Nothing is cached, so a changed
 * property takes effect on the next lookup.
 */
package com.hp.asi.ui.mgmtlogic.impl;

import com.hp.asi.core.api.config.CfgFactory;
import com.hp.asi.core.util.LocalRMIClientSocketFactory;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

/**
 * Finds the core's CfgFactory in the RMI registry on this machine, at the port that the setting
 * asi.core.port names.
 */
public final class CoreHelper {
    public static final String FACTORY_NAME = "CfgFactory";
    public static final String PORT_PROPERTY = "asi.core.port";
    public static final int DEFAULT_PORT = 10999;

    private CoreHelper() {
    }

    public static int getPort() {
        // Integer.getInteger also falls back when the property is set but is not an integer, so
        // "abc" gives 10999.
        return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    public static CfgFactory getCfgFactory() throws RemoteException {
        try {
            return (CfgFactory) LocateRegistry.getRegistry(null, getPort(),
                    LocalRMIClientSocketFactory.getInstance()).lookup(FACTORY_NAME);
        } catch (NotBoundException e) {
            // A missing binding becomes a RemoteException, with the original as cause, so callers
            // handle it like any other remote failure.
            throw new RemoteException(e.getMessage(), e);
        }
    }
}
