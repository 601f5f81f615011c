package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLOIAStateListener} is triggered.
 *
 */
public final class ACLOIAStateEvent extends EventObject {
	/**
	 * The id selects which OIA flag changed; value and detail are the same pair that
	 * ACLOIA.getOIAStateValue and getOIAStateDetail return for that id.
	 */
	private int id, value, detail;
	/**
	 * Creates a new ACLOIAStateEvent.
	 * @param source The source of this event
	 * @param id The Operator Information Area flag that changed its state
	 * @param value The new value of this flag
	 * @param detail The new detail of this flag
	 */
	public ACLOIAStateEvent(ACLOIA source, int id, int value, int detail) {
		// EventObject keeps the source, so getSource() gives back the ACLOIA that raised the
		// change.
		super(source);
		this.id = id;
		this.value = value;
		this.detail = detail;
	}
	/**
	 * Returns the ID of the flag that has caused this event.
	 * @return The ID of the flag that has caused this event
	 */
	public int getId() {
		return id;
	}
	/**
	 * Returns the new value of the Operator Information flag.
	 * @return The new value of the Operator Information flag
	 */
	public int getValue() {
		return value;
	}
	/**
	 * Returns the new detail of the Operator Information flag.
	 * @return The new detail of the Operator Information flag
	 */
	public int getDetail() {
		return detail;
	}
}
