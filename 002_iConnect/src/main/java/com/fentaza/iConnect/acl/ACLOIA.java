package com.fentaza.iConnect.acl;

/**
 * Control through ACL the Operator Information Area of a TN3270 or TN5250 session.
 */
public interface ACLOIA extends ACL {
	/**
	 * Adds an 'ACLOIAStateListener' that will be called if any of the OIA status flags has changed its status.
	 * @param l The ACLOIAStateListener that will be called
	 */
	public void addACLOIAStateListener(ACLOIAStateListener l);
	/**
	 * Removes an 'ACLOIAStateListener'.
	 * @param l The ACLOIAStateListener that should be removed
	 */
	public void removeACLOIAStateListener(ACLOIAStateListener l);
	/**
	 * Adds an 'ACLOIADataListener' that will be called if one of the OIA's text fields has changed its content.
	 * @param l The ACLOIADataListener that will be called
	 */
	public void addACLOIADataListener(ACLOIADataListener l);
	/**
	 * Removes an 'ACLOIADataListener'.
	 * @param l The 'ACLOIADataListener' that should be removed
	 */
	public void removeACLOIADataListener(ACLOIADataListener l);
	/**
	 * Returns the value of an OIA State Flag.
	 * @param id The identifier of the flag that should be read
	 * @return The value of the flag
	 */
	public int getOIAStateValue(int id);
	/**
	 * Returns the detail of an OIA State Flag.
	 * @param id The identifier of the flag that should be read
	 * @return The detail of the flag
	 */
	public int getOIAStateDetail(int id);
	/**
	 * Returns the content of a OIA text field as String object.
	 * @param position The start position of the text field that should be read
	 * @param length The maximal length of the text field
	 * @return The contend of the text field
	 */
	public String retrieveTextString(int position, int length);
	/**
	 * Reads the char from the given position in the OIA.
	 * @param pos The position that should be read
	 * @return The character at position 'pos'
	 */
	public char retrieveTextChar(int pos);
	/**
	 * Reads data from the OIA into a char array.
	 * @param position The start position in the OIA
	 * @param buffer The char array into which the OIA data should be written
	 * @param offset At this index of 'buffer' the data will be written
	 * @param length How many char's will be written into 'buffer'?
	 * @param flags Flags that sets how the data should be read
	 */
	public void retrieveText(int position, char[] buffer, int offset, int length, int flags);
	/**
	 * Reads data from the OIA into a char array.
	 * @param buffer The char array into which the OIA data should be written
	 * @param offset At this index of 'buffer' the data will be written
	 * @param position The start position in the OIA
	 * @param length How many char's will be written into 'buffer'?
	 */
	public void retrieveText(char[] buffer, int offset, int position, int length);
	/**
	 * Reads data (in visual format) from the OIA into a short array.
	 * @param buffer The short array into which the OIA data should be written
	 * @param offset At this index of 'buffer' the data will be written
	 * @param position The start position in the OIA
	 * @param length How many char's will be written into 'buffer'?
	 */
	public void retrieveVisual(short[] buffer, int offset, int position, int length);
	/**
	 * Reads the visual data at the given position in the OIA.
	 * @param pos The position that should be read
	 * @return The visual data at position 'pos'
	 */
	public short retrieveVisualShort(int pos);
}
