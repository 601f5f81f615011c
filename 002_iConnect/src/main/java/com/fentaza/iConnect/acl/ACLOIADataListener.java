package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLOIADataListener}, 'oiaAltered' will be called each time one of the OIA's text fields changes.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLOIADataListener extends EventListener {
	/**
	 * Will be called each time an OIA text field has changed its content.
	 * @param e An object encapsulating information about the data change
	 * @see ACLOIA#addACLOIADataListener
	 */
	public void oiaAltered(ACLOIADataEvent e);
}
