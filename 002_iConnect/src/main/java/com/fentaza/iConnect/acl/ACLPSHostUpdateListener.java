package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSHostUpdateListener}, 'hostUpdate' will be called each time data of the host was written to the presentation space.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSHostUpdateListener extends EventListener {
	/**
	 * Will be called each time data of the host was written / is currently written to the presentation space.
	 * @param e An object encapsulating information about the update event
	 * @see ACLPS#addACLPSHostUpdateListener
	 */
	public void hostUpdate(ACLPSHostUpdateEvent e);
}
