package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSReadyForInputListener}, 'ready' will be called if the keyboard is locked or unlocked.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSReadyForInputListener extends EventListener {
	/**
	 * Will be called each time the host has locked or unlocked the keyboard.
	 * @param e An object encapsulating information about the change
	 * @see ACLPS#addACLPSReadyForInputListener
	 */
	public void ready(ACLPSReadyForInputEvent e);
}
