package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * State event for the keyboard shift state.
 */
public final class ShiftEvent extends SunflareStateEvent
{
	/**
	 * Package-private, so only the emulator package raises shift state events.
	 */
	ShiftEvent(int value)
	{
		super(value);
	}
}
