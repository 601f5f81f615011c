/*
 * Callback through which an ACLConnection reports connection state changes to registered
 * listeners.
 */
package com.fentaza.iConnect.acl;

import java.util.EventListener;

public
interface ACLConnectionStateListener extends EventListener
{
	void connectionState(ACLConnectionStateEvent e);
}
