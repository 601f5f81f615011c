package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSCursorListener}, 'cursorMoved' will be called if the cursor was moved by the host.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSCursorListener extends EventListener {
	/**
	 * Will be called each time the host has moved the cursor of the presentation space.
	 * @param e An object encapsulating information about the move event
	 * @see ACLPS#addACLPSCursorListener
	 */
	public void cursorMoved(ACLPSCursorEvent e);
}
