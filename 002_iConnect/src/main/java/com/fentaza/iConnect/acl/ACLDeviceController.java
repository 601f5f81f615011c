package com.fentaza.iConnect.acl;

/**
 *	This interface is used by implementers to define their own
 *	initialization and cleanup routines.
 */
public
interface ACLDeviceController
{
	/**
	 *	Called when a device is first created.
	 */
	void init(ACLDevice device);

	/**
	 *	Called when a device is released.
	 */
	void destroy(ACLDevice device);
}
