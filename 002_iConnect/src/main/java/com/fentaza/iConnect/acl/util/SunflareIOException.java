package com.fentaza.iConnect.acl.util;

import java.io.IOException;

/**
 * An error of a session; its description is what the caller is told.
 */
public class SunflareIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public SunflareIOException(String command, int errorNumber, String description,
		Exception exception) {
		// Only the description is kept, as the message; the other arguments are not stored.
		super(description);
	}
}
