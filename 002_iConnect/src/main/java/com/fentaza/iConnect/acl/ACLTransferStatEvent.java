package com.fentaza.iConnect.acl;

import java.util.EventObject;

/**
 * This event is send whenever an {@link ACLTransferStatListener} is triggered.
 *
 */
public final class ACLTransferStatEvent extends EventObject {
	/**
	 * sending and receiving are separate flags, so both can be set or both cleared; no check ties
	 * them together.
	 */
	private boolean sending, receiving;
	private int eventId;
	/**
	 * bytesBadTransmitted counts bytes that could not be converted, and getNotTranslated returns
	 * it; for example, 1000 bytes transmitted with 12 bad bytes gives 12.
	 */
	private long bytesTransmitted, bytesBadTransmitted, fileSize;
	/**
	 * The status int and its text description are stored side by side, and each is returned
	 * unchanged.
	 */
	private int transferStatus;
	private String statusDescr;
	/**
	 * Creates a new ACLTransferStatEvent.
	 * @param source The source of this event
	 * @param eventId The transfer event ID
	 * @param sending Is the client sending data?
	 * @param receiving Is the client receiving data?
	 * @param bytesTransmitted How many bytes have been transmitted
	 * @param bytesBadTransmitted How many bytes have been seen as bad (not converted) in the actual filetransfer
	 * @param fileSize How big is the file that is transmitted
	 * @param transferStatus Status of the transfer
	 * @param statusDescription Textual description of the transfer
	 */
	public ACLTransferStatEvent(ACLFileTransfer source, int eventId, boolean sending, boolean receiving, long bytesTransmitted, long bytesBadTransmitted, long fileSize, int transferStatus, String statusDescription) {
		// EventObject keeps the source, so getSource() gives back the ACLFileTransfer doing the
		// transfer.
		super(source);
		this.eventId = eventId;
		this.sending = sending;
		this.receiving = receiving;
		this.bytesTransmitted = bytesTransmitted;
		this.bytesBadTransmitted = bytesBadTransmitted;
		this.transferStatus = transferStatus;
		this.statusDescr = statusDescription;
		// fileSize is assigned last but is independent of the other fields; progress can be worked
		// out as bytesTransmitted / fileSize, for example 512 / 2048 is 25 percent, but only when
		// fileSize is not zero.
		this.fileSize = fileSize;
	}
	/**
	 * @return Is the client sending data?
	 */
	public boolean isSending() {
		return sending;
	}
	/**
	 * @return Is the client receiving data?
	 */
	public boolean isReceiving() {
		return receiving;
	}
	/**
	 * @return The transfer event ID
	 */
	public int getId() {
		return eventId;
	}
	/**
	 * @return How many bytes have been transferred
	 */
	public long getBytesTransmitted() {
		return bytesTransmitted;
	}
	/**
	 * @return How many bytes have been seen as bad (not converted)
	 */
	public long getNotTranslated() {
		return bytesBadTransmitted;
	}
	/**
	 * @return The length of the transfered file
	 */
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * @return The status of the transfer
	 * @see ACLFileTransfer
	 */
	public int getStatus() {
		return transferStatus;
	}
	/**
	 * @return An textual description of the actual transfer event
	 */
	public String getStatusDescription() {
		return statusDescr;
	}
}
