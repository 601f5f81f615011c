package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLPSPrintListener} is triggered.
 *
 */
public final class ACLPSPrintEvent extends EventObject {
	/**
	 * This event carries only its source ACLPS; it holds no other data.
	 */
	public ACLPSPrintEvent(ACLPS source) {
		super(source);
	}
}
