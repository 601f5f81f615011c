package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSTriggerListener}, 'triggered' will be called if the pre-conditions specified by the programmer were fulfilled.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSTriggerListener extends EventListener {
	/**
	 * @param e An object encapsulating the pre-conditions that were fulfilled
	 * @see ACLPS#addACLPSTriggerListener
	 */
	public void triggered(ACLPSTriggerEvent e);
}
