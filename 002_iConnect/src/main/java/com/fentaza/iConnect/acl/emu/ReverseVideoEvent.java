package com.fentaza.iConnect.acl.emu;

/**
 * Event reporting whether reverse video is on or off.
 */
public class ReverseVideoEvent {

	private boolean _isReverce;

	/**
	 * Creates the event with the given reverse video state.
	 */
	public ReverseVideoEvent(boolean flags) {

		_isReverce = flags;
	}

	/**
	 * Returns the reverse video state of this event.
	 */
	public boolean getReverseState() {

		return _isReverce;
	}
}
