package com.fentaza.iConnect.acl.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Hashtable;

/** A secure connection to the host; SuntanSocketFactory makes the implementation by name.
 */
public abstract class SecureSocket {
	/**
	 * Set by connect in the implementation; getSecureSocket hands it out.
	 */
	protected Socket secureSocket;
	/** The properties of the host's certificate (see SecureSocketImpl.fillProperties). */
	protected Hashtable certProps = new Hashtable();
	/**
	 * Both flags start false and stay so until an implementation's connect has checked the host's
	 * certificate.
	 */
	protected boolean isTrusted = false;
	protected boolean isExpired = false;

	/** connect opens the connection and checks the host's certificate against the root CAs.
	 */
	public abstract void connect(InetAddress host, int port, short[] suites, byte[][] certs, Hashtable clientCertProperties) throws IOException;

	public abstract Socket getSecureSocket();

	public abstract Hashtable getCertProps();

	public abstract boolean isTrusted();

	public abstract boolean isExpired();
}
