package com.fentaza.iConnect.acl.cnv;

import java.io.ByteArrayOutputStream;

/**
 * Holds one structured field as received, then decodes it in place; the same stream is reset and
 * refilled to build the reply, so reading and replying share one buffer.
 */
public final class TransferSFByteArray extends ByteArrayOutputStream {

	//-----------------------------------------------------------------
	//	CONSTANTS
	//-----------------------------------------------------------------
	
	// SNA Function Code Constants
	private final static byte SF_FUNC_I_GET			= 0x46;
	private final static byte SF_FUNC_I_SETCURSOR	= 0x45;
	private final static byte SF_FUNC_I_INSERT		= 0x47;
	private final static byte SF_FUNC_I_OPEN		= 0x00;
	private final static byte SF_FUNC_I_CLOSE		= 0x41;

	// External Function Code Constants
	final static int SF_FUNC_GET			= 700;
	final static int SF_FUNC_SETCURSOR		= 690;
	final static int SF_FUNC_INSERT			= 710;
	final static int SF_FUNC_INSERTDATA		= 711;
	final static int SF_FUNC_OPEN_RECEIVE	= 0;
	final static int SF_FUNC_OPEN_SEND		= 1;
	final static int SF_FUNC_OPEN_MESSAGE	= 2; // OPEN.RECEIVE or OPEN.SEND for Message
	final static int SF_FUNC_CLOSE			= 650;
	final static int SF_FUNC_OTHER			= 2550;

	// Error Code Constants
 	final static int SF_ERROR_NONE					= 0;
	final static int SF_ERROR_OPEN_FAILED			= 1;
	final static int SF_ERROR_SEQUENCE				= 2;
	final static int SF_ERROR_NOT_OPEN				= 3;
	final static int SF_ERROR_INVALID_FILENAME		= 26;
	final static int SF_ERROR_FILE_NOTFOUND			= 27;
	final static int SF_ERROR_INVALID_FILESIZE		= 28;
	final static int SF_ERROR_FUNCTION				= 32;
	final static int SF_ERROR_ENDOFFILE				= 34;
	final static int SF_ERROR_PATH_NOTFOUND			= 42;
	final static int SF_ERROR_NOT_AUTHORIZED		= 62;
	final static int SF_ERROR_DISK_FULL				= 71;
	final static int SF_ERROR_UNSUPPORTED_TYPE		= 93;
	final static int SF_ERROR_SYNTAX				= 96;
	final static int SF_ERROR_PARM_MISSING			= 98;
	final static int SF_ERROR_PARM					= 99;
	final static int SF_ERROR_VALUE					= 101;
	final static int SF_ERROR_MISSING				= 110;
	final static int SF_ERROR_LENGTH_0				= 112;
	final static int SF_ERROR_FLAG					= 113;

	// Reply Overheads
	final static int SF_GET_REPLY_OVERHEAD	= 16;
	
	// Offset of Function Code in Buffer
	private final static int SF_STRUC_FUNCTION			= 3;

	// Constants for SNA Function: OPEN
	private final static int SF_STRUC_OPN_DIRECTION		= 14;
	private final static int SF_STRUC_OPN_NAMEPOS		= 26;
	private final static byte SF_OPN_NAMEPOS_FIRST		= 0x03;
	private final static byte SF_OPN_NAMEPOS_SECOND		= 0x08;
	private final static int SF_STRUC_OPN_LENGTH1		= 27;
	private final static int SF_STRUC_OPN_NAME			= 28;
	private final static byte SF_OPN_NAME_IS_MSGU		= 0x4d;
	private final static byte SF_OPN_NAME_IS_MSGL		= 0x6d;
	private final static int SF_STRUC_OPN_NAMEPOS2		= 29;
	private final static int SF_STRUC_OPN_LENGTH2		= 30;

	// Constants for SNA Function: INSERT
	private final static int SF_STRUC_INS_LENGTH		= 8;
	private final static int SF_STRUC_INS_DATA			= 10;

