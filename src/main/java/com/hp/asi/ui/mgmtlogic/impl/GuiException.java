package com.hp.asi.ui.mgmtlogic.impl;

/**
 * A change that the UI logic refuses, such as an entity without a name.
 */
public class GuiException extends Exception {
    private static final long serialVersionUID = 1L;

    public GuiException(String message) {
        super(message);
    }
}
