package com.fentaza.iConnect.acl.util;

/**
 * Runs SocketBasedTimers on the thread that reads the socket.
 */
public interface SocketBasedTimerService {
	public void startTimer(SocketBasedTimer timer);
	public void stopTimer(SocketBasedTimer timer);
}
