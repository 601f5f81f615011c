/*
 * Callback added to an ACLNptuiScreen to receive its ACLNptuiEvent notifications.
 */
package com.fentaza.iConnect.acl;

public
interface ACLNptuiListener
{
	public void nptuiChange(ACLNptuiEvent e);
}
