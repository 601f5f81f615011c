package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSHostUpdateListener} is triggered.
 *
 */
public final class ACLPSHostUpdateEvent extends EventObject {
	/**
	 * true means the host is writing now; false means the host write has finished.
	 */
	private boolean updating;
	/**
	 * Creates a new ACLPSHostUpdateEvent.
	 * @param source The source of this event
	 * @param updating The current update state of the presentation space
	 */
	public ACLPSHostUpdateEvent(ACLPS source, boolean updating) {
		// EventObject keeps the source, so getSource() gives back the ACLPS being updated by the
		// host.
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
