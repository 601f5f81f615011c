package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * Carries the state of the connection (one of ACL.CONNECTIONSTATE_*) and its description.
 */
public final
class ACLConnectionStateEvent extends EventObject
{
	/**
	 * Both values are set once by the constructor and have no setters.
	 */
	private int state;
	private String description;

	public ACLConnectionStateEvent(ACLConnection source, int state, String description)
	{
		super(source);
		this.state = state;
		this.description = description;
	}

	/**
	 *	Returns the new state of the connection.
	 */
	public int getConnectionState()
	{
		return state;
	}

	/**
	 *	Returns the description of the state: the host and device when connected, the error
	 *	when the state is invalid.
	 */
	public String getDescription()
	{
		return description;
	}
}
