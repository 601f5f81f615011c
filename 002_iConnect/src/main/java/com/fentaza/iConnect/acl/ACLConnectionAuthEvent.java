package com.fentaza.iConnect.acl;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * Event passed to the single auth listener so it can accept or reject the host certificate;
 * acceptance starts equal to the trust result.
 */
public final
class ACLConnectionAuthEvent extends EventObject
{
	private boolean trusted, accepted = false;
	private Hashtable certProps;

	public ACLConnectionAuthEvent(ACLConnection source, boolean trusted, Hashtable certProps)
	{
		super(source);
		this.trusted = trusted;
		this.certProps = certProps;
		// A trusted certificate is accepted by default; an untrusted one starts rejected until
		// accept(true) is called.
		accepted = trusted;
	}

	/**
	 *	Returns true if the host-provided certificate is verifiable and trusted, that is
	 *	signed by a trusted CA.
	 */
	public boolean isCertTrusted()
	{
		return trusted;
	}

	/**
	 *	Sets acceptance or rejection of the host-provided certificate.
	 */
	public void accept(boolean accept)
	{
		accepted = accept;
	}

	/**
	 *	Retrieves the client's acceptance or rejection of the host-provided certificate.
	 */
	public boolean isAccepted()
	{
		return accepted;
	}

	/**
	 *	Returns certificate properties for the host-provided certificate.
	 */
	public Hashtable getCertProperties()
	{
		return certProps;
	}
}
