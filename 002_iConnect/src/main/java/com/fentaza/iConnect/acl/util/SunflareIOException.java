package com.fentaza.iConnect.acl.util;

import java.io.IOException;

/**
 * An error of a session, with the command that failed and its error number.
 */
public class SunflareIOException extends IOException {

	private static final long serialVersionUID = 1L;

	private String command;
	private int errorNumber;
	private Exception exception;

	public SunflareIOException(String command, int errorNumber, String description,
		Exception exception) {
		super(description);
		this.command = command;
		this.errorNumber = errorNumber;
		this.exception = exception;
	}

	public String getCommand() {
		return command;
	}

	public int getErrorNumber() {
		return errorNumber;
	}

	public Exception getException() {
		return exception;
	}
}
