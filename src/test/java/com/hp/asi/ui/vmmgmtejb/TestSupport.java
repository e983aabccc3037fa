package com.hp.asi.ui.vmmgmtejb;

import com.hp.asi.core.api.config.CfgFactory;
import com.hp.asi.core.standin.StandInCore;
import com.hp.asi.ui.mgmtlogic.impl.CoreHelper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ResourceBundle;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.NamingException;

/**
 * Starts, once per test JVM, the stand-in core on a free port with the sample inventory and the
 * embedded EJB container with this module's beans.
 */
public final class TestSupport {
    public static final String VCENTER = "vcenter1.lab.local";

    private static StandInCore core;
    private static EJBContainer container;

    private TestSupport() {
    }

    private static synchronized void start() throws Exception {
        if (container == null) {
            int port = freePort();
            System.setProperty(CoreHelper.PORT_PROPERTY, String.valueOf(port));
            core = StandInCore.start(port, "stubs/inventory.json");
            container = EJBContainer.createEJBContainer();
        }
    }

    /** @return a port no socket on this machine listens at now */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static <T> T bean(String name, Class<T> type) throws Exception {
        start();
        try {
            return type.cast(container.getContext().lookup("java:global/vmmgmtejb/" + name + "!" + type.getName()));
        } catch (NamingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static CfgFactory factory() throws Exception {
        start();
        return CoreHelper.getCfgFactory();
    }

    /** @return a new session of the storage administrator of the sample inventory */
    public static String login() throws Exception {
        return factory().authenticate("admin", "admin");
    }

    public static ResourceBundle bundle() {
        return ResourceBundle.getBundle("messages");
    }
}
