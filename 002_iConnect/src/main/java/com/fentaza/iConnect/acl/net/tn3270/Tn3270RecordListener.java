package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.net.telnet.TelnetRecordListener;

/**
 * Event listener interface for TN3270 events.
 *
 * Note that all standard Telnet event listener methods are inherited.
 *
 */

public interface Tn3270RecordListener extends TelnetRecordListener
{
/**
 * Queried when a request for TN3270 functionality data has been received.
 * From the input, specifies whether or not the proposed functions should be
 *  accepted.
 * If false is returned, the preferred set of options will be returned to the
 *  host for a further response.
 *
 * @see #finalTneFunctions( boolean functions[] ) finalTneFunctions
 *
 * @param functions An array denoting which functions are requested. true
 *	indicates a function is requested, false indicates not.
 * @return This method must return true to accept the proposed options, false
 *	to reject them.
 */
    public boolean validateTneFunctions( boolean functions[] );

/**
 * Notifies the function set agreed with the host.
 *
 * @see #validateTneFunctions( boolean functions[] ) validateTneFunctions
 *
 * @param functions An array denoting which functions are specified. true
 *	indicates a function is enabled, false indicates not.
 */
    public void finalTneFunctions( boolean functions[]);

/**
 * Queried for information about terminal type during connection.
 *
 * @see #finalDeviceName(String) finalDeviceName
 *
 * @return A string representing the terminal type which is to be associated
 *	with the current connection.
 */
    public String queryTerminalType();

/**
 * Queried for information about the device name to be used during connection.
 *
 * @see #queryDeviceAssociation()
 * @see #finalDeviceName(String) finalDeviceName
 *
 * @return A string representing the lu name to be associated with the current
 *	connection, or an empty string for none.
 */
    public String queryDeviceName();

/**
 * Queried for information about the device pool to be used for associating
 * the connection with.
 *
 * @see #finalDeviceName(String) finalDeviceName
 *
 * @return true = associate with the device name given.
 * false = connect to the device given.
 */
    public boolean queryDeviceAssociation();

/**
 * Includes the final device name which is being used during connection.
 *
 * @see #queryDeviceName()
 *
 * @param name A string representing the (LU) device name for the connection.
 */
    public void finalDeviceName( String name );

/**
 * Indicates whether the host will echo renditions of data sent
 *  to it, or if the user should do this locally.
 * @param value true = remote echoing
 *              false = not remote echoing
 */
    public void reportEchoMode( boolean value );

/**
 * Provides a 'report' to the listener for changes in the state
 *  of the Telnet protocol.
 *
 * @param enhanced true = enhanced TN3270 is enabled
 *                 false = otherwise
 */
    public void reportTnState(boolean enhanced);

}
