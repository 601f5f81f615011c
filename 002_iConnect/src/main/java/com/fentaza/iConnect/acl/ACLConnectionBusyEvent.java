package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * Carries the busy flag of the connection at the time the event was built.
 */
public final
class ACLConnectionBusyEvent extends EventObject
{
	private boolean busy;

	public ACLConnectionBusyEvent(ACLConnection source, boolean busy)
	{
		super(source);
		this.busy = busy;
	}

	/**
	 *	Returns true if the connection is currently busy.
	 */
	public boolean isBusy()
	{
		return busy;
	}
}
