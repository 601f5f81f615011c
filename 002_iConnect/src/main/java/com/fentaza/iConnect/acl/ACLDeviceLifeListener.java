/*
 * Callback through which an ACLDeviceManager reports each device's creation or destruction.
 */
package com.fentaza.iConnect.acl;

import java.util.EventListener;

public
interface ACLDeviceLifeListener extends EventListener
{
	public void deviceLife(ACLDeviceLifeEvent e);
}
