package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPrinterStateListener}, 'printerAvailability' will be called if the printer did became available or became not available.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPrinterStateListener extends EventListener {
	/**
	 * Will be called each time the printer did became available or became not available.
	 * @param e An object encapsulating information about the printer availability
	 * @see ACLPrinterPanel#addACLPrinterStateListener
	 */
	public void printerAvailability(ACLPrinterStateEvent e);
}
