package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * If you register an {@link ACLOIAStateListener}, 'oiaState' will be called if one of the Operator Information Area fields was changed.
 * The content of these fields can be read by {@link ACLOIA#retrieveText ACLOIA.retrieveText()}.
 * Like all ACL listeners, the 'run' method of the Thread where this method is called will not necessary be the AWT event dispatching thread.
 */
public interface ACLOIAStateListener extends EventListener {
	/**
	 * Will be called each time an Operator Information Area field has changed its state.
	 * @param e An object encapsulating information about the state/detail change
	 * @see ACLOIAStateEvent#getId
	 * @see ACLOIAStateEvent#getValue
	 * @see ACLOIAStateEvent#getDetail
	 */
	public void oiaState(ACLOIAStateEvent e);
}
