package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * Carries the secure flag of the connection at the time the event was built.
 */
public
class ACLConnectionSecureEvent extends EventObject
{
	private boolean secure;

	public ACLConnectionSecureEvent(ACLConnection source, boolean secure)
	{
		super(source);
		this.secure = secure;
	}

	/**
	 *	Returns true if the connection is currently secure.
	 */
	public boolean isSecure()
	{
		return secure;
	}
}
