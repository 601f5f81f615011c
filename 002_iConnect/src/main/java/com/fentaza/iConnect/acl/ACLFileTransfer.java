package com.fentaza.iConnect.acl;

/**
 *	This interface allows a client application to transfer files between a
 *	host and PC.
 */
public
interface ACLFileTransfer extends ACL
{
	/**
	 *	Adds the specified file transfer status listener to receive statuses from
	 *	this object.
	 */
	void addACLTransferStatListener(ACLTransferStatListener l);

	/**
	 *	Removes the specified file transfer status listener.
	 *
	 *	@see #addACLTransferStatListener
	 */
	void removeACLTransferStatListener(ACLTransferStatListener l);

	/**
	 *	Returns the host file name for the current or previous file transfer.
	 */
	String getHostFileName();

	/**
	 *	Returns the PC file name for the current or previous file transfer.
	 */
	String getPCFileName();

	/**
	 *	Returns the parameters for the current or previous file transfer.
	 */
	String getParameters();

	/**
	 *	Determines whether a file transfer is currently in progress.
	 */
	boolean isInProgress();

	/**
	 *	Determines whether the current or previous file transfer operation was to send a file to the host.
	 */
	boolean isSending();

	/**
	 *	Determines whether the current or previous file transfer operation was to receive a file from the host.
	 */
	boolean isReceiving();

	/**
	 *	Sends a file to the host. This method returns immediately; to wait for the
	 *	transfer to end, use sendFileAndWait().
	 *
	 *	@param hostFileName     host file name
	 *	@param pcFileName       PC file name
	 *	@param parameters       host-dependent parameters
	 */
	boolean sendFile(String hostFileName, String pcFileName, String parameters);

	/**
	 *	This method is the same as sendFile(), but is a synchronous method.
	 *
	 *	@see #sendFile
	 */
	boolean sendFileAndWait(String hostFileName, String pcFileName, String parameters);

	/**
	 *	Receives a file from the host. This method returns immediately; to wait for the
	 *	transfer to end, use receiveFileAndWait().
	 *
	 *	@param hostFileName     host file name
	 *	@param pcFileName       PC file name
	 *	@param parameters       host-dependent parameters
	 */
	boolean receiveFile(String hostFileName, String pcFileName, String parameters);

	/**
	 *	This method is the same as receiveFile(), but is a synchronous method.
	 *
	 *	@see #receiveFile
	 */
	boolean receiveFileAndWait(String hostFileName, String pcFileName, String parameters);

	/**
	 *	Stops the current file transfer operation.
	 */
	void abort();

	/**
	 *	The number of bytes transmitted to or received from the host.
	 */
	long getBytesTransmitted();

	/**
	 *	Returns the number of characters not translated.
	 */
	long getNotTranslated();

	/**
	 *	Returns the size of the file being transferred.
	 */
	long getFileSize();

	/**
	 *	@return The current status.
	 */
	int getStatus();

	/**
	 *	Returns a textual description of the status, if any.
	 */
	String getStatusDescription();
}
