package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLTransferStatListener}, 'transfer' will be called each time a transfer (send or receive) is currently running.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.<br>
 * This method will not be called if no file is transmitted to or from the host.
 */
public interface ACLTransferStatListener extends EventListener {
	/**
	 * Will be called each time a transfer (send or receive) is currently running.
	 * @param e An object encapsulating information about te current transfer status and the already transfered bytes
	 */
	public void transfer(ACLTransferStatEvent e);
}
