package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSCursorListener} is triggered.
 *
 */
public final class ACLPSCursorEvent extends EventObject {
	/**
	 * The position is stored as given, with no range check against the presentation space size.
	 */
	private int position;
	/**
	 * Creates a new ACLPSCursorEvent.
	 * @param source The source of this event
	 * @param pos The new cursor position
	 */
	public ACLPSCursorEvent(ACLPS source, int pos) {
		// EventObject keeps the source, so getSource() gives back the ACLPS whose cursor moved.
		super(source);
		position = pos;
	}
	/**
	 * @return The new cursor position
	 */
	public int getPosition() {
		return position;
	}
}
