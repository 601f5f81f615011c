package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSLocalUpdateListener}, 'localUpdate' will be called each time data of the client  was written to the presentation space.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSLocalUpdateListener extends EventListener {
	/**
	 * Will be called each time data of the client was written / is currently written to the presentation space.
	 * @param e An object encapsulating information about the update event
	 * @see ACLPS#addACLPSLocalUpdateListener
	 */
	public void localUpdate(ACLPSLocalUpdateEvent e);
}
