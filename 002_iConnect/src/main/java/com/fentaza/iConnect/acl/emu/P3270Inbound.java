package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.util.Debug;

/***************************************************
 *
 * 	P3270Inbound class
 *
 * 	is the component within the emulator
 * 	where inbound data structured fields are processed
 *
 ***************************************************/


public final class P3270Inbound implements ACL,P3270QueryReplyListener {

	/***************************************************
	 *	Member variables
	 ***************************************************/


	// Instance pointer to the parent emulator object
	private P3270Emu emu;

	// Pointer instance variables to the partition set
	// and sna objects
	private P3270PS ps;
	private P3270Sna sna;

	// Inbound state variables
	private int replyMode = P3270Inbound.REPLYMODE_FLD;

	// replyMode definitions
	final static int REPLYMODE_FLD    = 0x00;
	final static int REPLYMODE_EXTFLD = 0x01;
	final static int REPLYMODE_CHAR   = 0x02;

	// P3270QueryList object - strings together the query
	// replies to send
	private P3270QueryList queryList = null;

	// Data buffer variables
	private byte[] dataBuffer = null;

	// Variables
	private int readBufferAddress= 0;
	private int readTotalLength  = 0;

	/***************************************************
	 *	P3270Inbound
	 ***************************************************/

	P3270Inbound(P3270Emu emu) {
		this.emu = emu; // Initialise the instance/object reference
	}

	/***************************************************
	 *	init
	 *
	 * 	final init method to be called AFTER the constructor
	 * 	of the then currently created object
	 * 	ie. AFTER the emu object has done .new
	 *
	 ***************************************************/

	void init() {
		ps  	= emu.getPS();	// reference partition set object
		sna  	= emu.getSNA(); // reference sna object
	}

	/***************************************************
	 *
	 *	setQueryList
	 *
	 * 	stores a reference to the query list
	 * 	used to build query replies
	 *
	 ***************************************************/

	void setQueryList(P3270QueryList ql) {
		queryList = ql;
	}

	/***************************************************
	 *
	 *	sendStructFld
	 *
	 *	send the provided structured field(s)
	 *	(attached buffer) by splitting the data
	 *	into maxumum ru size chuncks and
	 *	and queuing the data for transmission
	 *	via SNA services
	 *
	 ***************************************************/

	private void sendStructFld () {
		boolean more = true;

		/***************************************************
		 *	Keep looking at the data in the buffer
		 *	data as we send it, until the buffer
		 *	is exhausted
		 ***************************************************/

		boolean first = true;
		while (more) {
			// Only the first call resets the read position and total length and adds the LU
			// header; later calls carry on from where the previous chunk ended.
			more = readStructFld(first);
			first = false;
		}
	}

	/***************************************************
	 *
	 *	readStructFld
	 *
	 *	send the next chunk of the provided structured
	 *	field(s) (attached buffer), prepending a header
	 *	on the first chunk, and queue it for
	 *	transmission via SNA services
	 *
	 ***************************************************/

	private boolean readStructFld( boolean first ) {
		boolean more = false;

		if ( first ) {
			readBufferAddress 	= 0;
			readTotalLength	  	= readStructFldLength();
		}
		int maxRuDataPos = 0;
		int dataLengthCopied = 0;
		// A new buffer the size of one inbound RU is built for each chunk, so each chunk holds at
		// most that many bytes including any header.
		byte[] maxRuData = new byte[sna.getInboundRuSize()];		// Max size of ru

		if ( first ) {
			// LU type 1 takes a 6 byte header and LU type 3 a 1 byte command code;
			// readStructFldLength adds the same amounts.
			switch ( sna.getLuType() ) {
			case 1:
				maxRuData[maxRuDataPos++] = (byte)0x06; // FM Header
				maxRuData[maxRuDataPos++] = (byte)0x01;
				maxRuData[maxRuDataPos++] = (byte)0x00;
				maxRuData[maxRuDataPos++] = (byte)0x8B;
				maxRuData[maxRuDataPos++] = (byte)0x60;
				maxRuData[maxRuDataPos++] = (byte)0x00;
				dataLengthCopied+=6;
				break;

			case 3:
				// command code byte
				maxRuData[maxRuDataPos++] = (byte)0x88;
				dataLengthCopied++;
				break;

			default:
				Debug.assert__2();
			}
		}

		// Transfer data from the dataBuffer into maxRuData buffer taking boundaries
		// into account and increment pointers appropriately

		int dataLength = Math.min( readTotalLength - maxRuDataPos,maxRuData.length - maxRuDataPos);
		dataLengthCopied += dataLength;
		System.arraycopy( dataBuffer, readBufferAddress, maxRuData, maxRuDataPos, dataLength);
		// The header bytes are taken off the remaining total together with the data, so the header
		// counts once toward the length.
		readTotalLength -= dataLengthCopied;
		readBufferAddress += dataLength;

		maxRuDataPos += dataLength;

		// Indicate whether there is more data to send or not
		if (readTotalLength == 0)
			more = false;
		else
			more = true;

		// The more flag tells SNA services whether further chunks follow this one.
		sna.sendSnaData(maxRuData, maxRuDataPos, more);

		// Return pending flag

		maxRuData = null;
		return more;
	}

