package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event will be sent by the OIA whenever the content of one of its text fields changed and triggered an {@link ACLOIADataListener}.
 */
public final class ACLOIADataEvent extends EventObject {
	/**
	 * Both values are fixed when the event is built and only read afterwards, so one event can be
	 * handed to several listeners.
	 */
	private int pos, length;
	/**
	 * Creates a new ACLOIADataEvent.
	 * @param source The source of this event
	 * @param pos The start position of the changed field
	 * @param length The length of the changed field
	 */
	public ACLOIADataEvent(ACLOIA source, int pos, int length) {
		// EventObject keeps the source, so getSource() gives back the ACLOIA passed here.
		super(source);
		this.pos = pos;
		this.length = length;
	}
	/**
	 * Returns the start position of the changed OIA text field.
	 * @return The start position of the changed OIA text field
	 */
	public int getPosition() {
		return pos;
	}
	/**
	 * Returns the length of the changed OIA text field.
	 * @return The length of the changed OIA text field
	 */
	public int getLength() {
		return length;
	}
}
