package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSReverseVideoListener} is triggered.
 *
 */
public final class ACLPSReverseVideoEvent extends EventObject {
	/**
	 * true means reverse video was turned on; false means it was turned off.
	 */
	private boolean reverse;
	/**
	 * Creates a new ACLPSReverseVideoEvent.
	 * @param source The source of this event
	 * @param reverse Is reverse video enabled or disabled?
	 */
	public ACLPSReverseVideoEvent(ACLPS source, boolean reverse) {
		// EventObject keeps the source, so getSource() gives back the ACLPS whose display changed.
		super(source);
		this.reverse = reverse;
	}
	/**
	 * @return Is reverse video enabled or disabled?
	 */
	public boolean getReverse() {
		return reverse;
	}
}
