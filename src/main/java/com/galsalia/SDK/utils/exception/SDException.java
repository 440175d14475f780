/*
 * Checked exception for SDK errors; GsonUtil wraps JSON parse failures in it.
 */
package com.galsalia.SDK.utils.exception;

/**
 * Checked exception of the SDK: parse and data errors that callers must handle.
 */
public class SDException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDException(String msg) {
		super(msg);
	}

	public SDException(Throwable cause) {
		// Copies the cause's message so getMessage reports it directly; a null cause gives a null
		// message and no cause.
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public SDException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
