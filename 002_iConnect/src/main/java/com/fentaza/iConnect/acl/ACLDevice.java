package com.fentaza.iConnect.acl;

import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Properties;

/**
 *	This is the main interface to a device.
 */
public
interface ACLDevice extends ACL, ACLProperties
{
	/**
	 *	Returns the connection implementation for this device.
	 */
	ACLConnection getConnection();

	/**
	 *	Returns the device statistics.
	 */
	Hashtable getStatistics();

	/**
	* 	Returns a hashtable of client certificate properties.
	*/
	Hashtable getClientCertificate();



		/**
		 *	Sets a client certificate.
		 *
		 *	@param certificate the client certificate properties
		 */
	void setClientCertificate(Hashtable certificate) throws PropertyVetoException;

	/**
	 * Returns the trusted root CA certificates set by setTrustedRootCAs.
	 */
	Hashtable getTrustedRootCAs();

	/**
	 *	Sets trusted root certificates for SSL connections.
	 *
	 *	@param aliases The trusted root CA certificate(s).
	 *
	 *	@see ACLFactory
	 */
	void setTrustedRootCAs(Hashtable aliases) throws PropertyVetoException;

	/**
	 *	Sets the code page table.
	 *
	 *	@param cpt	code page table
	 */
	void setCodePageTable(Properties cpt) throws PropertyVetoException;
	/**
	 *	Returns the code page table used by the client.
	 */
	Properties getCodePageTable();

	/**
	 * Registers a listener for one HLL function number, keyed by that number alone.
	 */
	void addACLHllFunctionListener(short functionNo, ACLHllFunctionListener l);
	/**
	 *	Removing the listener stops calls to the listener.
	 */
	void removeACLHllFunctionListener(short functionNo);

	/**
	 *	Closes the device.
	 */
	void close();

	/**
	 * Returns true once close() has been called.
	 */
	boolean isClosed();

	/**
	 * Ends a pending wait on this device.
	 */
	void abortWait();

	/**
	 *	Returns the value of the given feature.
	 *
	 *	@param featureId the feature identifier
	 */
	Object getFeature(int featureId);
}
