package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSTriggerListener} is triggered.
 *
 */
public final class ACLPSTriggerEvent extends EventObject {
	/**
	 * inputReady holds the keyboard state at the moment the trigger fired.
	 */
	private boolean inputReady;
	private ACLPSTag[] tags;
	private Object id;
	/**
	 * id is the registration object returned by ACLPS.addACLPSTriggerListener, so a listener can
	 * match the event to that registration or pass it to removeACLPSTriggerListener.
	 */
	public ACLPSTriggerEvent(ACLPS source, boolean inputready, ACLPSTag[] tags, Object id) {
		super(source);
		this.inputReady = inputready;
		// The tags array is stored and returned by reference, so changes to it are seen by every
		// holder of this event.
		this.tags = tags;
		this.id = id;
	}
	/**
	 * @return Is the host ready to receive input (keyboard unlocked)?
	 */
	public boolean isInputReady() {
		return inputReady;
	}
	/**
	 * @return The Array of tags that were activated
	 */
	public ACLPSTag[] getACLPSTags() {
		return tags;
	}
	/**
	 * @return The unique ID of this ACLPSTriggerListener
	 */
	public Object getRegistrationID() {
		return id;
	}
}
