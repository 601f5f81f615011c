package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * State event for the system available indicator.
 */
public final class SysAvailableEvent extends SunflareStateEvent
{
	/**
	 * Raised by P5250Emu.updateSystemAvailable after it has stored the new state.
	 */
	SysAvailableEvent(int value)
	{
		super(value);
	}
}
