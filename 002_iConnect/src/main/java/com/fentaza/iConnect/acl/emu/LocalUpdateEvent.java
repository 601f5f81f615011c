package com.fentaza.iConnect.acl.emu;

/**
 * A local (keyboard) update of the presentation space started (true) or ended (false).
 */
public final class LocalUpdateEvent
{
	private boolean started;

	/**
	 * Package-private, so only this package reports local updates.
	 */
	LocalUpdateEvent(boolean started)
	{
		this.started = started;
	}

	public boolean isStarted()
	{
		return started;
	}
}
