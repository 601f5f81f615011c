package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLSoundListener} is triggered.
 *
 */
public final class ACLSoundEvent extends EventObject {
	private int pitch;
	/**
	 * Creates a new ACLSoundEvent.
	 * @param source The source of this event
	 * @param pitch The requested pitch of the sound
	 */
	public ACLSoundEvent(ACLPS source, int pitch) {
		super(source);
		this.pitch = pitch;
	}
	/**
	 * @return The requested pitch of the sound
	 */
	public int getPitch() {
		return pitch;
	}
}
