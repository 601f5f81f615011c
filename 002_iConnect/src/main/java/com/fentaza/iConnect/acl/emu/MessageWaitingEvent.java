package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * State event for the 5250 message waiting indicator (0 off, 1 on).
 */
public final class MessageWaitingEvent extends SunflareStateEvent
{
	/**
	 * Package-private, so only this package raises these events.
	 */
	MessageWaitingEvent(int value)
	{
		super(value);
	}
}
