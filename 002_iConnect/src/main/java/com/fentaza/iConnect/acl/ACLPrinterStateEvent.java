package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPrinterStateListener} is triggered.
 *
 */
public final class ACLPrinterStateEvent extends EventObject implements ACL {
	/**
	 * The raw printer state; isOnline reads only value 1.
	 */
	private int value;
	/**
	 * Creates a new ACLPrinterStateEvent.
	 * @param source The source of this event
	 * @param value The new value of the state
	 */
	public ACLPrinterStateEvent(ACLPrinterPanel source, int value) {
		super(source);
		this.value = value;
	}
	/**
	 * @return Basic interpretation of the state of the printing device: Is it online?
	 */
	public boolean isOnline() {
		// state value 1: printer online
		if (value == 1)
			return true;
		return false;
	}
	/**
	 * @return The exact value of the state event, as defined in {@link ACL}
	 */
	public int getValue() {
		return value;
	}
}
