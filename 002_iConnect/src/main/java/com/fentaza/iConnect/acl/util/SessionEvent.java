package com.fentaza.iConnect.acl.util;

/**
 * State of a session as the driver sees it: 0 invalid, 1 connecting, 2 connected,
 * 3 disconnected.
 */
public final class SessionEvent {

	private int value;
	private int detail;
	private String description;

	public SessionEvent(int value) {
		// No detail (0) and an empty description.
		this(value, 0, "");
	}

	public SessionEvent(int value, int detail, String description) {
		this.value = value;
		this.detail = detail;
		// This is what keeps getDescription from ever returning null.
		this.description = (description == null) ? "" : description;
	}

	public int getValue() {
		return value;
	}

	public int getDetail() {
		return detail;
	}

	/**
	 * Never null.
	 */
	public String getDescription() {
		return description;
	}
}
