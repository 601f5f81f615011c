package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLSoundListener}, 'playSound' will be called if the host wants to play a sound.
 * The actual sound support and the frequency that the client tries to play depends on the underlying hardware.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLSoundListener extends EventListener {
	/**
	 * Will be called each time the host wants to play a sound.
	 * @param e An object encapsulating information about the requested sound
	 * @see ACLPS#addACLSoundListener
	 */
	public void playSound(ACLSoundEvent e);
}
