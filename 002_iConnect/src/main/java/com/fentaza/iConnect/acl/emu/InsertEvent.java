package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * State event for the insert mode (0 off, 1 on).
 */
public final class InsertEvent extends SunflareStateEvent
{
	/**
	 * Package-private, so only this package raises insert mode events.
	 */
	InsertEvent(int value)
	{
		super(value);
	}
}
