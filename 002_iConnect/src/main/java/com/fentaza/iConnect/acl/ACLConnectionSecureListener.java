/*
 * Callback through which an ACLConnection reports changes in whether it is secure.
 */
package com.fentaza.iConnect.acl;

import java.util.EventListener;

public
interface ACLConnectionSecureListener extends EventListener
{
	public void secure(ACLConnectionSecureEvent e);
}