	// Init Consts
	private final static byte[] SF_CONST_OPEN_SEND = {
			0x00,0x12,0x01,0x06,0x01,0x01,0x04,0x03,
			(byte)0x0a,(byte)0x0a,0,0x01,0,0,0,0,
			0x01,0,0x50,0x05,0x52,0x03,
			(byte)0xf0};

	private final static byte[] SF_CONST_OPEN_RECEIVE = {
			0x00,0x12,0x01,0x06,0x01,0x01,0x04,0x03,
			(byte)0x0a,(byte)0x0a,0,0,0,0,0x11,0x01,
			0x01,0,0x50,0x05,0x52,0x03,
			(byte)0xf0};

	private final static byte[] SF_CONST_INSERT = {
			SF_FUNC_I_INSERT,(byte)0x11,0x01,0x05,0,(byte)0x80,0};

	private final static byte[] SF_CONST_INSERTDATA = {
			SF_FUNC_I_INSERT,0x04,(byte)0xc0,(byte)0x80,0x61};

	private final static byte[] SF_CONST_CLOSE = {
			SF_FUNC_I_CLOSE,(byte)0x12};

	private final static byte[] SF_CONST_SETCURSOR = {
			SF_FUNC_I_SETCURSOR,(byte)0x11,0x01,0x05,0,0x06,0,0x09,
			0x05,0x01,0x03,0};

	private final static byte[] SF_CONST_GET = {
			SF_FUNC_I_GET,(byte)0x11,0x01,0x04,0,(byte)0x80};

	//-----------------------------------------------------------------
	//	MEMBER VARIABLES
	//-----------------------------------------------------------------
	private byte[] buff;
	private boolean bufferNotInterpreted = true;
	private int functionCode;
	private int errorCode;
	private int dataLength;

	//-----------------------------------------------------------------
	//	CONSTRUCTOR
	//-----------------------------------------------------------------
	TransferSFByteArray(int dataSize) {
		super(dataSize);
	}

	//-----------------------------------------------------------------
	//	METHODS
	//-----------------------------------------------------------------
	public synchronized void reset() {
		bufferNotInterpreted = true;
		buff = null;
		super.reset();
	}
	
	/**
	 * Takes a snapshot of the written bytes, so bytes written after this call are not seen until
	 * reset() or a later call; the result is cached for validateBuffer() and getSFDataLength().
	 */
	public int getSFFunction() {
		buff = super.toByteArray();
		errorCode = SF_ERROR_NONE;

		// Identify function
		identifyFunction();

		// Check validity of: filename / length (not very elegant)
		switch (functionCode) {
			// OPEN.RECEIVE is narrowed to OPEN_MESSAGE when the fourth byte of the name matches
			// either case of the same letter; any too-short buffer yields SF_ERROR_VALUE instead
			// of an index exception.
			case SF_FUNC_OPEN_RECEIVE :
				// Check NAMEPOS
				if (buff.length <= SF_STRUC_OPN_NAMEPOS) {
					errorCode = SF_ERROR_VALUE;
				} else if (buff[SF_STRUC_OPN_NAMEPOS] == SF_OPN_NAMEPOS_FIRST) {
					if (buff.length <= SF_STRUC_OPN_NAME + 3) {
						errorCode = SF_ERROR_VALUE;
					} else if (buff[SF_STRUC_OPN_NAME + 3] == SF_OPN_NAME_IS_MSGU
						|| buff[SF_STRUC_OPN_NAME + 3] == SF_OPN_NAME_IS_MSGL) {
						functionCode = SF_FUNC_OPEN_MESSAGE;
					}
					// This is a file opening attempt
				} else if (buff[SF_STRUC_OPN_NAMEPOS] == SF_OPN_NAMEPOS_SECOND) {
					// The name follows the block whose length is stored at OPN_NAMEPOS2
					if (buff.length <= SF_STRUC_OPN_NAMEPOS2) {
						errorCode = SF_ERROR_VALUE;
						break;
					}
					// The byte at offset 29 is read unsigned and skipped along with itself, e.g. a
					// value of 4 puts the name at 29 + 4 + 1 = 34.
					int nameStartPos = SF_STRUC_OPN_NAMEPOS2 + (buff[SF_STRUC_OPN_NAMEPOS2] & 0xff) + 1;
					if (buff.length <= nameStartPos + 3) {
						errorCode = SF_ERROR_VALUE;
					} else if (buff[nameStartPos + 3] == SF_OPN_NAME_IS_MSGU
						|| buff[nameStartPos + 3] == SF_OPN_NAME_IS_MSGL) {
						functionCode = SF_FUNC_OPEN_MESSAGE;
					}
					// This is a file opening attempt
				} else {
					errorCode = SF_ERROR_VALUE;
				}
				break;
			case SF_FUNC_INSERTDATA :
				// Needs both length bytes at offsets 8 and 9 before extractInt reads them.
				if (buff.length < SF_STRUC_INS_LENGTH + 2) {
					errorCode = SF_ERROR_VALUE;
					dataLength = 0;
					break;
				}
				dataLength = extractInt(SF_STRUC_INS_LENGTH);
				// The stored length counts the 5-byte data structure header as well as the
				// payload, e.g. 0x0015 (21) gives 16 bytes of data starting at offset 10; values
				// under 5 are rejected.
				if (dataLength < 5 || buff.length < SF_STRUC_INS_DATA + dataLength - 5) {
					errorCode = SF_ERROR_VALUE;
					dataLength = 0;
				}
				else
					dataLength -= 5;
				break;
		}

		// Marks the snapshot decoded even on error, so later getters return the cached error
		// rather than decoding again.
		bufferNotInterpreted = false;
		return functionCode;
	}

