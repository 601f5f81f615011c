package com.fentaza.iConnect.acl;

/**
 * Control through ACL a TN3270 or TN5250 session.
 */
public interface ACLTerminal extends ACLDevice {
	/**
	 * Returns a reference to the {@link #getOIA OIA} of this Terminal object.
	 * @return A reference to the OIA object of this Terminal object
	 */
	public ACLOIA getOIA();
	/**
	 * Returns a reference to the PresentationSpace of this Terminal object.
	 * @return A reference to the PresentationSpace object of this Terminal object
	 */
	public ACLPS getPS();
	/**
	 * Returns a reference to the FileTransfer of this Terminal object.
	 * @return A reference to the FileTransfer object of this Terminal object
	 */
	public ACLFileTransfer getFileTransfer();
}
