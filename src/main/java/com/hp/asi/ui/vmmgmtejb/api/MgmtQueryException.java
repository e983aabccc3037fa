/*
 * Checked exception for failures of MgmtQuery methods; each of its four constructors only passes
 * the message and cause through to Exception.
 */
package com.hp.asi.ui.vmmgmtejb.api;

public class MgmtQueryException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @see Exception
	 */
	public MgmtQueryException() {
		super();
	}

	/**
	 * @see Exception
	 */
	public MgmtQueryException(String s, Throwable throwable) {
		// Keeps the underlying cause so that it shows in stack traces.
		super(s, throwable);
	}

	/**
	 * @see Exception
	 */
	public MgmtQueryException(String s) {
		super(s);
	}

	/**
	 * @see Exception
	 */
	public MgmtQueryException(Throwable throwable) {
		super(throwable);
	}
}
