/*
 * Keeps a copy of the 10-byte passthrough header taken from the first element of an incoming
 * record, answers flag queries on it, and writes the same layout into outgoing buffers. Bytes 0-1
 * hold a big-endian length, 2-3 the fixed marker 12 A0, 4-5 record-type bytes, 6 a kind byte, 7-8
 * flags and 9 the operation code. The query methods read the saved copy, so SavePtHeader must run
 * before them.
 */
package com.fentaza.iConnect.acl.emu;

final class PassThroughHeader
{
	private int recordLength;	// Total length of this record
	private int bytesReceived;	// Bytes received so far of this record

	private int headerSize;		// Size of the SNA passthrough header
	private byte[] ptHeader;	// Copy of the SNA passthrough header
	private int recordType;

	static final int REC_TYPE_DISPLAY = 0x00;
	static final int REC_TYPE_PRINTER = 0x01;
	public static final int PTHEADER_SIZE = 10;

	PassThroughHeader(int recordType)
	{
		recordLength = 0;
		bytesReceived = 0;
		headerSize = 0;
		ptHeader = null;
		this.recordType = recordType;
	}

	boolean isGDSHeader(byte[] data)
	{
		// Is this a GDS header?
		if (data[2] == (byte) 0x12 && data[3] == (byte) 0xA0)
		{
			return true;
		}else{
			return false;
		}
	}

	void SavePtHeader(byte[] header,int bytesRcvd)
	{
		int length = header.length;
		ptHeader = new byte[PTHEADER_SIZE];
		// Input shorter than 10 bytes leaves the remaining bytes zero.
		System.arraycopy(header,0,ptHeader,0,Math.min(length, PTHEADER_SIZE));

		// e.g. bytes 01 2C give 300.
		recordLength = ((ptHeader[0] << 8) & 0x0000ff00) + (ptHeader[1] & 0x000000ff);
		bytesReceived = bytesRcvd;
		// e.g. byte 6 equal to 4 in a 20-byte element gives 10; input of 6 bytes or fewer counts
		// entirely as header.
		headerSize = (length > 6) ? Math.min(6 + (header[6] & 0x000000ff), length) : length;
	}

	void updateBytesReceived(int bytesRcvd){
		bytesReceived += bytesRcvd;
	}

	int getSize()
	{
		return headerSize;
	}

	byte getOperationCode() {
		return ptHeader[9];
	}
	boolean isOutputError()
	{
		if ((ptHeader[7] & 0x00000080) == 0x80)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	boolean isAttentionKeyHit()
	{
		if ((ptHeader[7] & 0x00000040) == 0x40)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	boolean isReadModifiedRequest()
	{
		if ((ptHeader[7] & 0x00000010) == 0x10)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	boolean isReadModifiedAlternate()
	{
		if ((ptHeader[7] & 0x00000008) == 0x08)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	boolean isSysRequestKeyHit() {

		if ((ptHeader[7] & 0x00000004) == 0x04) {
			return true;
		} else {
			return false;
		}
	}

	boolean isTestRequestKeyHit() {

		if ((ptHeader[7] & 0x00000002) == 0x02) {
			return true;
		} else {
			return false;
		}
	}

	boolean isHelpInErrorState() {

		if ((ptHeader[7] & 0x00000001) == 0x01) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Tests the same 0x08 bit as isReadModifiedAlternate, and isFirstOfChain tests the same 0x10
	 * bit as isReadModifiedRequest.
	 */
	boolean isLastOfChain()
	{
		if ((ptHeader[7] & 0x00000008) == 0x08)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	boolean isFirstOfChain()
	{
		if ((ptHeader[7] & 0x00000010) == 0x10)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	void setLU62Header(byte[] buffer, int recordLength)
	{
		buffer[0] = (byte) ((recordLength >> 8) & 0xffffffff);
		buffer[1] = (byte) (recordLength & 0xffffffff);
		buffer[2] = (byte) 0x12;
		buffer[3] = (byte) 0xa0;

		if (recordType == PassThroughHeader.REC_TYPE_PRINTER) {
			buffer[4] = (byte) 0x01;
			buffer[5] = (byte) 0x02;
		} else {
			buffer[4] = (byte) 0x00;
			buffer[5] = (byte) 0x00;
		}
	}

	/**
	 * Byte 6 is 0x08 for error flags, 0x09 for intervention or printer-ready, else 0x04, and
	 * always 0x04 for display records; the low 16 bits of flags go big-endian into bytes 7-8.
	 */
	void setPstrHeader(byte[] buffer, int flags, byte operationCode)
	{
		if (recordType == PassThroughHeader.REC_TYPE_PRINTER) {
			if (flags == P5250Sna.FLAG_ERROR) {
				buffer[6] = (byte) 0x08;
			} else {
				if (flags == P5250Sna.FLAG_INTERVENTION || flags == P5250Sna.FLAG_PRINTER_READY) {
					buffer[6] = (byte) 0x09;
				} else {
					buffer[6] = (byte) 0x04;
				}
			}
		} else {
			// Display
			buffer[6] = (byte) 0x04;
		}

		buffer[7] = (byte) ((flags & 0x0000ff00) >> 8);
		buffer[8] = (byte) (flags & 0x000000ff);
		buffer[9] = operationCode;
	}

	byte[] createPassthroughRecord(int recordLength, int flags, byte operationCode)
	{
		// The buffer holds recordLength bytes plus the header, but the length field gets
		// recordLength alone.
		byte[] newBuffer = new byte[recordLength + PTHEADER_SIZE];
		setLU62Header(newBuffer, recordLength);
		setPstrHeader(newBuffer, flags, operationCode);

		return newBuffer;
	}

	/**
	 * Used by the clear operation to mark the saved header as both first and last of its chain.
	 */
	void setLastOfChain()
	{
		ptHeader[7] |= (byte)0x8 ;
	}

	void setFirstOfChain()
	{
		ptHeader[7] |= (byte)0x10 ;
	}
}
