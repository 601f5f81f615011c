package com.fentaza.iConnect.acl.emu;

/**
 * The host started (true) or ended (false) an update of the presentation space.
 */
public final class HostUpdateEvent
{
	private boolean started;

	/**
	 * Package-private, so only code in this package creates these events.
	 */
	HostUpdateEvent(boolean started)
	{
		this.started = started;
	}

	public boolean isStarted()
	{
		return started;
	}
}
