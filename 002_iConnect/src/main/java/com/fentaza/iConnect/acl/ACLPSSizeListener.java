package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSSizeListener}, 'screenSizeChanged' will be called each time the size of the presentation space was changed.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSSizeListener extends EventListener {
	/**
	 * Will be called each time the size of the presentation space was changed.
	 * @param e An object encapsulating information about the size change
	 * @see ACLPS#addACLPSSizeListener
	 */
	public void screenSizeChanged(ACLPSSizeEvent e);
}
