/*
 * Callback through which an ACLConnection reports changes in its busy state.
 */
package com.fentaza.iConnect.acl;

import java.util.EventListener;

public
interface ACLConnectionBusyListener extends EventListener
{
	void busy(ACLConnectionBusyEvent e);
}
