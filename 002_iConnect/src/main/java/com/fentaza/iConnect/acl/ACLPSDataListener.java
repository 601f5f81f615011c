package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSDataListener}, 'screenAltered' will be called if the data of the presentation space was changed.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSDataListener extends EventListener {
	/**
	 * Will be called each time the data of the presentation space was changed.
	 * @param e An object encapsulating information about the data change
	 * @see ACLPS#addACLPSDataListener
	 */
	public void screenAltered(ACLPSDataEvent e);
}
