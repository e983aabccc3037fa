package com.hp.asi.ui.mgmtlogic.impl;

/**
 * The UI logic's system-copy layer: how EVA arrays are queried.
 */
public class MainLogicSysCopy extends MainLogic {
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_QUERY_TYPE_EVA_ARRAY = "EVAArray";
}
