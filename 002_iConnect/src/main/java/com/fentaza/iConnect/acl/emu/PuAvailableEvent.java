/*
 * Passes an integer state value unchanged to the state event superclass.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

public final class PuAvailableEvent extends SunflareStateEvent
{
	PuAvailableEvent(int value)
	{
		super(value);
	}
}
