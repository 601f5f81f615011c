package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSVTNewLineListener}, 'newLine' will be called each time the host has sent a newline.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSVTNewLineListener extends EventListener {
	/**
	 * Will be called each time the host has sent a newline.
	 * @param e An object encapsulating information about the newline
	 * @see ACLPS#addACLPSNewLineListener
	 */
	public void newLine(ACLPSVTNewLineEvent e);
}
