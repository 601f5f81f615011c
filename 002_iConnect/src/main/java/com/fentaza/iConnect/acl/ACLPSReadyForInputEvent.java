package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSReadyForInputListener} is triggered.
 *
 */
public final class ACLPSReadyForInputEvent extends EventObject {
	/**
	 * true means the keyboard is unlocked and the host can take input.
	 */
	private boolean ready;
	/**
	 * The ready flag is fixed when the event is built, and the source is kept by EventObject.
	 */
	public ACLPSReadyForInputEvent(ACLPS source, boolean ready) {
		super(source);
		this.ready = ready;
	}
	/**
	 * @return Is the host ready to receive input (keyboard unlocked)?
	 */
	public boolean isReady() {
		return ready;
	}
}
