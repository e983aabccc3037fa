/* Stand-in for the storage core's util library (part of the core, which is not in this project). */
package com.hp.asi.core.util;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Connects RMI clients to the loopback address, whatever host a stub names.
 */
public final class LocalRMIClientSocketFactory implements RMIClientSocketFactory, Serializable {
    private static final long serialVersionUID = 1L;
    private static final LocalRMIClientSocketFactory INSTANCE = new LocalRMIClientSocketFactory();

    public static RMIClientSocketFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(InetAddress.getLoopbackAddress(), port);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalRMIClientSocketFactory;
    }

    @Override
    public int hashCode() {
        return LocalRMIClientSocketFactory.class.hashCode();
    }
}
