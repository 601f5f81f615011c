package com.fentaza.iConnect.acl.util;

/**
 * A source of the session became busy (true) or idle (false).
 */
public final class SunflareBusyEvent {

	private boolean value;

	public SunflareBusyEvent(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
}