	public int validateBuffer() {
		if (bufferNotInterpreted)
			getSFFunction();
		return errorCode;
	}

	public int getSFDataLength() {
		if (bufferNotInterpreted) 
			getSFFunction();
		return dataLength;
	}

	public int getSFDataOffset() {
		return SF_STRUC_INS_DATA;
	}

	/**
	 * Returns the whole snapshot, not just the payload; callers read getSFDataLength() bytes from
	 * getSFDataOffset(). Null until getSFFunction() has run after a reset.
	 */
	public byte[] getSFData() {
		// TODO: - In case of an unescaped STX, this function might be changed to return
		// a copy of this[SF_STRUC_INS_DATA..SF_STRUC_INS_DATA+len] instead; how would
		// one advise the user to copy from bit 106 to bit 120 of a file then?!
		// - The open purpose string is not unescaped at the moment either!
		return buff;
	}

	/**
	 * External codes are ten times the reply code, e.g. SF_FUNC_CLOSE 650 replies with 65 (0x41,
	 * the SNA CLOSE code). The length prefix counts itself: 5 bytes on success, 9 with the error
	 * block.
	 */
	public void buildSFReply(int functionCode, int errorCode) {
		// 3rd param would be the bloc number for a GET reply
		int replyCode = functionCode / 10;

		super.reset();
		super.write(0); // Reply length byte 1
		if (errorCode == SF_ERROR_NONE)
			super.write(5); // Reply length byte 2
		else
			super.write(9); // Reply length byte 2 (error)
		super.write(0xd0); // Reply prefix
		super.write(replyCode); // Function code
		if (errorCode == SF_ERROR_NONE) {
			super.write(9);	// Always select SETCURSOR
		}
		else {
			super.write(8);	// Set attentions byte 0
			super.write(0x69);	// Set attention byte 1: Error code
			super.write(4);	// Set attention byte 2: Param length
			// The error code is written as a single byte, so only its low 8 bits reach the reply.
			super.write(errorCode);	// Error index byte 0
			super.write(0);			// Error index byte 1
		}
	}
	
	public void buildSFReply(int functionCode, int errorCode, int blockNumber) {
		if (errorCode != SF_ERROR_NONE)
			buildSFReply(functionCode, errorCode);
		else
			writeReplyBlocNo(functionCode, blockNumber, 0);
	}
	
