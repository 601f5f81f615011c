package com.fentaza.iConnect.acl.util;

/**
 * The connection became secure (true) or not (false).
 */
public final class SecureEvent {

	private boolean secure;

	public SecureEvent(boolean secure) {
		this.secure = secure;
	}

	public boolean isSecure() {
		return secure;
	}
}
