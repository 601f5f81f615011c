/*
 * Opens a plain TCP socket to the host through Secure and holds it; getSocket returns null until
 * connect succeeds.
 */
package com.fentaza.iConnect.acl.net;

import com.fentaza.iConnect.util.Secure;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** A plain TCP connection to the host.
 */
public class PlainSocket {
	private Socket socket;

	public void connect(InetAddress host, int port) throws IOException {
		// If socket creation throws, the field keeps its earlier value.
		socket = Secure.newSocket(host, port);
	}

	public Socket getSocket() {
		return socket;
	}
}
