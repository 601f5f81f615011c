package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPrintJobStateListener}, 'printJobState' will be called if the printer job status has changed.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPrintJobStateListener extends EventListener {
	/**
	 * Will be called each time the printer job status has changed.
	 * @param e An object encapsulating information about the client print job status
	 * @see ACLPrinterPanel#addACLPrintJobStateListener
	 */
	public void printJobState(ACLPrintJobStateEvent e);
}
