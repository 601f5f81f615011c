package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * Sent by a device manager when one of its devices is created or destroyed.
 */
public final
class ACLDeviceLifeEvent extends EventObject
{
	private ACLDevice device;
	private boolean alive;

	public ACLDeviceLifeEvent(ACLDeviceManager source, ACLDevice device, boolean alive)
	{
		super(source);
		this.device = device;
		this.alive = alive;
	}

	/**
	 *	Returns the device that has changed its life.
	 */
	public ACLDevice getDevice()
	{
		return device;
	}

	/**
	 *	True means device created, false mean device destroyed
	 */
	public boolean isAlive()
	{
		return alive;
	}
}
