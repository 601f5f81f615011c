package com.fentaza.iConnect.acl.util;

import java.util.Hashtable;

/**
 * Raised when a secure connection has received the host's certificate. A listener may refuse
 * the certificate with setAccepted(false); the connection is then dropped. By default a
 * trusted certificate is accepted and an untrusted one is not.
 */
public final class AuthEvent {

	private boolean trusted;
	private boolean accepted;
	private Hashtable certProperties;

	public AuthEvent(boolean trusted, Hashtable certProperties) {
		this.trusted = trusted;
		this.accepted = trusted;
		this.certProperties = certProperties;
	}

	public boolean isTrusted() {
		return trusted;
	}

	public Hashtable getCertProperties() {
		return certProperties;
	}

	/**
	 * Changes only accepted; isTrusted still reports what the certificate was.
	 */
	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
