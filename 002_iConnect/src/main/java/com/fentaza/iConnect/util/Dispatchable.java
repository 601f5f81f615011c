package com.fentaza.iConnect.util;

/**
 *	To make a task dispatchable.
 *
 */
public interface Dispatchable {
	/**
	 * Dispatch (run) this dispatchable task
	 */
	void dispatch();
}
