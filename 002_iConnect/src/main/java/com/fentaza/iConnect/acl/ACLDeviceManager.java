package com.fentaza.iConnect.acl;

import java.util.Hashtable;

/**
 *	This interface holds all the devices being currently used.
 */
public
interface ACLDeviceManager
{
	/**
	 *	Get a device by name. Returns the device or a null pointer if not found.
	 */
	ACLDevice getDevice(String name);

	/**
	 *	Get the index'th device. Returns the device or a null pointer if not found.
	 */
	ACLDevice getDevice(int index);

	/**
	 *	Returns the number of devices currently in use.
	 */
	int getDeviceCount();

	/**
	 *	Returns the device manager statistics.
	 */
	Hashtable getStatistics();

	/**
	 *	Adds a listener to look for changes in device
	 *	creation and destruction.
	 */
	void addACLDeviceLifeListener(ACLDeviceLifeListener l);

	/**
	 *	Removes the listener.
	 */
	void removeACLDeviceLifeListener(ACLDeviceLifeListener l);
}
