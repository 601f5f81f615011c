package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLPSReverseVideoListener}, 'reverseVideo' will be called if the complete presentation space is displayed in reverse video (black on white).
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLPSReverseVideoListener extends EventListener {
	/**
	 * Will be called if the complete presentation space is displayed in reverse video (black on white).
	 * @param e An object encapsulating information about the color scheme of the presentation space
	 * @see ACLPS#addACLPSReverseVideoListener
	 */
	public void reverseVideo(ACLPSReverseVideoEvent e);
}
