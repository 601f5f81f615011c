package com.fentaza.iConnect.acl.util;

/**
 * Base of the emulator's state events, which carry one integer state value.
 */
public abstract class SunflareStateEvent {

	private int value;

	protected SunflareStateEvent(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
