package com.fentaza.iConnect.acl;

import java.util.Hashtable;
import java.util.TooManyListenersException;

/**
 *	This interface allows a client application to control the communication
 *	stream between the iConnect Server and the host.
 */
public
interface ACLConnection extends ACL
{
	/**
	 *	Adds the specified connection state listener to receive connection state events from
	 *	this object.
	 */
	void addACLConnectionStateListener(ACLConnectionStateListener l);

	/**
	 *	Removes the specified connection state listener.
	 */
	void removeACLConnectionStateListener(ACLConnectionStateListener l);

	/**
	 *	Adds the specified connection busy listener to receive connection busy events from
	 *	this object.
	 */
	void addACLConnectionBusyListener(ACLConnectionBusyListener l);

	/**
	 *	Removes the specified connection busy listener.
	 */
	void removeACLConnectionBusyListener(ACLConnectionBusyListener l);

	/**
	 *	Adds the specified connection secure listener to receive connection secure events from
	 *	this object.
	 */
	void addACLConnectionSecureListener(ACLConnectionSecureListener l);

	/**
	 *	Removes the specified connection secure listener.
	 */
	void removeACLConnectionSecureListener(ACLConnectionSecureListener l);

	/**
	 *	Adds the specified connection authentication listener to receive connection
	 *	authentication events from this object.
	 *
	 *	@exc java.util.TooManyListenersException If a listener has already been added.
	 */
	void addACLConnectionAuthListener(ACLConnectionAuthListener l)
		throws TooManyListenersException;

	/**
	 *	Removes the specified connection authentication listener.
	 */
	void removeACLConnectionAuthListener(ACLConnectionAuthListener l);

	/**
	 *	Returns the current state of the connection.
	 */
	int getConnectionState();

	/**
	 *	Returns a textual description of the current connection state.
	 */
	String getConnectionStateDescription();

	/**
	 *	Returns the connection statistics.
	 */
	Hashtable getStatistics();

	/**
	 *	Returns true if the connection is currently busy.
	 */
	boolean isConnectionBusy();

	/**
	 *	Returns true if the connection is secure.
	 *
	 *	@see #getConnectionState
	 */
	boolean isConnectionSecure();

	/**
	 *	Returns true if the host-provided certificate is verifiable and trusted, that is
	 *	signed by a trusted CA.
	 */
	boolean isConnectionCertTrusted();

	/**
	 *	Returns certificate properties for the host-provided certificate.
	 */
	Hashtable getConnectionCertProperties();

	/**
	 *	Starts connecting.
	 */
	void connect();

	/**
	 *	Starts disconnecting.
	 */
	void disconnect();

	/**
	 *	Aborts the connection with the given state and description.
	 */
	void abort(String state, String description);

	/**
	 *	This method is the same as connect(), but then waits for the connection
	 *	before returning true or false.
	 */
	boolean connectAndWait(long timeOut, long waitState);

	/**
	 *	Same as connectAndWait(long, long), using the given tags while negotiating.
	 */
	boolean connectAndWait(long timeOut, long waitState, ACLPSTag[] tags);

	/**
	 *	This method is the same as disconnect(), but waits for the disconnection
	 *	before returning true or false.
	 */
	boolean disconnectAndWait(long timeOut, long waitState);

	/**
	 *	This method is the same as abort(), but waits for the connection to end
	 *	before returning true or false.
	 */
	boolean abortAndWait(String state, String description, long timeOut, long waitState);
}
