package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSLocalUpdateListener} is triggered.
 *
 */
public final class ACLPSLocalUpdateEvent extends EventObject {
	/**
	 * true means the client is writing now; false means the client write has finished.
	 */
	private boolean updating;
	/**
	 * Creates a new ACLPSLocalUpdateEvent.
	 * @param source The source of this event
	 * @param updating The current update state of the presentation space
	 */
	public ACLPSLocalUpdateEvent(ACLPS source, boolean updating) {
		// EventObject keeps the source, so getSource() gives back the ACLPS being updated locally.
		super(source);
		this.updating = updating;
	}
	/**
	 * @return The current update state of the presentation space
	 */
	public boolean isUpdating() {
		return updating;
	}
}
