package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSCursorStyleListener}, 'cursorStyleChanged' will be called if the cursor style was changed by the host.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSCursorStyleListener extends EventListener {
	/**
	 * Will be called each time the host has changed the cursor style.
	 * @param e An object encapsulating information about the style change
	 * @see ACLPS#addACLPSCursorStyleListener
	 */
	public void cursorStyleChanged(ACLPSCursorStyleEvent e);
}
