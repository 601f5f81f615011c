package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSDataListener} is triggered.
 *
 */
public final class ACLPSDataEvent extends EventObject {
	/**
	 * pos and length describe the changed range; for example pos 80 and length 10 cover positions
	 * 80 to 89.
	 */
	private int pos, length;
	/**
	 * Creates a new ACLPSDataEvent.
	 * @param source The source of this event
	 * @param pos The start position of the changed data
	 * @param length How many char's were changed?
	 */
	public ACLPSDataEvent(ACLPS source, int pos, int length) {
		// EventObject keeps the source, so getSource() gives back the ACLPS whose data changed.
		super(source);
		this.pos = pos;
		this.length = length;
	}
	/**
	 * @return The start position of the changed data
	 */
	public int getPosition() {
		return pos;
	}
	/**
	 * @return How many char's were changed?
	 */
	public int getLength() {
		return length;
	}
}