	public void buildSFReply(int functionCode, int errorCode, int blockNumber,
							 byte[] dataBuffer, int dataLength) {
		if (errorCode != SF_ERROR_NONE)
			buildSFReply(functionCode, errorCode);
		else {
			// Create prefix
			writeReplyBlocNo(functionCode, blockNumber, dataLength + 5);
			super.write(0xc0);	// Data structure id, byte 1
			super.write(0x80);	// Data structure id, byte 2
			super.write(0x61);	// Data type: CHAR
			super.write(((dataLength + 5) >>> 8) & 0xff);	// Size of data structure, byte 1
			super.write((dataLength + 5) & 0xff);	// Size of data structure, byte 2
			// Create payload
			super.write(dataBuffer, 0, dataLength);
		}
	}
	
	private void identifyFunction() {
		// Order matters only where one constant could prefix-match another; the first match wins,
		// and anything unmatched is reported as SF_FUNC_OTHER with SF_ERROR_NOT_AUTHORIZED.
		if (constantCheck(SF_CONST_INSERT))
			functionCode = SF_FUNC_INSERT;
		else if (constantCheck(SF_CONST_INSERTDATA))
			functionCode = SF_FUNC_INSERTDATA;
		else if (constantCheck(SF_CONST_SETCURSOR))
			functionCode = SF_FUNC_SETCURSOR;
		else if (constantCheck(SF_CONST_GET))
			functionCode = SF_FUNC_GET;
		else if (constantCheck(SF_CONST_CLOSE))
			functionCode = SF_FUNC_CLOSE;
		else if (constantCheck(SF_CONST_OPEN_SEND))
			functionCode = SF_FUNC_OPEN_SEND;
		else if (constantCheck(SF_CONST_OPEN_RECEIVE))
			functionCode = SF_FUNC_OPEN_RECEIVE;
		else {
			functionCode = SF_FUNC_OTHER;
			errorCode = SF_ERROR_NOT_AUTHORIZED;
		}
	}

	/**
	 * Compares the constant against the buffer starting at the function code offset 3, so bytes 0
	 * to 2 (length and prefix) never take part in identification.
	 */
	private boolean constantCheck(byte[] inConstant) {
		// The buffer size should be superior or equal to the constant's size
		if (buff.length - 3 < inConstant.length)
			return false;
		for (int i = 0; i < inConstant.length; i++) {
			if (buff[i + SF_STRUC_FUNCTION] != inConstant[i])
				return false;
		}
		return true;
	}

	/**
	 * Reads two bytes big-endian and unsigned, e.g. 0x01, 0xF4 gives 1 * 256 + 244 = 500.
	 */
	private int extractInt(int offset) {
		int ret = buff[offset];
		if (ret < 0) ret += 256;
		int buff2 = buff[offset + 1];
		if (buff2 < 0) buff2 += 256;
		ret *= 256;
		ret += buff2;
		return ret;
	}

	private void writeReplyBlocNo(int functionCode, int blockNumber, int dataLength) {
		int replyCode = functionCode / 10;

		super.reset();
		// 11 is the fixed header written below: 2 length, prefix, function, 3 attention bytes and
		// a 4-byte big-endian block number.
		int sfLength = 11 + dataLength;
		super.write((sfLength >>> 8) & 0xff); // Received length byte 1
		super.write(sfLength & 0xff); // Received length byte 2
		super.write(0xd0); // Reply prefix
		super.write(replyCode); // Function code
		super.write(5);	// Set attentions byte 0
		super.write(0x63);	// Set attentions byte 1
		super.write(6);	// Set attentions byte 2
		super.write((blockNumber >>> 24) & 0xff); // Number of currently transfered records byte 1
		super.write((blockNumber >>> 16) & 0xff); //	byte 2
		super.write((blockNumber >>> 8) & 0xff); //	byte 3
		super.write(blockNumber & 0xff); //	byte 4
	}

}
