package com.hp.asi.ui.vmmgmtejb.impl;

import com.hp.asi.ui.vmmgmtejb.TestSupport;
import com.hp.asi.ui.vmmgmtejb.api.MgmtQueryLocal;

import org.junit.Test;

public class MgmtQueryBeanTest {

    /** Q6: the bean answers when it is reached through the container. */
    @Test
    public void connectionCheck() throws Exception {
        MgmtQueryLocal query = TestSupport.bean("MgmtQuery", MgmtQueryLocal.class);
        query.testBeanConnection();
    }
}
