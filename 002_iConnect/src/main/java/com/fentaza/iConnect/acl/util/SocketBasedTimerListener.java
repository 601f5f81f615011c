package com.fentaza.iConnect.acl.util;

/**
 * Called when a SocketBasedTimer expires.
 */
public interface SocketBasedTimerListener {
	public void timeExpired(SocketBasedTimer timer);
}
