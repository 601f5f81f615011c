package com.fentaza.iConnect.acl.net;

import com.fentaza.iConnect.util.Secure;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import socks.Socks4Proxy;

/** A connection to the host through a SOCKS 4 proxy, in the name of the user running the program.
 */
public class ProxySocket {
	private Socket socket;

	public void connect(InetAddress host, int port, String proxyName, int proxyPort) throws IOException {
		// The SOCKS 4 user ID is the user.name system property, read through Secure.
		socket = Secure.newSocksSocket(
				new Socks4Proxy(proxyName, proxyPort, Secure.systemGetProperty("user.name")),
				host,
				port);
	}

	public Socket getSocket() {
		return socket;
	}
}
