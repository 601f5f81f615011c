package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * State event for the 5250 keyboard buffering (type-ahead) indicator.
 */
public final class KeyboardBufferingEvent extends SunflareStateEvent
{
	/**
	 * Package-private, so these events come only from this package.
	 */
	KeyboardBufferingEvent(int value)
	{
		super(value);
	}
}
