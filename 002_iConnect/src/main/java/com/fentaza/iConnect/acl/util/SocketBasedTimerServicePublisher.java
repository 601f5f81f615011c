package com.fentaza.iConnect.acl.util;

/**
 * Receives the SocketBasedTimerService of a connection (null when the connection ends).
 */
public interface SocketBasedTimerServicePublisher {
	public void publishSocketBasedTimerService(SocketBasedTimerService service);
}