	private int readStructFldLength() {

		switch ( sna.getLuType() ) {

			case 1:
				// The total to send is the header length plus the whole data buffer.
				return (6 + dataBuffer.length );

			case 3:
				return (1 + dataBuffer.length );

			default:
				Debug.assert__2();
				return 0;
		}
	}
	/***************************************************
	 *
	 *	structFldQueryReply
	 *
	 *	method to build and send query replies
	 *
	 ***************************************************/

	void structFldQueryReply() {
		// Requires setQueryList to have been called first, since queryList starts as null.
		structFldSend( queryList.extract() );
	}

	/***************************************************
	 *
	 *	structFldSend
	 *
	 * 	buffer the provided data and send it
	 * 	as structured fields
	 *
	 ***************************************************/

	void structFldSend( byte[] data ) {
		// The buffer is kept as a field because readStructFld reads it across several calls.
		dataBuffer = data;
		sendStructFld();
	}

	// implement query reply data building methods for the
	// list of query replies currently supported

	public int queryReplyUsableArea(byte[] buffer, int pos) {
	// given the buffer to copy the data to and the position to start
	// in the buffer, fill in the query reply data
	// and return the new position in the buffer

		// working 0 point reference
		int maxSize = 0;
		int initPos = pos;

		// For LU type 1 the size field is sent as zero; for LU type 3 it is the larger of the
		// default and alternate sizes.
		switch( sna.getLuType() ) {
			case 1:
				maxSize = 0;
				break;

			case 3:
				maxSize = Math.max(ps.getDefaultSize(),ps.getAlternateSize());
				break;
		}

		// add query reply data, leave space for length
		pos++;
		pos++;

		buffer[pos++] = (byte)0x81;
		buffer[pos++] = (byte)0x81;
		buffer[pos++] = (byte)0x1F;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x84;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x66;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x01;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x64;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x02;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x8C;
		buffer[pos++] = (byte)0x0A;
		buffer[pos++] = (byte)0x08;
		buffer[pos++] = (byte)(maxSize >> 8);     // MSB
		buffer[pos++] = (byte)maxSize; 	// LSB

		// work out the position to put the length into
		int length = pos - initPos;
		buffer[initPos+0] = (byte)(length >> 8);
		buffer[initPos+1] = (byte)length;

		return pos;
	}

	public int queryReplyImplicitPartition(byte[] buffer, int pos) {
	// given the buffer to copy the data to and the position to start
	// in the buffer, fill in the query reply data
	// and return the new position in the buffer
		// working 0 point reference
		int defSize = 0;
		int altSize = 0;
		int initPos = pos;

		// LU type 1 reports both sizes as zero; only LU type 3 reports partition sizes.
		switch( sna.getLuType() ) {
			case 1:
				defSize = 0;
				altSize = 0;
				break;

			case 3:
				defSize = ps.getDefaultSize();
				altSize = ps.getAlternateSize();
				break;
		}

		// add query reply data, leave space for length
		pos++;
		pos++;

		buffer[pos++] = (byte)0x81;
		buffer[pos++] = (byte)0xA6;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x0B;
		buffer[pos++] = (byte)0x03;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)(defSize >> 8);
		buffer[pos++] = (byte)defSize;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)0x00;
		buffer[pos++] = (byte)(altSize >> 8);
		buffer[pos++] = (byte)altSize;

		// work out the position to put the length into
		int length = pos - initPos;
		buffer[initPos+0] = (byte)(length >> 8);
		buffer[initPos+1] = (byte)length;
		return pos;
	}

}
