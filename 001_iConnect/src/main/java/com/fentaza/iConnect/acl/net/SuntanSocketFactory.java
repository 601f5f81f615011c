/*
 * Static factory that creates each socket type by loading its class by fully qualified name,
 * connects it, and returns it ready to use. Any failure to load, instantiate or cast becomes a
 * RuntimeException, while connection failures propagate as IOException.
 */
package com.fentaza.iConnect.acl.net;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;

public class SuntanSocketFactory {
	/**
	 * Private so the factory is used only through its static methods.
	 */
	private SuntanSocketFactory() {
	}

	public static PlainSocket createPlainSocket(InetAddress host, int port) throws IOException {
		PlainSocket plainSkt = null;
		try {
			// newInstance needs a no-argument constructor; the cast sits inside the try, so a
			// wrong type is also reported as the RuntimeException below.
			plainSkt = (PlainSocket) Class.forName("com.fentaza.iConnect.acl.net.PlainSocket").newInstance();
		} catch (Exception e) {
			plainSkt = null;
		}

		if (plainSkt == null)
			throw new RuntimeException("Unable to instantiate PlainSocket");
		else {
			plainSkt.connect(host,port);
			return plainSkt;
		}

	}

	public static SecureSocket createSecureSocket(InetAddress host, int port, short[] suites, byte[][] rootCerts, Hashtable clientCertProperties) throws IOException {
		SecureSocket secureSocket = null;
		try {
			// The implementation is loaded by name but returned as the SecureSocket type.
			secureSocket = (SecureSocket) Class.forName("com.fentaza.iConnect.acl.net.SecureSocketImpl").newInstance();
		} catch (Exception e) {
			secureSocket = null;
		}

		if (secureSocket == null)
			throw new RuntimeException("Unable to instantiate SecureSocketImpl");
		else {
			secureSocket.connect(host,port,suites,rootCerts, clientCertProperties);
			return secureSocket;
		}
	}	

	public static ProxySocket createProxySocket(InetAddress host, int port, String proxy, int proxyPort) throws IOException {
		ProxySocket proxySkt = null;
		try {
			proxySkt = (ProxySocket) Class.forName("com.fentaza.iConnect.acl.net.ProxySocket").newInstance();
		} catch (Exception e) {
			proxySkt = null;
		}

		if (proxySkt == null)
			throw new RuntimeException("Unable to instantiate ProxySocket");
		else {
			proxySkt.connect(host,port,proxy,proxyPort);
			return proxySkt;
		}

	}

	public static SecureOverProxySocket createSecureOverProxySocket(InetAddress host, int port, String proxyName, int proxyPort
			, short[] suites, byte[][] rootCerts, Hashtable clientCertProperties) throws IOException {
		SecureOverProxySocket secureOverProxySocket = null;
		try {
			secureOverProxySocket = (SecureOverProxySocket) Class.forName("com.fentaza.iConnect.acl.net.SecureOverProxySocket").newInstance();
		} catch (Exception e) {
			secureOverProxySocket = null;
		}

		if (secureOverProxySocket == null)
			throw new RuntimeException("Unable to instantiate SecureOverProxySocketImpl");
		else {
			// The proxy must be set before connect, because connect uses it to open the SOCKS leg.
			secureOverProxySocket.setProxy(proxyName, proxyPort);
			secureOverProxySocket.connect(host,port,suites,rootCerts, clientCertProperties);
			return secureOverProxySocket;
		}
	}	

}
