package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSPrintListener}, 'printScreen' will be called if the presentation space should be print.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSPrintListener extends EventListener {
	/**
	 * Will be called each time the host tells the client to print the presentation space.
	 * @see ACLPS#addACLPSPrintScreen
	 */
	public void printScreen();
}
