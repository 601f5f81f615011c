/*
 * Callback registered per function number on an ACLDevice to handle that function's events.
 */
package com.fentaza.iConnect.acl;

import java.util.EventListener;

public
interface ACLHllFunctionListener extends EventListener
{
	void processHllFunction(ACLHllFunctionEvent e);
}
