package com.fentaza.iConnect.acl.emu;

/**
 * Builds Query Reply data for a Query or Query List structured field; subclasses name the reply
 * codes they support, and Summary is always added.
 */
abstract class QueryList
{

	private static final byte NULL = (byte) 0xff;
	private static final byte SUMMARY = (byte) 0x80;

	protected static final byte USABLE_AREA = (byte) 0x81;
	protected static final byte ALPHANUMERIC_PARTITION = (byte) 0x84;
	protected static final byte CHARACTER_SETS = (byte) 0x85;
	protected static final byte COLOR = (byte) 0x86;
	protected static final byte HILIGHT = (byte) 0x87;
	protected static final byte REPLY_MODE = (byte) 0x88;
	protected static final byte DDM = (byte) 0x95;
	protected static final byte AUXILIARY_DEVICE = (byte) 0x99;
	protected static final byte IMPLICIT_PARTITION = (byte) 0xA6;
	protected static final byte TRANSPARENCY = (byte) 0xA8;

	private byte queryType;
	private static final byte TYPE_QUERY = (byte) 0x02;
	private static final byte TYPE_QUERYLIST = (byte) 0x03;

	private byte queryReqType;
	private static final byte REQTYPE_LIST = (byte) 0x00;
	private static final byte REQTYPE_EQUIVALENT = (byte) 0x01;
	private static final byte REQTYPE_ALL = (byte) 0x02;
	// ... all others reserved

	// Tempory workspace
	private byte[] replyBuffer = null; // Reply buffer
	private int replyLength = 0; // Number of bytes in the reply
	private static final int REPLYBUFFER_SIZE = 512; // Size of reply buffer

	private byte[] queryReceivedList;
	private byte[] querySupportedList;

	boolean setup(byte[] currentRu, int ruIndex, int structFldLength)
	{
		byte[] qs = querySupported();

		querySupportedList = new byte[qs.length + 1];
		System.arraycopy(qs,0,querySupportedList, 0, qs.length);
		querySupportedList[qs.length]=SUMMARY;
		queryReceivedList = new byte[0];

		// Input is a byte representing the SF
		queryType = currentRu[ruIndex++];
		if (queryType == TYPE_QUERYLIST)
		{
			// Only valid lengths here are either reqtype + summary + 4 hex bytes, or reqtype + summary
			if (structFldLength >= 6)
			{
				// The top two bits of this byte give the request type; the byte is masked to
				// unsigned before shifting.
				queryReqType = (byte) ((currentRu[ruIndex] & 0xff) >> 6);

				if (structFldLength > 6) {
					// This is a list of IDs that the MCF expects replies for
					ruIndex++;
					// The ID list runs to the end of the RU, not just to the end of this field.
					queryReceivedList = new byte[currentRu.length - ruIndex];
					System.arraycopy(currentRu, ruIndex, queryReceivedList, 0, currentRu.length - ruIndex);
				}
				return true;
			}
		} else if (queryType == TYPE_QUERY) {
			if (structFldLength == 0 || structFldLength == 5) {
				// Query SF, or Query SF with attached sub-list
				return true;
			}
		}
		return false;
	}

	byte[] extract()
	{
		// Setup tempory workspace
		replyBuffer = new byte[REPLYBUFFER_SIZE];
		replyLength = 0;

		// A plain Query is answered like an Equivalent list with no IDs, so every supported reply
		// is returned.
		if (queryType == TYPE_QUERY) {
			// Change for a queryList
			queryType = TYPE_QUERYLIST;
			queryReqType = REQTYPE_EQUIVALENT;
		}

		if (queryReqType == REQTYPE_ALL) {
			// Report all of the capabilities supported by the PU.
			// Change reqtype to "All"
			queryReqType = REQTYPE_ALL;
			for (int l = 0; l < querySupportedList.length; l++) {
				replyLength = queryListProcess(querySupportedList[l], replyBuffer, replyLength);
			}
		} else {
			queryList();
		}

		// Save results (buffer may contain stuff on the end we dont want).
		byte[] buffer = new byte[replyLength];
		System.arraycopy(replyBuffer, 0, buffer, 0, replyLength);

		// Free up temp. workspace
		replyBuffer = null;
		return buffer;
	}

	abstract protected byte[] querySupported();

	/**
	 * The base class handles only Summary. The offset after any written reply is returned.
	 */
	protected int queryListProcess(byte support, byte[] buffer, int offset)
	{
		switch (support)
		{
			case (byte) 0x80:
			{
				offset = queryReplySummary(buffer, offset);
				break;
			}
		}

		return offset;
	}

	private void queryList()
	{
		int init_replyLength = replyLength;
		if (queryReqType == REQTYPE_LIST && queryReceivedList.length == 0) {
			replyLength = queryReplyNull(replyBuffer, replyLength);
		} else if (queryReqType == REQTYPE_LIST || queryReqType == REQTYPE_EQUIVALENT) {
			for (int i = 0; i < queryReceivedList.length; i++) {
				replyLength = queryListProcess(queryReceivedList[i], replyBuffer, replyLength);
			}

			if (queryReqType == REQTYPE_EQUIVALENT) {
				for (int i = 0; i < querySupportedList.length; i++) {
					byte support = querySupportedList[i];
					if (!inList(support)) {
						replyLength = queryListProcess(support, replyBuffer, replyLength);
					}
				}
			}
		}

		// If nothing was produced, a Null reply is sent so the host always receives at least one
		// reply.
		int Len = replyLength - init_replyLength;
		if (Len == 0) {
			replyLength = queryReplyNull(replyBuffer, replyLength);
		}
	}

	/**
	 * Each reply is a 2-byte big-endian length that includes itself, then 0x81 and the reply code;
	 * Null is 4 bytes long.
	 */
	private int queryReplyNull(byte[] buffer, int pos)
	{
		int initPos = pos;
		pos++;
		pos++;

		buffer[pos++] = (byte) 0x81;
		buffer[pos++] = (byte) 0xff;

		int length = pos - initPos;
		buffer[initPos + 0] = (byte) (length >> 8);
		buffer[initPos + 1] = (byte) ((length) & 0xff);

		return pos;
	}

	/**
	 * Summary lists every supported code, itself included; with 3 codes plus Summary its length is
	 * 4 + 4 = 8.
	 */
	private int queryReplySummary(byte[] buffer, int pos)
	{
		int initPos = pos;
		pos++;
		pos++;

		buffer[pos++] = (byte) 0x81;
		buffer[pos++] = (byte) 0x80;

		for (int i = 0; i < querySupportedList.length; i++)
		{
			buffer[pos++] = querySupportedList[i];
		}

		int length = pos - initPos;
		buffer[initPos + 0] = (byte) (length >> 8);
		buffer[initPos + 1] = (byte) ((length) & 0xff);

		return pos;
	}

	private boolean inList(byte code)
	{
		for (int i = 0; i < queryReceivedList.length; i++) {
			if (queryReceivedList[i] == code) {
				return true;
			}
		}

		return false;
	}
}
